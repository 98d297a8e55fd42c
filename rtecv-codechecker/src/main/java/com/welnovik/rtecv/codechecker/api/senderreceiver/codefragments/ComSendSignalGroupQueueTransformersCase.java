/*
 * ComSend variant adding getXfrmBufferLengthType and getComSignal strings.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface ComSendSignalGroupQueueTransformersCase extends ComSend {
    public String getXfrmBufferLengthType();

    public String getComSignal();
}
