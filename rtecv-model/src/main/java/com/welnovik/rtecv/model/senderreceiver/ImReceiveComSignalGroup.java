/*
 * Receive-side signal group whose mappings and member signals are unmarshalled as nested XML
 * elements, not ID references. The mappings are exposed through the covariant
 * getSignalGroupMappings override.
 */
package com.welnovik.rtecv.model.senderreceiver;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ImReceiveComSignalGroup extends ImAbstractComSignalGroup {

    @XmlElementWrapper(name = "receiveSignalGroupMappings")
    @XmlElement(name = "signalGroupMapping")
    private List<ImReceiveComSignalGroupMapping> receiveSignalGroupMappings = new ArrayList<>();

    @XmlElementWrapper(name = "receiveSignals")
    @XmlElement(name = "receiveSignal")
    private List<ImReceiveComSignal> receiveSignals = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers affect this group.
     */
    @Override
    public List<ImReceiveComSignalGroupMapping> getSignalGroupMappings() {
        return receiveSignalGroupMappings;
    }
}
