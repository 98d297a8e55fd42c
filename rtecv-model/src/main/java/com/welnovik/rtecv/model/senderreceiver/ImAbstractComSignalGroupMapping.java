/*
 * Links a signal group to a variable data instance and to an ordered list of communication
 * signals, all resolved by JAXB from XML ID references. ImAbstractComSignalGroup uses its first
 * mapping's instance and pairs mappedGroupSignals by position with its struct's leaf paths, so the
 * order of this list matters.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportInternalClass
public abstract class ImAbstractComSignalGroupMapping extends ImObject {

    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private ImAbstractVariableDataInstance variableDataInstance;

    @XmlElementWrapper(name = "mappedGroupSignals")
    @XmlElement(name = "signalRef")
    @XmlIDREF
    private List<ImAbstractComSignal> mappedGroupSignals = new ArrayList<ImAbstractComSignal>();

    public List<ImAbstractComSignal> getMappedGroupSignals() {
        return mappedGroupSignals;
    }

    public ImAbstractVariableDataInstance getVariableDataInstance() {
        return variableDataInstance;
    }

    /**
     * Subclasses return the group this mapping belongs to; ImPVariableDataInstance gathers its
     * send signal groups through this method.
     */
    public abstract ImAbstractComSignalGroup getSignalGroup();
}
