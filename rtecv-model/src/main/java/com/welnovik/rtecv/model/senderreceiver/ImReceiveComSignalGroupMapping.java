/*
 * Receive-side mapping that refers by XML ID to one receive signal group; ImRVariableDataInstance
 * resolves its mappings to groups through getSignalGroup.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

public class ImReceiveComSignalGroupMapping extends ImAbstractComSignalGroupMapping {

    @XmlElement(name = "receiveSignalGroupRef")
    @XmlIDREF
    private ImReceiveComSignalGroup receiveSignalGroup;

    @Override
    public ImReceiveComSignalGroup getSignalGroup() {
        return receiveSignalGroup;
    }
}
