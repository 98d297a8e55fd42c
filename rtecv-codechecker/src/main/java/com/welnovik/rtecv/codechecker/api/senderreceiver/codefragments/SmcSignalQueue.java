package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Pairs each signal accessor with a signal-group one (buffer elements, variable data type, long
 * array size), alongside hasSignals and hasSignalGroups, plus core id and BSW partition.
 */
public interface SmcSignalQueue {
    public String getBufferElementsSignal();

    public String getBufferElementsSignalGroup();

    public boolean hasSignals();

    public boolean hasSignalGroups();

    public String getSignalVariableDataType();

    public String getSignalGroupVariableDataType();

    public long getSignalBufferArraySize();

    public long getSignalGroupBufferArraySize();

    public long getCoreId();

    public String getBswPartition();
}
