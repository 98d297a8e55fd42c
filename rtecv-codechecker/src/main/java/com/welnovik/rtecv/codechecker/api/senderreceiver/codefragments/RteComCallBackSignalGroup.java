package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;

import java.util.List;

/**
 * Group variant of RteComCallBackSignal that lists its ImGroupSignal members, names each through
 * getGroupSignalDataElementName, and adds a target implementation type.
 */
public interface RteComCallBackSignalGroup extends RteComCallBackSignal {
    public List<ImGroupSignal> getGroupSignals();

    public String getGroupSignalDataElementName(ImGroupSignal groupSignal);

    public String getTargetImplDataType();
}
