/*
 * Supplies the BSW partition name, the core id and the per-core SMC signal and signal-group queue
 * lengths through the SmcReceive accessors. The partition is read from the model once, at
 * construction. Both queue lengths are asked of SmcIpChannel again on each call, using the stored
 * model and core id.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.SmcReceive;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.util.SmcIpChannel;

/**
 * Context for SMC receive
 *
 */
public class SmcReceiveContext implements SmcReceive {

    private ImIntermediateModel model;
    private ImPartition bswPartition;
    private final Long coreId;

    /**
     * Constructor
     *
     * @param model intermediate model
     * @param coreId id of the core
     */
    public SmcReceiveContext(ImIntermediateModel model, Long coreId) {
        this.model = model;
        this.coreId = coreId;
        bswPartition = model.getBswPartition();

    }

    @Override
    public String getBswPartition() {
        return bswPartition.getName();
    }

    @Override
    public long getBswSendSignalQueueLength() {
        return SmcIpChannel.getSmcSignalQueueLength(model, coreId);
    }

    @Override
    public long getBswSendSignalGroupQueueLength() {
        return SmcIpChannel.getSmcSignalGroupQueueLength(model, coreId);
    }

    @Override
    public long getCoreId() {
        // Unboxes the stored Long, so a context built with a null core id throws
        // NullPointerException here.
        return coreId;
    }
}
