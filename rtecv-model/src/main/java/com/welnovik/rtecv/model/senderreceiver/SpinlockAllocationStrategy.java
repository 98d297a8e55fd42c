/*
 * Strategy values for allocating spinlocks: per channel, per ECU or per core group.
 */
package com.welnovik.rtecv.model.senderreceiver;

public enum SpinlockAllocationStrategy {

    ONE_PER_CHANNEL,
    ONE_PER_ECU,
    ONE_PER_CORE_GROUP
}
