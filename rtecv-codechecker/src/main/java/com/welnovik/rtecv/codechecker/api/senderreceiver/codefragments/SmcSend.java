package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Describes one queued send: long queue length, primitive long core id and BSW partition, port and
 * sender Swcp, Com signal, and flags for signal group, transformation chain and queue
 * interruptibility.
 */
public interface SmcSend {
    public long getQueueLength();

    public String getVariableDataPrototype();

    public boolean isSmcQueueInterruptible();

    public boolean isSignalGroup();

    public String getComSignal();

    public boolean hasDataTransformationChain();

    public String getPPort();

    public String getSenderSwcp();

    public String getBswPartition();

    public long getCoreId();
}
