package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Write counterpart of HandleBufferRead on the sender side, which also exposes the receiver data
 * type as a string.
 */
public interface HandleBufferWrite extends HandleBuffer {
    public boolean isReceiverDataHandleBufferShared();

    public String getReceiverDataType();

    public boolean isDifferentSenderDataType();

    public String getSenderAswc();

    public String getPPort();
}
