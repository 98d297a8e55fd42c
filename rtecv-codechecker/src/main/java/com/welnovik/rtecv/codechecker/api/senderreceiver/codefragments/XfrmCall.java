package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import java.util.List;

/**
 * Supplies transformer calls and transformer classes as string lists, one buffer-copy step as a
 * string, and a differing sender data type flag.
 */
public interface XfrmCall {
    public boolean isDifferentSenderDataType();

    public List<String> getTransformerCalls();

    public List<String> getTransformerClasses();

    public String getCopyLocalBufferToResultBuffer();
}
