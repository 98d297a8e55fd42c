/*
 * Strategy values for arranging send signal queues: global, per core or per partition.
 */
package com.welnovik.rtecv.model.senderreceiver;

public enum SendSignalQueueStrategy {

    GLOBAL,
    ONE_PER_CORE,
    ONE_PER_PARTITION
}
