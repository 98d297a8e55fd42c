package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import java.util.List;

/**
 * Returns code-fragment strings per core: both fragment getters take a Long core id, the same
 * element type that getCoreIds lists, and a counter type comes from an int.
 */
public interface ComSendSignalGroupQueue {
    public String getCounterType(int signalGroupCounter);

    public List<String> getCodeFragmentComSendSignalGroupQueueCases(Long coreId);

    public String getBswPartition();

    public List<Long> getCoreIds();

    public String getCodeFragmentSmcReceiveSignalGroup(Long coreId);
}
