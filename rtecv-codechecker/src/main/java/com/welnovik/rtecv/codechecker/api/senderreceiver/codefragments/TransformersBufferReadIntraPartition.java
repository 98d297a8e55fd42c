package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Subset of TransformersBufferReadInterPartition that lacks the data prototype, Com signal, buffer
 * length and length type.
 */
public interface TransformersBufferReadIntraPartition {
    public boolean isErrorHandlingEnabled();

    public String getImplDataType();

    public boolean isArrayDataType();

    public String getRPort();

    public String getReceiverSwcp();

    public String getISignal();

    public String getTransformerChain();
}
