/*
 * Extends BufferRead with only one further flag, isFunctionInterruptible.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferReadIntraPartition extends BufferRead {
    public boolean isFunctionInterruptible();
}
