package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Not a Buffer subtype, so it declares its own data type accessors; buffer length is numeric.
 */
public interface TransformersBufferReadInterPartition {
    public String getRPort();

    public String getReceiverSwcp();

    public String getVariableDataPrototype();

    public String getComSignal();

    public String getISignal();

    public long getBufferLength();

    public String getTransformerChain();

    public boolean isErrorHandlingEnabled();

    public String getXfrmBufferLengthType();

    public boolean isArrayDataType();

    public String getImplDataType();
}
