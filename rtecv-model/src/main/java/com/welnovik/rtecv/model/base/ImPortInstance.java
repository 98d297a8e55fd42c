/*
 * A software component port as read from XML: the operation instances and variable data instances
 * it holds, plus several flags. After unmarshalling, initialize links the port to its owning
 * component and resolves the interface name through the model. The getters return the live lists,
 * so callers share and can change the stored state. toString and anything that needs the owning
 * component or the interface only work after initialize has run.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.clientserver.ImOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPortInterface;
import com.welnovik.rtecv.model.clientserver.ImROperationInstance;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "ports")
@ReportElementName(name = "Port")
public class ImPortInstance extends ImObject implements Initializeable {

    /**
     * The XML element name picks the concrete subclass. For example, an rOperationInstance element
     * becomes an ImROperationInstance and a pOperationInstance element becomes an
     * ImPOperationInstance, and both end up in the same list.
     */
    @XmlElementWrapper(name = "operationInstances")
    @XmlElements({
        @XmlElement(name = "rOperationInstance", type = ImROperationInstance.class),
        @XmlElement(name = "pOperationInstance", type = ImPOperationInstance.class) })
    private List<ImOperationInstance> operationInstances = new ArrayList<>();

    /**
     * Holds only the qualified name taken from XML. initialize turns it into the portInterface
     * object.
     */
    @XmlElement(name = "portInterface")
    private String portInterfaceQualifiedName;

    @XmlElementWrapper(name = "variableDataInstances")
    @XmlElements({
        @XmlElement(name = "pVariableDataInstance", type = ImPVariableDataInstance.class),
        @XmlElement(name = "rVariableDataInstance", type = ImRVariableDataInstance.class) })
    private List<ImAbstractVariableDataInstance> variableDataInstances = new ArrayList<>();

    @XmlElement(name = "enableTakeAddress")
    private boolean enableTakeAddress;

    @XmlElement(name = "transformerErrorHandling")
    private boolean transformerErrorHandling;

    @XmlElement(name = "indirectAPI")
    private boolean indirectAPI;

    /**
     * Set only by initialize, and only when the parent passed in is a component instance.
     * Otherwise it stays null.
     */
    private ImSwComponentInstance swComponentInstance;
    private ImPortInterface portInterface;

    /**
     * All four element names map to the same class, so after unmarshalling the element name, and
     * any P/R or BSW/SWC distinction it carried, is no longer recorded on the entry.
     */
    @XmlElementWrapper(name = "modeDeclarationGroupInstances")
    @XmlElements({
        @XmlElement(name = "bswPModeDeclarationGroupInstance", type = ImModeDeclarationGroupInstance.class),
        @XmlElement(name = "bswRModeDeclarationGroupInstance", type = ImModeDeclarationGroupInstance.class),
        @XmlElement(name = "swcPModeDeclarationGroupInstance", type = ImModeDeclarationGroupInstance.class),
        @XmlElement(name = "swcRModeDeclarationGroupInstance", type = ImModeDeclarationGroupInstance.class) })
    private List<ImModeDeclarationGroupInstance> modeDeclarationGroups = new ArrayList<>();

    @XmlElement(name = "PRPort")
    private boolean prPort;

    public boolean isIndirectAPI() {
        return indirectAPI;
    }

    public ImPortInterface getPortInterface() {
        return portInterface;
    }

    public List<ImOperationInstance> getOperationInstances() {
        return operationInstances;
    }

    public boolean isEnableTakeAddress() {
        return enableTakeAddress;
    }

    public ImSwComponentInstance getSwComponentInstance() {
        return swComponentInstance;
    }

    public List<ImAbstractVariableDataInstance> getVariableDataInstances() {
        return variableDataInstances;
    }

    public boolean isTransformerErrorHandling() {
        return transformerErrorHandling;
    }

    public List<ImModeDeclarationGroupInstance> getModeDeclarationGroupInstances() {
        return modeDeclarationGroups;
    }

    public boolean isPRPort() {
        return prPort;
    }

    /**
     * Needs initialize to have set swComponentInstance first, otherwise getSwComponentInstance()
     * returns null and this throws NullPointerException. Gives results such as "<component>/<port
     * name>".
     */
    @Override
    public String toString() {
        return getSwComponentInstance().toString() + "/" + getName();
    }

    @Override
    public void initialize(final ImIntermediateModel model, final ImObject parent) {
        // A parent of any other type leaves the existing owner unchanged rather than clearing it.
        if (parent instanceof ImSwComponentInstance) {
            swComponentInstance = (ImSwComponentInstance) parent;
        }

        // Runs whatever the parent was, so the interface is resolved even when no owner was set.
        portInterface = model.addOrGetPortInterface(portInterfaceQualifiedName);
    }
}
