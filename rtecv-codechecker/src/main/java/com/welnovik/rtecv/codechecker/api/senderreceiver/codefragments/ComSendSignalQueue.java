package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import java.util.List;

/**
 * Single-signal counterpart of ComSendSignalGroupQueue: counter type from an int, and per-core
 * fragment strings keyed by a Long core id.
 */
public interface ComSendSignalQueue {
    public String getCounterType(int signalCounter);

    public List<String> getCodeFragmentComSendSignalQueueCases(Long coreId);

    public String getBswPartition();

    public List<Long> getCoreIds();

    public String getCodeFragmentSmcReceiveSignal(Long coreId);
}
