package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Declares the same two extra string getters as ComSendSignalGroupQueueTransformersCase.
 */
public interface ComSendSignalQueueTransformersCase extends ComSend {
    public String getComSignal();

    public String getXfrmBufferLengthType();
}
