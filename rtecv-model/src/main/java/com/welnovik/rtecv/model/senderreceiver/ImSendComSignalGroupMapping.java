/*
 * Send-side mapping that refers by XML ID to one send signal group and returns it through the
 * covariant getSignalGroup override.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

public class ImSendComSignalGroupMapping extends ImAbstractComSignalGroupMapping {

    @XmlElement(name = "sendSignalGroupRef")
    @XmlIDREF
    private ImSendComSignalGroup sendSignalGroup;

    @Override
    public ImSendComSignalGroup getSignalGroup() {
        return sendSignalGroup;
    }
}
