/*
 * Holds a port-defined argument read from XML, an implementation data type resolved by ID
 * reference plus its value kept as raw text, contained in a port instance under
 * portDefinedArguments.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImPortInstance.class, feature = "portDefinedArguments")
@ReportElementName(name = "PortDefinedArgumentValue")
public class ImPortDefinedArgumentValue extends ImObject {

    @XmlElement(name = "type")
    @XmlIDREF
    private ImImplementationDataType type;

    /**
     * Stored unparsed; interpreting the text against the type is left to callers.
     */
    @XmlElement(name = "value")
    private String value;

    public ImImplementationDataType getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }
}
