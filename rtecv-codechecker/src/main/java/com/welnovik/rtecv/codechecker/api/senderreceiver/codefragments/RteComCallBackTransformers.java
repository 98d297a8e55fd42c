package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Does not extend RteComCallBackSignal; it carries a long buffer length and
 * getXfrmBufferLengthType in place of data type shape flags.
 */
public interface RteComCallBackTransformers {
    public String getSignal();

    public String getBswPartition();

    public long getBufferLength();

    public boolean isInterPartition();

    public String getXfrmBufferLengthType();

    public boolean isInterCore();
}
