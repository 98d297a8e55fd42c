package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import java.util.List;
import java.util.Map;

/**
 * ComSend variant with signals as a string list, signal groups as a string-keyed map of string
 * lists, and type element names.
 */
public interface ComSendSignalsSignalGroupsIntraPartition extends ComSend {
    public List<String> getSendSignals();

    public Map<String, List<String>> getSendSignalGroups();

    public List<String> getImplDataTypeElements();
}
