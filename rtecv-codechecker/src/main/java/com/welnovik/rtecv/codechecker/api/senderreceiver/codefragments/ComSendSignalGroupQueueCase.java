package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignalGroup;

import java.util.List;

/**
 * ComSend variant over a list of ImSendComSignalGroup model objects, with
 * getGroupSignalDataElementName turning one ImGroupSignal into a string name.
 */
public interface ComSendSignalGroupQueueCase extends ComSend {
    public List<ImSendComSignalGroup> getSendSignalGroups();

    public String getGroupSignalDataElementName(ImGroupSignal groupSignal);
}
