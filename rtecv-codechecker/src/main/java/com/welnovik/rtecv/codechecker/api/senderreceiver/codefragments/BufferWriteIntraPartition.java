/*
 * Extends BufferWrite with just two flags, for atomic access and intra-partition function
 * interruptibility.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferWriteIntraPartition extends BufferWrite {
    public boolean isAccessAtomic();

    public boolean isIntraPartitionFunctionInterruptible();
}
