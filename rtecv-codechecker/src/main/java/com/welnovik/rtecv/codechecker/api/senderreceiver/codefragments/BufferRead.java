/*
 * Read-side Buffer with one extra flag; both partition-specific read interfaces extend it.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferRead extends Buffer {
    public boolean isOptimizedHandleBufferUsageForImplicitToExplicitConnection();
}
