package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Per-core receive accessors: separate long queue lengths for send signals and signal groups, a
 * BSW partition and a core id.
 */
public interface SmcReceive {
    public long getBswSendSignalQueueLength();

    public long getBswSendSignalGroupQueueLength();

    public String getBswPartition();

    public long getCoreId();
}
