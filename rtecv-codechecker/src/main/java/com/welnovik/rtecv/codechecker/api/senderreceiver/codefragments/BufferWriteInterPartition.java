/*
 * Extends BufferWrite with port, Swcp, Com signal and spin lock identifier strings and five flags;
 * unlike the read counterpart it has isIntraEcu beside isInterEcu and no
 * isSmcBufferUsedInBswOsTask.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface BufferWriteInterPartition extends BufferWrite {
    public boolean isInterEcu();

    public boolean isIntraEcu();

    public String getRPort();

    public String getReceiverSwcp();

    public String getPPort();

    public String getSenderSwcp();

    public boolean isAccessAtomic();

    public boolean isSmcBufferInterruptible();

    public String getComSignal();

    public boolean isInterCore();

    public String getSpinLockIdentifier();

}
