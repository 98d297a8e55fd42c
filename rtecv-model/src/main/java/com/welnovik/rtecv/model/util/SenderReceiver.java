/*
 * Static queries over the intermediate model that gather sender-receiver variable data instances,
 * signals, runnables and component instances, and test how they are connected and accessed. Most
 * queries follow one path: partitions are narrowed to all of them, one core or one partition,
 * flattened to their atomic component instances and ports, and the ports' variable data instances
 * are merged with duplicates removed. That result is then filtered by provide or require type, by
 * whether explicit or implicit runnables use it, or by queued status, and is sorted with a
 * comparator where asked. The connection checks pair an instance with its connected instances and
 * leave partition and core judgements to ImVariableDataInstanceInfo and preemption judgements to
 * ImPreemptionInfo. The class has no fields, so no state carries over between calls and they can
 * be made in any order.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SenderReceiver {

    /**
     * Private so the class is used only through its static helpers.
     */
    private SenderReceiver() {

    }

    /**
     * A CDS entry is needed only for atomic component instances: always when the RTE's CDS
     * generation optimization is off, and otherwise only when the instance is object code or
     * supports multiple instantiation. For example, with optimization on and an atomic instance
     * that is neither, the result is false; any non-atomic instance gives false whatever the
     * configuration.
     */
    public static boolean isCdsEntryRequired(final ImIntermediateModel model,
                                             final ImSwComponentInstance swc) {
        boolean isCdsEntryRequired = false;

        if (swc instanceof ImAtomicSwComponentInstance) {
            ImAtomicSwComponentInstance aswc = (ImAtomicSwComponentInstance) swc;
            isCdsEntryRequired = !model.getEcuc().getRte().isOptimizeCdsGenerationEnabled()
                    || (aswc.isObjectCode() || aswc.isSupportsMultipleInstantiation());
        }

        return isCdsEntryRequired;
    }

    /**
     * Distinct core ids in the order the partitions first name them; for partitions on cores 0, 1,
     * 0 the result is [0, 1]. A model without partitions gives an empty list.
     */
    public static List<Long> getCoreIds(final ImIntermediateModel model) {
        return model.getPartitions().stream()
                .map(ImPartition::getCoreId)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Keeps only partitions whose core id equals coreId before gathering, so a core with no
     * partition yields an empty list.
     */
    private static List<ImAbstractVariableDataInstance> getVariableDataInstances(
            final ImIntermediateModel model, final long coreId
    ) {
        return getVariableDataInstances(model.getPartitions()
                .stream()
                .filter(partition -> partition.getCoreId() == coreId)
                .collect(Collectors.toList()));
    }

    /**
     * Gathers over every partition of the model.
     */
    private static List<ImAbstractVariableDataInstance> getVariableDataInstances(
            final ImIntermediateModel model
    ) {
        return getVariableDataInstances(model.getPartitions());
    }

    /**
     * Common path for the partition-based overloads: it flattens partitions to atomic component
     * instances, then to their ports, and hands one combined port list on, so duplicates are
     * removed once across all ports of all components.
     */
    private static List<ImAbstractVariableDataInstance> getVariableDataInstances(
            final List<ImPartition> partitions
    ) {
        return getVariableDataInstancesFromPorts(partitions
                .stream()
                .flatMap(partition -> partition.getAtomicSoftwareComponentInstances().stream())
                .flatMap(swc -> swc.getPorts().stream())
                .collect(Collectors.toList()));
    }

    /**
     * Duplicates are removed by equals, keeping the first occurrence, so an instance reachable
     * from two ports appears once, at the place it was first met.
     */
    private static List<ImAbstractVariableDataInstance> getVariableDataInstancesFromPorts(
            final List<ImPortInstance> ports
    ) {
        return ports
                .stream()
                .flatMap(port -> port.getVariableDataInstances().stream())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Unlike the model-wide overloads, this takes the ports of any component instance, atomic or
     * not.
     */
    public static List<ImAbstractVariableDataInstance> getVariableDataInstances(
            final ImSwComponentInstance swc
    ) {
        return getVariableDataInstancesFromPorts(swc.getPorts());
    }

    /**
     * Keeps instances used by at least one runnable and not queued, then sorts them with
     * VariableDataInstanceComparator; it draws from all partitions of the model.
     */
    public static List<ImAbstractVariableDataInstance> getSortedUsedVariableDataInstances(
            final ImIntermediateModel model
    ) {
        return getVariableDataInstances(model.getPartitions())
                .stream()
                .filter(vdi -> !vdi.getRunnables().isEmpty())
                .filter(vdi -> !ImVariableDataInstanceInfo.isVdpQueued(vdi))
                .sorted(new VariableDataInstanceComparator())
                .collect(Collectors.toList());
    }

    /**
     * Same filters and ordering as the model-wide version, limited to the ports of one component.
     */
    public static List<ImAbstractVariableDataInstance> getSortedUsedVariableDataInstances(
            final ImSwComponentInstance swc
    ) {
        return getVariableDataInstances(swc)
                .stream()
                .filter(vdi -> !vdi.getRunnables().isEmpty())
                .filter(vdi -> !ImVariableDataInstanceInfo.isVdpQueued(vdi))
                .sorted(new VariableDataInstanceComparator())
                .collect(Collectors.toList());
    }

    /**
     * Signals of every non-queued instance, whether or not runnables use it; signals are not
     * de-duplicated, so a signal listed under two instances appears twice in the sorted result.
     */
    public static List<ImAbstractSignal> getSortedSignals(final ImIntermediateModel model) {
        return getVariableDataInstances(model)
                .stream()
                .filter(vdi -> !ImVariableDataInstanceInfo.isVdpQueued(vdi))
                .flatMap(vdi -> vdi.getSignals().stream())
                .sorted(new ComSignalComparator())
                .collect(Collectors.toList());
    }

    /**
     * Starts from require-side instances that explicit runnables use, drops queued ones and sorts
     * their signals with ComSignalComparator.
     */
    public static List<ImAbstractSignal> getSortedUsedReceiveSignals(final ImIntermediateModel model) {
        return getDataReceivePoints(model)
                .stream()
                .filter(vdi -> !ImVariableDataInstanceInfo.isVdpQueued(vdi))
                .flatMap(vdi -> vdi.getSignals().stream())
                .sorted(new ComSignalComparator())
                .collect(Collectors.toList());
    }

    /**
     * Same as the model-wide version, but over the instances on the ports of one component.
     */
    public static List<ImAbstractSignal> getSortedUsedReceiveSignals(final ImSwComponentInstance swc) {
        return getDataReceivePoints(getVariableDataInstances(swc))
                .stream()
                .filter(vdi -> !ImVariableDataInstanceInfo.isVdpQueued(vdi))
                .flatMap(vdi -> vdi.getSignals().stream())
                .sorted(new ComSignalComparator())
                .collect(Collectors.toList());
    }

    /**
     * Provide-side instances on the given core's partitions that some explicit runnable uses.
     */
    public static List<ImPVariableDataInstance> getDataSendPoints(
            final ImIntermediateModel model, final long coreId
    ) {
        return getDataSendPoints(getVariableDataInstances(model, coreId));
    }

    public static List<ImPVariableDataInstance> getDataSendPoints(final ImIntermediateModel model) {
        return getDataSendPoints(getVariableDataInstances(model));
    }

    /**
     * The instanceof filter runs before the cast, so only provide-side instances are cast; an
     * instance without explicit runnables is dropped even if implicit runnables use it.
     */
    private static List<ImPVariableDataInstance> getDataSendPoints(
            final List<ImAbstractVariableDataInstance>  vdis
    ) {
        return vdis.stream()
                .filter(vdi -> vdi instanceof ImPVariableDataInstance)
                .map(vdi -> (ImPVariableDataInstance) vdi)
                .filter(pvdi -> !pvdi.getExplicitRunnables().isEmpty())
                .collect(Collectors.toList());
    }

    public static List<ImRVariableDataInstance> getDataReceivePoints(
            final ImIntermediateModel model, final long coreId
    ) {
        return getDataReceivePoints(getVariableDataInstances(model, coreId));
    }

    public static List<ImRVariableDataInstance> getDataReceivePoints(final ImIntermediateModel model) {
        return getDataReceivePoints(getVariableDataInstances(model));
    }

    /**
     * Same shape as the send-point filter, for require-side instances; an instance read only
     * implicitly is dropped.
     */
    private static List<ImRVariableDataInstance> getDataReceivePoints(
            final List<ImAbstractVariableDataInstance> vdis
    ) {
        return vdis.stream()
                .filter(vdi -> vdi instanceof ImRVariableDataInstance)
                .map(vdi -> (ImRVariableDataInstance) vdi)
                .filter(rvdi -> !rvdi.getExplicitRunnables().isEmpty())
                .collect(Collectors.toList());
    }

    /**
     * The sort works on a new list, so the partitions' own lists keep their order.
     */
    public static List<ImAtomicSwComponentInstance> getSortedAtomicSwComponentInstances(final ImIntermediateModel model) {
        return getAtomicSwComponentInstances(model).stream()
                .sorted(new SwComponentsComparator())
                .collect(Collectors.toList());
    }

    /**
     * Concatenates the instances in partition order without removing duplicates.
     */
    public static List<ImAtomicSwComponentInstance> getAtomicSwComponentInstances(final ImIntermediateModel model) {
        return model.getPartitions().stream()
                .flatMap(partition -> partition.getAtomicSoftwareComponentInstances().stream())
                .collect(Collectors.toList());
    }

    /**
     * Only atomic instances own runnables here; any other component instance gets an empty
     * immutable list rather than null.
     */
    public static List<ImRunnableInstance> getRunnablesFromSwc(final ImSwComponentInstance swc) {
        List<ImRunnableInstance> runnables;

        if (swc instanceof ImAtomicSwComponentInstance) {
            ImAtomicSwComponentInstance aswc = (ImAtomicSwComponentInstance) swc;
            runnables = aswc.getRunnables();

        } else {
            runnables = Collections.emptyList();
        }

        return runnables;
    }

    /**
     * Sorting happens after the collection overload has removed duplicates.
     */
    public static List<ImPVariableDataInstance> getImplicitDataWriteAccessPoints(final ImSwComponentInstance swc) {
        return getImplicitDataWriteAccessPoints(getRunnablesFromSwc(swc))
                .stream().sorted(new VariableDataInstanceComparator()).collect(Collectors.toList());
    }

    /**
     * Merges every runnable's implicit write accesses; duplicates are removed by equals, so an
     * instance written by two runnables appears once.
     */
    public static List<ImPVariableDataInstance> getImplicitDataWriteAccessPoints(
            final Collection<ImRunnableInstance> runnables
    ) {
        return runnables
                .stream()
                .flatMap(runnable -> runnable.getDataWriteAccesses().stream())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Empty for non-atomic instances; otherwise the de-duplicated read accesses of all runnables,
     * sorted.
     */
    public static List<ImRVariableDataInstance> getImplicitDataReadAccessPoints(
            final ImSwComponentInstance swc
    ) {
        return getImplicitDataReadAccessPoints(getRunnablesFromSwc(swc))
                .stream().sorted(new VariableDataInstanceComparator()).collect(Collectors.toList());
    }

    /**
     * Merges every runnable's implicit read accesses, keeping each instance once in first-met
     * order.
     */
    public static List<ImRVariableDataInstance> getImplicitDataReadAccessPoints(
            final Collection<ImRunnableInstance> runnables
    ) {
        return runnables
                .stream()
                .flatMap(runnable -> runnable.getDataReadAccesses().stream())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Explicit send points of all runnables of an atomic instance, de-duplicated before sorting;
     * empty for non-atomic instances.
     */
    public static List<ImPVariableDataInstance> getExplicitDataSendPoints(final ImSwComponentInstance swc) {
        return getRunnablesFromSwc(swc)
                .stream()
                .flatMap(runnable -> runnable.getDataSendPoints().stream())
                .distinct()
                .sorted(new VariableDataInstanceComparator())
                .collect(Collectors.toList());
    }

    /**
     * Receive points the runnables read by argument, sorted; there is no distinct step, so an
     * instance used by two runnables appears once per runnable.
     */
    public static List<ImRVariableDataInstance> getExplicitDataReceivePointsByArgument(
            final ImSwComponentInstance swc
    ) {
        return getRunnablesFromSwc(swc)
                .stream()
                .flatMap(runnable -> runnable.getDataReceivePointsByArgument().stream())
                .sorted(new VariableDataInstanceComparator())
                .collect(Collectors.toList());
    }

    /**
     * Wraps the single partition in a list to reuse the partition-list gathering, then asks
     * whether any implicit-to-implicit instance of this partition is intra-partition by
     * ImVariableDataInstanceInfo.
     */
    public static boolean hasIntraPartitionImplicitToImplicitConnections(
            final ImIntermediateModel model, final ImPartition currentPartition
    ) {
        Set<ImAbstractVariableDataInstance> vdisImplicitConnectionsFromPartition =
                getVdisImplicitToImplicitConnections(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisImplicitConnectionsFromPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isIntraPartition(model, vdi));
    }

    /**
     * Same candidate set as the intra-partition check, judged with isInterPartition instead; no
     * candidates gives false.
     */
    public static boolean hasInterPartitionImplicitToImplicitConnections(
            final ImIntermediateModel model, final ImPartition currentPartition
    ) {
        Set<ImAbstractVariableDataInstance> vdisImplicitConnectionsFromPartition =
                getVdisImplicitToImplicitConnections(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisImplicitConnectionsFromPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isInterPartition(model, vdi));
    }

    /**
     * First keeps instances with implicit runnables, then keeps those with at least one connected
     * instance that also has implicit runnables. The connected side is not filtered by provide or
     * require type, so both ends of a qualifying connection are kept when both belong to the
     * gathered list.
     */
    private static Set<ImAbstractVariableDataInstance> getVdisImplicitToImplicitConnections(
            final List<ImAbstractVariableDataInstance> vdis
    ) {
        Set<ImAbstractVariableDataInstance> vdisImplicitConnections = vdis
                .stream()
                .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
                .collect(Collectors.toSet());

        return vdisImplicitConnections
                .stream()
                .filter(vdi -> vdi.getConnectedVariableDataInstances().stream()
                        .anyMatch(connectedVdi -> !connectedVdi.getImplicitRunnables().isEmpty()))
                .collect(Collectors.toSet());
    }

    /**
     * True when any explicit-to-implicit candidate of this partition is judged intra-partition.
     */
    public static boolean hasIntraPartitionExplicitToImplicitConnections(
           final ImIntermediateModel model, final ImPartition currentPartition
    ) {
        Set<ImAbstractVariableDataInstance> vdisExplicitToImplicitConnectionsCurrentPartition =
                getVdisExplicitToImplicitConnection(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisExplicitToImplicitConnectionsCurrentPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isIntraPartition(model, vdi));
    }

    /**
     * Same candidates as the intra-partition variant, judged with isInterPartition.
     */
    public static boolean hasInterPartitionExplicitToImplicitConnections(
           final ImIntermediateModel model, final ImPartition currentPartition
    ) {
        Set<ImAbstractVariableDataInstance> vdisExplicitToImplicitConnectionsCurrentPartition =
                getVdisExplicitToImplicitConnection(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisExplicitToImplicitConnectionsCurrentPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isInterPartition(model, vdi));
    }

    /**
     * Keeps provide-side instances with explicit runnables that are connected to at least one
     * require-side instance with implicit runnables. Example: a sender written explicitly whose
     * receiver is read implicitly qualifies; if that receiver were read only explicitly, the
     * sender would be dropped.
     */
    private static Set<ImAbstractVariableDataInstance> getVdisExplicitToImplicitConnection(
            final List<ImAbstractVariableDataInstance> vdis
    ) {
        Set<ImAbstractVariableDataInstance> explicitProvideVdis = vdis
                .stream()
                .filter(vdi -> vdi instanceof ImPVariableDataInstance)
                .filter(vdi -> !vdi.getExplicitRunnables().isEmpty())
                .collect(Collectors.toSet());

        return explicitProvideVdis
                .stream()
                .filter(vdi -> vdi.getConnectedVariableDataInstances().stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImRVariableDataInstance)
                        .anyMatch(connectedRvdi -> !connectedRvdi.getImplicitRunnables().isEmpty()))
                .collect(Collectors.toSet());
    }

    /**
     * True when any implicit-to-explicit candidate of this partition is judged intra-partition.
     */
    public static boolean hasIntraPartitionImplicitToExplicitConnections(
            final ImIntermediateModel model, final ImPartition currentPartition) {
        Set<ImAbstractVariableDataInstance> vdisImplicitToExplicitConnectionsCurrentPartition =
                getVdisImplicitToExplicitConnection(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisImplicitToExplicitConnectionsCurrentPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isIntraPartition(model, vdi));
    }

    /**
     * Same candidates as the intra-partition variant, judged with isInterPartition.
     */
    public static boolean hasInterPartitionImplicitToExplicitConnections(
            final ImIntermediateModel model, final ImPartition currentPartition
    ) {
        Set<ImAbstractVariableDataInstance> vdisImplicitToExplicitConnectionsCurrentPartition =
                getVdisImplicitToExplicitConnection(getVariableDataInstances(Arrays.asList(currentPartition)));

        return vdisImplicitToExplicitConnectionsCurrentPartition.stream()
                .anyMatch(vdi -> ImVariableDataInstanceInfo.isInterPartition(model, vdi));
    }

    /**
     * Mirror of the explicit-to-implicit filter: the provide side must have implicit runnables,
     * and some connected require side must have explicit runnables.
     */
    private static Set<ImAbstractVariableDataInstance> getVdisImplicitToExplicitConnection(
            final List<ImAbstractVariableDataInstance> vdis
    ) {
        Set<ImAbstractVariableDataInstance> implicitProvideVdis = vdis
                .stream()
                .filter(vdi -> vdi instanceof ImPVariableDataInstance)
                .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
                .collect(Collectors.toSet());

        return implicitProvideVdis
                .stream()
                .filter(vdi -> vdi.getConnectedVariableDataInstances().stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImRVariableDataInstance)
                        .anyMatch(connectedRvdi -> !connectedRvdi.getExplicitRunnables().isEmpty()))
                .collect(Collectors.toSet());
    }

    /**
     * Collects the runnables on both sides of implicit writes that have a reader, and lets
     * ImPreemptionInfo decide whether they can interrupt each other. A provide-side instance
     * counts only if it is implicitly written and connected to a require-side instance that some
     * runnable uses.
     */
    public static boolean hasInterruptibleImplicitWriteAccesses(
            final Collection<? extends ImAbstractVariableDataInstance> vdis
    ) {
        Set<ImRunnableInstance> connectedRunnables = new HashSet<>();

        Set<ImAbstractVariableDataInstance> connectedImplicitPVdis = vdis
                .stream()
                .filter(vdi -> vdi instanceof ImPVariableDataInstance)
                .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
                .filter(vdi -> vdi.getConnectedVariableDataInstances().stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImRVariableDataInstance)
                        .anyMatch(connectedRVdi -> !connectedRVdi.getRunnables().isEmpty()))
                .collect(Collectors.toSet());

        // Producer side: only the implicit runnables of each qualifying provide-side instance.
        Set<ImRunnableInstance> implicitProducerRunnables = connectedImplicitPVdis
                .stream()
                .flatMap(vdi -> vdi.getImplicitRunnables().stream())
                .collect(Collectors.toSet());

        // Consumer side: all runnables of the require-side instances connected to a qualifying
        // provider; instances without runnables add nothing, and a runnable reached through
        // several instances is kept once by the set.
        Set<ImRunnableInstance> consumerRunnables = connectedImplicitPVdis
                .stream()
                .flatMap(vdi -> vdi.getConnectedVariableDataInstances()
                        .stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImRVariableDataInstance))
                .flatMap(connectedVdi -> connectedVdi.getRunnables().stream())
                .collect(Collectors.toSet());

        // Merging into one set means a runnable on both sides is counted once.
        connectedRunnables.addAll(implicitProducerRunnables);
        connectedRunnables.addAll(consumerRunnables);

        return ImPreemptionInfo.ofExecutables(connectedRunnables).canInterruptEachOther();
    }

    /**
     * Mirror of the write check: require-side instances that are implicitly read and connected to
     * a provide-side instance used by some runnable; the readers' implicit runnables and all
     * runnables of the connected provide-side instances are combined and passed to
     * ImPreemptionInfo.
     */
    public static boolean hasInterruptibleImplicitReadAccesses(
            final Collection<? extends ImAbstractVariableDataInstance> vdis
    ) {
        Set<ImRunnableInstance> connectedRunnables = new HashSet<>();

        Set<ImAbstractVariableDataInstance> connectedImplicitRVdis = vdis
                .stream()
                .filter(vdi -> vdi instanceof ImRVariableDataInstance)
                .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
                .filter(vdi -> vdi.getConnectedVariableDataInstances().stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImPVariableDataInstance)
                        .anyMatch(connectedPVdi -> !connectedPVdi.getRunnables().isEmpty()))
                .collect(Collectors.toSet());

        Set<ImRunnableInstance> implicitConsumerRunnables = connectedImplicitRVdis
                .stream()
                .flatMap(vdi -> vdi.getImplicitRunnables().stream())
                .collect(Collectors.toSet());

        Set<ImRunnableInstance> producerRunnables = connectedImplicitRVdis
                .stream()
                .flatMap(vdi -> vdi.getConnectedVariableDataInstances()
                        .stream()
                        .filter(connectedVdi -> connectedVdi instanceof ImPVariableDataInstance))
                .flatMap(connectedVdi -> connectedVdi.getRunnables().stream())
                .collect(Collectors.toSet());

        connectedRunnables.addAll(implicitConsumerRunnables);
        connectedRunnables.addAll(producerRunnables);

        return ImPreemptionInfo.ofExecutables(connectedRunnables).canInterruptEachOther();
    }

    /**
     * True if any of the runnable's implicit read accesses is judged inter-core for this model;
     * false when it has none.
     */
    public static boolean hasInterCoreImplicitReadAccess(final ImIntermediateModel model, final ImRunnableInstance runnable) {

        return runnable.getDataReadAccesses().stream()
                .anyMatch(rvdi -> ImVariableDataInstanceInfo.isInterCore(model, rvdi));
    }

    /**
     * True if any of the runnable's implicit write accesses is judged inter-core for this model;
     * false when it has none.
     */
    public static boolean hasInterCoreImplicitWriteAccess(final ImIntermediateModel model, final ImRunnableInstance runnable) {
        return runnable.getDataWriteAccesses().stream()
                .anyMatch(pvdi -> ImVariableDataInstanceInfo.isInterCore(model, pvdi));
    }
}
