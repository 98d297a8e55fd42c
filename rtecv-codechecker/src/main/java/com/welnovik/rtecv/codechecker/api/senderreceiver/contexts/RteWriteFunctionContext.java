package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteIntraPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalsSignalGroupsIntraPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

/**
* Utility interface describing the context for rte write buffer functions
*
*/
public interface RteWriteFunctionContext extends BufferWriteIntraPartition,
        BufferWriteInterPartition, ComSendSignalsSignalGroupsIntraPartition, HandleBufferWrite {
    /**
     * @return the base type
     */
    @Override
    String getBaseType();

    /**
     * @return if the write functions leads to a inter partition communication
     * <br> 'true' if the write is an inter partition communication
     * <br> 'false' if the write is an intra partition communication
     */
    boolean isInterPartition();

    /**
     * @return if the write functions leads to a intra partition communication
     * <br> 'true' if the write is an intra partition communication
     * <br> 'false' if the write is an inter partition communication
     */
    boolean isIntraPartition();

    /**
     * @return the sender partition
     */
    String getSenderPartition();
}
