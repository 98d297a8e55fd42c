/*
 * Extends BufferRead with strings for the R and P ports, receiver and sender Swcp, Com signal and
 * spin lock identifier, plus five boolean flags for atomicity, interruptibility, BSW OS task use
 * and inter-ECU or inter-core placement.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferReadInterPartition extends BufferRead {
    public String getRPort();

    public String getReceiverSwcp();

    public boolean isAccessAtomic();

    public boolean isSmcBufferInterruptible();

    public boolean isInterEcu();

    public boolean isSmcBufferUsedInBswOsTask();

    public String getPPort();

    public String getSenderSwcp();

    public String getComSignal();

    public boolean isInterCore();

    public String getSpinLockIdentifier();
}
