package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.SwImplPolicyType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holder of static helpers only; nothing implements it.
 */
public interface ImVariableDataInstanceInfo {

  /**
   * Returns whether the QUEUED implementation policy is set on the given VDI
   *
   * @param vdi the VDI instance for which the info is returned
   * @return true if QUEUED implpolicy is set
   */
  static boolean isVdpQueued(final ImAbstractVariableDataInstance vdi) {
    // The data type's policy wins. The VDI's own policy is used only when the data type has none
    // (&& binds before ||).
    return Objects.equals(vdi.getDataType().getSwImplPolicy(), SwImplPolicyType.QUEUED)
        || vdi.getDataType().getSwImplPolicy() == null
            && Objects.equals(vdi.getSwImplPolicy(), SwImplPolicyType.QUEUED);
  }

  /**
   * Checks whether the VDI has intra-partition communication only.
   *
   * @param model The intermediate model
   * @param vdi The VDI instance for which the info is returned
   * @return true if only runnables in the same partition access the VDI
   */
  static boolean isIntraPartition(
      final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
    // The VDI's own partition is always counted, and the BSW partition is added when signals are
    // connected.
    return getInvolvedPartitions(model, vdi).size() < 2;
  }

  /**
   * Checks whether the VDI has inter-partition (non-inter-core) communication only, i.e., no intra-
   * or inter-core.
   *
   * @param model The intermediate model
   * @param vdi The VDI instance for which the info is returned
   * @return return true if the VDI has inter-partition (non-inter-core) communication only
   */
  static boolean isInterPartition(
      final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
    // True only with two or more partitions that all sit on a single core.
    return !isIntraPartition(model, vdi) && !isInterCore(model, vdi);
  }

  /**
   * Checks whether the VDI has inter-core communication, i.e. its involved partitions are located
   * on more than one core.
   *
   * @param model The intermediate model
   * @param vdi The VDI instance for which the info is returned
   * @return return true if more than one core is involved in the VDI communication
   */
  static boolean isInterCore(
      final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
    // The BSW partition added for inter-ECU VDIs can make this true on its own.
    return getInvolvedCores(model, vdi).size() > 1;
  }

  /**
   * Returns a list of partitions connected by or handling the specific VDI.
   *
   * @param vdi The VDI instance for which the info is returned
   * @return list of partitions connected by or handling the specific VDI
   */
  static Collection<ImPartition> getInvolvedPartitions(
      final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
    // The VDI itself plus its connected VDIs; the set keeps each partition once, in first-seen
    // order.
    final Set<ImPartition> partitions =
        Stream.concat(Stream.of(vdi), vdi.getConnectedVariableDataInstances().stream())
            // Get involved partitions
            .map(ImAbstractVariableDataInstance::getPortInstance)
            .map(ImPortInstance::getSwComponentInstance)
            .map(ImSwComponentInstance::getPartition)
            .collect(Collectors.toCollection(LinkedHashSet::new));

    // add BSW Partition in case of having Inter Ecu
    if (isInterEcu(vdi)) {
      partitions.add(model.getBswPartition());
    }

    return partitions;
  }

  /**
   * Returns a list of cores connected by or handling the specific VDI.
   *
   * @param vdi The VDI instance for which the info is returned
   * @return list of cores connected by or handling the specific VDI
   */
  static Collection<Long> getInvolvedCores(
      final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
    // Sorting before the LinkedHashSet yields each core once, in ascending order.
    return getInvolvedPartitions(model, vdi)
        .stream()
        .map(ImPartition::getCoreId)
        .sorted()
        .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  /**
   * Checks whether there is a signal connected to the VDI.
   *
   * @param vdi The VDI instance for which the info is returned
   * @return return true if a signal is connected to the VDI
   */
  static boolean isInterEcu(final ImAbstractVariableDataInstance vdi) {
    return !vdi.getSignals().isEmpty();
  }

  /**
   * Checks whether there is a VDI connected to the VDI.
   *
   * @param vdi The VDI instance for which the info is returned
   * @return return true if a VDI is connected to the VDI
   */
  static boolean isIntraEcu(final ImAbstractVariableDataInstance vdi) {
    return !vdi.getConnectedVariableDataInstances().isEmpty();
  }

  /**
   * Returns A list of tasks (for all runnables that read/write that VDI).
   *
   * @param vdi The VDI instance for which the info is returned
   * @return the tasks (for all runnables that read/write that VDI)
   */
  static Collection<ImTask> getTasks(final ImAbstractVariableDataInstance vdi) {
    // Tasks are distinct, in first-seen order over runnables and their events.
    return ImPreemptionInfo.ofExecutables(vdi.getRunnables()).getTasks();
  }
}
