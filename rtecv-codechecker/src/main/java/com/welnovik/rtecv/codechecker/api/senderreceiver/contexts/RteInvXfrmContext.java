package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import java.util.List;

/**
 * Values needed to check a code fragment that runs a transformer chain for a receiver port.
 */
public interface RteInvXfrmContext {
    /**
     * Get the TransformerChain that has been detected in the codefragment
     *
     * @return the name of the TransformerChain
     */
    String getTransformerChain();

    String getISignal();

    String getReceiverSwcp();

    String getRPort();

    boolean isArrayDataType();


    String getBaseType();

    String getImplDataType();

    /**
     * Declarations of the transformer buffer variables, one entry per variable.
     */
    List<String> getTransformerBufferVariableDeclarations();

    String getXfrmBufferLengthType();

    boolean isDifferentSenderDataType();

    String getSenderDataType();

    boolean isRecordDataType();
}
