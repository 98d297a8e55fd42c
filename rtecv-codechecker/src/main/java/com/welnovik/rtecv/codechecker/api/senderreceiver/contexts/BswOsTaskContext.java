/*
 * Adds what the BSW OS task template needs to the inherited COM send queue queries: task name,
 * priority, BSW partition and whether inter-partition signals or signal groups exist.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueue;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueue;

public interface BswOsTaskContext extends ComSendSignalQueue, ComSendSignalGroupQueue {
    @Override
    String getBswPartition();

    boolean hasInterPartitionSignals();

    boolean hasInterPartitionSignalGroups();

    String getTaskPriority();

    String getBswOsTask();
}
