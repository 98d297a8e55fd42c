package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Uses one component accessor, getSwcp, rather than separate sender and receiver ones.
 */
public interface TransformersSetBufferIntraPartition {
    public String getRPort();

    public String getSwcp();

    public String getISignal();

    public String getTransformerChain();

    public String getXfrmBufferLengthType();
}
