package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Buffer variant adding a base type, a runnable name and two flags; the read and write handle
 * buffers extend it.
 */
public interface HandleBuffer extends Buffer {
    public String getBaseType();

    public boolean isCdsEntryRequired();

    public String getRunnable();

    public boolean isHandleBufferAccessedInFunctionLikeMacro();
}
