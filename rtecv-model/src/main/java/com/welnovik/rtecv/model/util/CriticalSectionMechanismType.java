package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.exclusiveareas.InterruptBlockingFunctionType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Enum allowing to distinguish the critical section mechanism that can be used for a
 * {@link ImAbstractVariableDataInstance}.
 */
public enum CriticalSectionMechanismType {
    /** No locking mechanism */
    NO_LOCK,
    /** Interrupt locking mechanism */
    INTERRUPT_LOCK,
    /** Spin locking mechanism */
    SPIN_LOCK;

    /**
     * Determines the critical section mechanism for the given {@link ImAbstractVariableDataInstance}.
     * 
     * @param model root model
     * @param vdi {@link ImAbstractVariableDataInstance} to be checked
     * @return the critical section mechanism
     */
    public static CriticalSectionMechanismType ofVariableDataInstance(ImIntermediateModel model,
        ImAbstractVariableDataInstance vdi) {

        // The checks run in priority order. An atomically accessible data type never needs a lock,
        // even when it is accessed across cores.
        if (vdi.getDataType().isAtomicAccess()) {
            return NO_LOCK;
        }

        // Inter-core access always takes a spin lock, even if a user-defined interrupt lock is
        // configured below.
        if (ImVariableDataInstanceInfo.isInterCore(model, vdi)) {
            return SPIN_LOCK;
        }

        // With the user-defined interrupt lock function configured, every non-atomic,
        // non-inter-core instance gets an interrupt lock without any preemption analysis.
        if (Objects.equals(
            model.getInterruptBlockingFunction(),
            InterruptBlockingFunctionType.RTE_USERDEFINED_INT_LOCK_UNLOCK)) {
            return INTERRUPT_LOCK;
        }

        // The receiver and provider sides define producer and consumer the other way round, hence
        // the two overloads.
        if (vdi instanceof ImRVariableDataInstance && isAccessInterruptible(model, (ImRVariableDataInstance) vdi)) {
            return INTERRUPT_LOCK;
        }

        if (vdi instanceof ImPVariableDataInstance && isAccessInterruptible(model, (ImPVariableDataInstance) vdi)) {
            return INTERRUPT_LOCK;
        }

        // No local or connected runnable can preempt another in a way that matters, so no lock is
        // needed.
        return NO_LOCK;
    }

    /**
     * Checks if a {@link ImRVariableDataInstance} needs a lock since the calling runnables can be interrupted by the
     * connected runnables.
     * 
     * @param model root model
     * @param rvdi the {@link ImRVariableDataInstance} to be checked
     * @return true if the {@link ImRVariableDataInstance} needs a lock
     */
    private static boolean isAccessInterruptible(ImIntermediateModel model, ImRVariableDataInstance rvdi) {

        // For a receiver, the producers are the runnables of the connected provider instances and
        // the consumers are its own runnables.
        ImPreemptionInfo producer = ImPreemptionInfo.ofExecutables(getConnectedRunnables(rvdi));
        ImPreemptionInfo consumer = ImPreemptionInfo.ofExecutables(getRunnables(rvdi));

        if (ImVariableDataInstanceInfo.isIntraPartition(model, rvdi)) {
            // Within one partition a lock is needed if readers can preempt each other or a writer
            // can preempt a reader.
            return consumer.canInterruptEachOther()
                || consumer.canBeInterruptedBy(producer);

        } else if (ImVariableDataInstanceInfo.isInterPartition(model, rvdi)) {
            // Across partitions the conflicts checked on both sides are combined: writers among
            // themselves, readers preempted by writers, and writers preempted by readers.
            return producer.canInterruptEachOther()
                || producer.canBeInterruptedBy(consumer)
                || consumer.canBeInterruptedBy(producer);

        } else {
            // neither intra- nor inter-partition: the access is assumed to be interruptible
            return true;
        }
    }

    /**
     * Checks if a {@link ImPVariableDataInstance} needs a lock since the calling runnables can be interrupted by the
     * connected runnables.
     * 
     * @param model root model
     * @param pvdi the {@link ImPVariableDataInstance} to be checked
     * @return true if the {@link ImPVariableDataInstance} needs a lock
     */
    private static boolean isAccessInterruptible(ImIntermediateModel model, ImPVariableDataInstance pvdi) {

        // For a provider, its own runnables are the producers and the runnables of the connected
        // receivers are the consumers.
        ImPreemptionInfo producer = ImPreemptionInfo.ofExecutables(getRunnables(pvdi));
        ImPreemptionInfo consumer = ImPreemptionInfo.ofExecutables(getConnectedRunnables(pvdi));

        if (ImVariableDataInstanceInfo.isIntraPartition(model, pvdi)) {
            // Within one partition a lock is needed only if writers can preempt each other or a
            // reader can preempt a writer.
            return producer.canInterruptEachOther() || producer.canBeInterruptedBy(consumer);

        } else if (ImVariableDataInstanceInfo.isInterPartition(model, pvdi)) {
            return producer.canInterruptEachOther()
                || producer.canBeInterruptedBy(consumer)
                || consumer.canBeInterruptedBy(producer);

        } else {
            // neither intra- nor inter-partition: the access is assumed to be interruptible
            return true;
        }
    }

    /**
     * Retrieves all {@link ImRunnableInstance}s that access the given {@link ImAbstractVariableDataInstance}
     * explicitly or implicitly.
     * 
     * @param vdi {@link ImAbstractVariableDataInstance} to retrieve the {@link ImRunnableInstance}s for
     * @return a {@link Set} of all {@link ImRunnableInstance}s with access to the
     *         {@link ImAbstractVariableDataInstance}
     */
    private static Set<ImRunnableInstance> getRunnables(ImAbstractVariableDataInstance vdi) {
        // A runnable with both explicit and implicit access appears once, and the first-seen order
        // is kept.
        Set<ImRunnableInstance> runnables = new LinkedHashSet<ImRunnableInstance>();
        runnables.addAll(vdi.getRunnables());
        runnables.addAll(vdi.getImplicitRunnables());
        return runnables;
    }

    /**
     * Retrieves all {@link ImRunnableInstance}s that access the variable data instances connected to the given
     * {@link ImAbstractVariableDataInstance}.
     * 
     * @param vdi {@link ImAbstractVariableDataInstance} to retrieve the connected {@link ImRunnableInstance}s for
     * @return a {@link Set} of all {@link ImRunnableInstance}s with access to the connected variable data instances
     */
    private static Set<ImRunnableInstance> getConnectedRunnables(ImAbstractVariableDataInstance vdi) {
        // This is the union over all connected instances. With no connections the set is empty.
        Set<ImRunnableInstance> runnables = new LinkedHashSet<ImRunnableInstance>();
        for (ImAbstractVariableDataInstance cvdi : vdi.getConnectedVariableDataInstances()) {
            runnables.addAll(getRunnables(cvdi));
        }
        return runnables;
    }

}
