package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Accessors for a Com callback on one signal: type shape, signal name, BSW partition, and
 * inter-partition and inter-core flags.
 */
public interface RteComCallBackSignal {
    public String getImplDataType();

    public boolean isArrayDataType();

    public boolean isInterPartition();

    public String getBswPartition();

    public String getSignal();

    public boolean isInterCore();
}
