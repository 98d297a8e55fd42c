/*
 * Common send accessors that five interfaces in this package extend: type shape flags and names, P
 * port, sender Swcp, BSW partition and OS task, partition suffix and a signal-group flag.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface ComSend {
    public boolean isRecordDataType();

    public String getVariableDataPrototype();

    public String getImplDataType();

    public String getPPort();

    public String getSenderSwcp();

    public boolean isArrayDataType();

    public String getBswPartition();

    public String getBswOsTask();

    public String getPartitionSuffix();

    public boolean isSignalGroup();
}
