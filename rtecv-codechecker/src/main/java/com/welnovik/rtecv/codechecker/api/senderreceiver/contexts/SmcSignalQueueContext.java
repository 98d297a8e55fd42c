/*
 * Supplies the values needed to declare the SMC signal and signal-group queues for one core. These
 * are the BSW partition name, the C integer type wide enough for each queue length, the buffer
 * array sizes with their zero initialisers, and whether any receive point carries signals or
 * signal groups. The constructor captures the partition, the model-wide queue lengths and the
 * receive points once, and the type names come from those stored lengths. Array sizes and
 * initialisers are queried per core from SmcIpChannel on every call.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.SmcSignalQueue;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.model.util.SmcIpChannel;

import java.util.Collections;
import java.util.List;

/**
 * Context for SMC Signal Queue
 *
 *
 */
public class SmcSignalQueueContext implements SmcSignalQueue {

    public static final String TYPE_UINT8 = "uint8";
    public static final String TYPE_UINT16 = "uint16";
    public static final String TYPE_UINT32 = "uint32";
    /**
     * Exclusive upper bounds: a length below 256 fits uint8 and one below 65536 fits uint16.
     */
    private static final int MAX_VALUE_UINT8 = 256;
    private static final int MAX_VALUE_UINT16 = 65536;

    private ImIntermediateModel model;
    private ImPartition bswPartition;
    private long signalQueueLength;
    private long signalGroupQueueLength;
    private List<ImRVariableDataInstance> interEcuDataReceivePoints;
    private final Long coreId;

    /**
     * Constructor
     *
     * @param model intermediate model
     * @param coreId id of the core
     */
    public SmcSignalQueueContext(ImIntermediateModel model, Long coreId) {
        this.model = model;
        this.coreId = coreId;
        bswPartition = model.getBswPartition();
        signalQueueLength = model.getBswSendSignalQueueLength();
        signalGroupQueueLength = model.getBswSendSignalGroupQueueLength();
        // Must run after model and coreId are assigned, since the lookup reads both; the list is
        // kept, so hasSignals and hasSignalGroups reflect the model as it was at construction.
        interEcuDataReceivePoints = getInterEcuDataReceivePoints();
    }

    @Override
    public String getBswPartition() {
        return bswPartition.getName();
    }

    @Override
    public String getSignalVariableDataType() {
        return getDatatypeBasedOnQueueLength(signalQueueLength);
    }

    @Override
    public String getSignalGroupVariableDataType() {
        return getDatatypeBasedOnQueueLength(signalGroupQueueLength);
    }

    private String getDatatypeBasedOnQueueLength(long queueLength) {
        String datatype;
        // For example a length of 255 gives uint8, 256 gives uint16 and 65536 gives uint32; a
        // negative length also gives uint8.
        if (queueLength < MAX_VALUE_UINT8) {
            datatype = TYPE_UINT8;
        } else if (queueLength < MAX_VALUE_UINT16) {
            datatype = TYPE_UINT16;
        } else {
            datatype = TYPE_UINT32;
        }
        return datatype;
    }

    @Override
    public long getSignalBufferArraySize() {
        return SmcIpChannel.getSmcSignalQueueLength(model, getCoreId());
    }

    @Override
    public long getSignalGroupBufferArraySize() {
        return SmcIpChannel.getSmcSignalGroupQueueLength(model, getCoreId());
    }

    @Override
    public String getBufferElementsSignal() {
        int bufferSize = (int) getSignalBufferArraySize();
        // A size of 3 yields "0U, 0U, 0U" and a size of 0 yields an empty string; a negative size
        // makes Collections.nCopies throw IllegalArgumentException.
        return String.join(", ", Collections.nCopies(bufferSize, "0U"));
    }

    @Override
    public String getBufferElementsSignalGroup() {
        int bufferSize = (int) getSignalGroupBufferArraySize();
        return String.join(", ", Collections.nCopies(bufferSize, "0U"));
    }

    private List<ImRVariableDataInstance> getInterEcuDataReceivePoints() {
        return SenderReceiver.getDataReceivePoints(model, coreId);
    }

    @Override
    public boolean hasSignalGroups() {
        return interEcuDataReceivePoints.stream()
                        .flatMap(rvdi -> rvdi.getReceiveSignalGroups().stream())
                        .count() > 0;
    }

    @Override
    public boolean hasSignals() {
        return interEcuDataReceivePoints.stream()
                        .flatMap(rvdi -> rvdi.getReceiveSignals().stream())
                        .count() > 0;
    }

    @Override
    public long getCoreId() {
        return coreId;
    }
}
