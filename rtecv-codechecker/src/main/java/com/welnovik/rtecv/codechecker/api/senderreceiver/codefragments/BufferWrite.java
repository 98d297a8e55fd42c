/*
 * Write-side Buffer adding a mapped and a target type name plus two flags; both partition-specific
 * write interfaces extend it.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferWrite extends Buffer {
    public String getMappedDataType();

    public String getTargetImplDataType();

    public boolean isOptimizedHandleBufferUsageForExplicitToImplicitConnection();

    public boolean isBufferUsedInCOMCbk();
}
