/*
 * Describes one operation argument loaded from XML: its implementation data type, resolved by ID
 * reference, its direction and the server implementation policy. isPointerToVoid reduces that
 * policy to a single yes-or-no check.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImOperationInstance.class, feature = "arguments")
@ReportElementName(name = "Argument")
public class ImArgumentInstance extends ImObject {

    /**
     * XmlIDREF makes JAXB link this to the object carrying the matching ID elsewhere in the
     * document.
     */
    @XmlElement(name = "argumentTypeRef")
    @XmlIDREF
    private ImImplementationDataType argumentType;

    @XmlElement(name = "direction")
    private ImArgumentDirectionType argumentDirection;

    @XmlElement(name = "serverArgImplPolicy")
    private ServerArgumentImplPolicyType serverArgImplPolicy;

    public ImArgumentDirectionType getArgumentDirection() {
        return argumentDirection;
    }

    public ImImplementationDataType getArgumentType() {
        return argumentType;
    }

    public boolean isPointerToVoid() {
        // Objects.equals keeps this null-safe, so an absent policy yields false rather than an
        // exception.
        return Objects.equals(ServerArgumentImplPolicyType.POINTER_TO_VOID, this.serverArgImplPolicy);
    }
}
