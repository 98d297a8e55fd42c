/*
 * Base for a port's variable data instance. JAXB fills its configuration from XML, and initialize
 * records the owning port instance. Subclasses supply the runnables, signals and connected
 * instances. ImPVariableDataInstance derives its runnables from the port's component, so the base
 * initialize must record the port before that work runs.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImPortInstance.class, feature = "variableDataInstances")
@ReportElementName(name = "VariableDataInstance")
public abstract class ImAbstractVariableDataInstance extends ImObject implements Initializeable {

    @XmlElement
    private boolean connected;

    /**
     * Kept as the raw XML string; nothing here parses it.
     */
    @XmlElement(name = "definedInitValue")
    private String initValue;

    @XmlElement(name = "swImplPolicy")
    private SwImplPolicyType swImplPolicy;

    /**
     * ImAbstractComSignalGroup reads this type to decide whether a group can be split into struct
     * leaf paths.
     */
    @XmlElement(name = "implementationDataTypeRef")
    @XmlIDREF
    private ImImplementationDataType dataType;

    /**
     * ImAbstractSignal.initSignal copies this type as the signal's sender data type.
     */
    @XmlElement(name = "senderImplementationDataTypeRef")
    @XmlIDREF
    private ImImplementationDataType senderImplementationDataType;

    @XmlElement(name = "invalidationPolicy")
    private HandleInvalidEnum invalidationPolicy;

    @XmlElement(name = "dataFilter")
    private ImDataFilter dataFilter;

    @XmlElement(name = "handleOutOfRange")
    private boolean handleOutOfRange;

    /**
     * Not read from XML. Only initialize sets it, and only when the parent is an ImPortInstance;
     * otherwise it stays null.
     */
    private ImPortInstance portInstance;

    /**
     * In ImPVariableDataInstance this list is the explicit runnables followed by the implicit
     * ones.
     */
    public abstract List<ImRunnableInstance> getRunnables();

    public abstract List<ImRunnableInstance> getExplicitRunnables();

    public abstract List<ImRunnableInstance> getImplicitRunnables();

    public abstract List<ImAbstractSignal> getSignals();

    public abstract List<? extends ImAbstractVariableDataInstance> getConnectedVariableDataInstances();

    @XmlElement(name = "variableDataPrototype")
    private String variableDataPrototype;

    public boolean isConnected() {
        return connected;
    }

    public String getInitValue() {
        return initValue;
    }

    public SwImplPolicyType getSwImplPolicy() {
        return swImplPolicy;
    }

    public ImPortInstance getPortInstance() {
        return portInstance;
    }

    public ImImplementationDataType getDataType() {
        return dataType;
    }

    public ImImplementationDataType getSenderImplementationDataType() {
        return senderImplementationDataType;
    }

    public HandleInvalidEnum getInvalidationPolicy() {
        return invalidationPolicy;
    }

    public ImDataFilter getDataFilter() {
        return dataFilter;
    }

    public boolean isHandleOutOfRange() {
        return handleOutOfRange;
    }

    public String getVariableDataPrototype() {
        return variableDataPrototype;
    }

    @Override
    public String toString() {
        // Formats as port/name. It requires initialize to have set the port instance; otherwise
        // getPortInstance() returns null and the call fails.
        return getPortInstance().toString() + "/" + getName();
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // A parent of any other type, or a null parent, leaves portInstance unchanged.
        if (parent instanceof ImPortInstance) {
            portInstance = (ImPortInstance) parent;
        }
    }
}
