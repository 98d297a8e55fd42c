/*
 * Send-side signal group whose mappings and member signals are unmarshalled as nested XML
 * elements, not ID references. The mappings are exposed through the covariant
 * getSignalGroupMappings override.
 */
package com.welnovik.rtecv.model.senderreceiver;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ImSendComSignalGroup extends ImAbstractComSignalGroup {

    @XmlElementWrapper(name = "sendSignalGroupMappings")
    @XmlElement(name = "signalGroupMapping")
    private List<ImSendComSignalGroupMapping> sendSignalGroupMappings = new ArrayList<>();

    @XmlElementWrapper(name = "sendSignals")
    @XmlElement(name = "sendSignal")
    private List<ImSendComSignal> sendSignals = new ArrayList<>();

    @Override
    public List<ImSendComSignalGroupMapping> getSignalGroupMappings() {
        return sendSignalGroupMappings;
    }
}
