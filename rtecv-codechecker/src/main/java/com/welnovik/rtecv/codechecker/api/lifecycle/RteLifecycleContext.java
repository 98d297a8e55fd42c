/*
 * Bundles one partition with the imported intermediate model so the lifecycle templates can query
 * names, offsets, task lists and flags while rendering a pattern. The constructor reads the
 * partition's default RTE schedule table once; the schedule-table getters turn it into a name, an
 * offset and an activation mechanism, with an empty, zero or null result when the partition has
 * none. The remaining queries derive task lists and yes/no answers from the partition's tasks and
 * atomic component instances through TaskUtils, SenderReceiver and ImVariableDataInstanceInfo. All
 * fields are final and no method changes them.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.util.TaskUtils;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.scheduling.ImScheduleTable;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class RteLifecycleContext {

    private final ImPartition partition;
    private final ImIntermediateModel model;
    private final ImScheduleTable rteDefaultScheduleTable;

    public RteLifecycleContext(ImIntermediateModel model, ImPartition partition) {
        this.model = model;
        this.partition = partition;
        // Read once here, so every getter below works on the same table reference.
        this.rteDefaultScheduleTable = partition.getRteDefaultScheduleTable();
    }

    public String getRtePartition() {
        return partition.getName();
    }

    public String getRteDefaultScheduleTableName() {
        // Returns an empty name rather than null when the partition has no default table.
        return rteDefaultScheduleTable != null ? rteDefaultScheduleTable.getName() : ""; //$NON-NLS-1$
    }

    /**
     * No table gives 0; otherwise the table's tick offset is used, raised to at least 1 for
     * RELATIVE activation. Example: RELATIVE with offset 0 gives 1, RELATIVE with 5 gives 5, and
     * any other mechanism with 0 stays 0.
     */
    public int getRteDefaultScheduleTableOffset() {
        int offset = 0;
        if (rteDefaultScheduleTable != null) {
            offset = rteDefaultScheduleTable.getOffsetInTicks();
            if (ImScheduleTableActivationMechanism.RELATIVE.equals(rteDefaultScheduleTable
                    .getActivationMechanism())) {
                if (offset < 1) {
                    offset = 1;
                }
            }

        }
        return offset;
    }

    public ImScheduleTableActivationMechanism getRteDefaultScheduleTableActivationMechanism() {
        // Null when the partition has no default table, so callers must handle a missing
        // mechanism.
        return rteDefaultScheduleTable != null ? rteDefaultScheduleTable.getActivationMechanism() : null;
    }

    /**
     * @return only return extended tasks or BSW OS tasks in case inter-partition communication/sender receiver exists
     */
    public List<ImTask> getExtendedTasks() {
        // Keeps the order of partition.getTasks(); a task meeting both conditions still appears
        // only once.
        return partition.getTasks().stream()
                .filter(task -> isBswOsTask(task) || isExtendedTask(task))
                .collect(Collectors.toList());
    }

    private boolean isExtendedTask(ImTask task) {
        // All three conditions must hold: no BSW event, at least one RTE timing event, and B2
        // according to TaskUtils.
        return !TaskUtils.hasBswEvent(task)
                && TaskUtils.hasRteTimingEvents(task)
                && TaskUtils.isB2Task(task);
    }

    private boolean isBswOsTask(ImTask task) {
        // Only the model's BSW OS task in the model's BSW partition can match, and only when some
        // other partition sends signals.
        return Objects.equals(partition, model.getBswPartition())
                && Objects.equals(task, model.getBswOsTask())
                && hasInterPartitionSendSignals();
    }

    public boolean hasRteTimingEvents() {
        return partition.getTasks().stream().anyMatch(task -> TaskUtils.hasRteTimingEvents(task));
    }

    private boolean hasInterPartitionSendSignals() {
        // Looks at every partition of the model except the BSW one, not just this context's
        // partition; true if any data send point of any runnable there has a send signal or signal
        // group.
        return model.getPartitions().stream()
                .filter(p -> !Objects.equals(p, model.getBswPartition()))
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .flatMap(swci -> swci.getRunnables().stream())
                .flatMap(r -> r.getDataSendPoints().stream())
                .anyMatch(pvdi -> !pvdi.getSendSignals().isEmpty() || !pvdi.getSendSignalGroups().isEmpty());
    }

    public boolean hasInterRunnableVariable() {
        // True as soon as any component instance in the partition has an inter-runnable variable.
        return partition.getAtomicSoftwareComponentInstances().stream()
                .flatMap(aswc -> aswc.getInterRunnableVariables().stream())
                .findAny().isPresent();
    }

    public boolean hasReceiveBuffer() {

        boolean hasReceiverBuffers = false;

        // First source: an explicit receive point by argument that is intra-partition.
        hasReceiverBuffers |= partition.getAtomicSoftwareComponentInstances().stream()
                .flatMap(aswc -> SenderReceiver.getExplicitDataReceivePointsByArgument(aswc).stream())
                .anyMatch(rVdi -> ImVariableDataInstanceInfo.isIntraPartition(model, rVdi));

        // Second source: intra-partition implicit read points collected into a set, so duplicates
        // count once, then tested together for interruptible access.
        Set<ImAbstractVariableDataInstance> implicitIntraPartitionReaders = partition
                .getAtomicSoftwareComponentInstances().stream()
                .flatMap(aswc -> SenderReceiver.getImplicitDataReadAccessPoints(aswc).stream())
                .filter(rVdi -> ImVariableDataInstanceInfo.isIntraPartition(model, rVdi))
                .collect(Collectors.toSet());

        // The non-short-circuit |= keeps a true result from the explicit check, and the implicit
        // set above is built whatever that result was.
        hasReceiverBuffers |= SenderReceiver.hasInterruptibleImplicitReadAccesses(implicitIntraPartitionReaders);

        return hasReceiverBuffers;
    }

    /**
     * Checks whether the partition has implicit access (read or write) to a data handle buffer of a non-interruptible
     * runnable
     */
    public boolean hasDirectAccessToDataHandleBuffers() {

        // Returns true at the first implicit read or write point that is not inter-core and whose
        // access is not interruptible; false when there is none, including when the partition has
        // no component instances.
        for (ImAtomicSwComponentInstance aswc : partition.getAtomicSoftwareComponentInstances()) {

            for (ImRVariableDataInstance rvdi : SenderReceiver.getImplicitDataReadAccessPoints(aswc)) {
                // Each point is tested on its own by wrapping it in a one-element list.
                if (!ImVariableDataInstanceInfo.isInterCore(model, rvdi)
                        && !SenderReceiver.hasInterruptibleImplicitReadAccesses(Arrays.asList(rvdi))) {
                    return true;
                }
            }

            for (ImPVariableDataInstance pvdi : SenderReceiver.getImplicitDataWriteAccessPoints(aswc)) {
                if (!ImVariableDataInstanceInfo.isInterCore(model, pvdi)
                        && !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi))) {
                    return true;
                }

            }
        }

        return false;
    }
}
