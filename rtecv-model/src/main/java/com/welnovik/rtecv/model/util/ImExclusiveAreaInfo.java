/*
 * Picks the data consistency mechanism for an exclusive area, starting from its configured
 * implementation mechanism. For areas with no executable tied to a BSW module entity,
 * getExclusiveAreaMechanism applies three rules that can override the configuration: escalate to
 * all-interrupt blocking, upgrade to an OS resource, or reduce to no lock. These rules rest on two
 * facts about the area's executables. One is whether any of them runs in an unknown execution
 * context, found by following direct-call events back through their calling runnables. The other
 * is whether the collected tasks can preempt each other, which ImPreemptionInfo decides.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImBswModuleEntity;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class ImExclusiveAreaInfo {

  /**
   * Every member is static, so the private constructor only blocks instantiation.
   */
  private ImExclusiveAreaInfo() {
  }

  private static boolean hasUnknownExecutionContext(final ImExclusiveArea exclusiveArea) {
    return exclusiveArea.getExecutables().stream()
        .anyMatch(ImExclusiveAreaInfo::hasUnknownExecutionContext);
  }

  private static boolean hasUnknownExecutionContext(final ImExecutableInstance executable) {
    // An executable without events counts as unknown because no task is known to run it.
    return executable.getEvents().isEmpty()
        || executable.getEvents().stream()
            .anyMatch(ImExclusiveAreaInfo::hasUnknownExecutionContext);
  }

  private static boolean hasUnknownExecutionContext(final ImEventInstance event) {
    // A direct-call event has no task of its own and takes its context from the runnables that
    // call it; with no callers, anyMatch yields false and the context counts as known.
    if (event instanceof ImDirectCallOperationInvokedEventInstance) {
      final ImDirectCallOperationInvokedEventInstance oiEvent =
          (ImDirectCallOperationInvokedEventInstance) event;
      return oiEvent
          .getCallingRunnables()
          .stream()
          .anyMatch(ImExclusiveAreaInfo::hasUnknownExecutionContext);
    }
    return !event.isMappedToTask();
  }

  private static Collection<ImTask> getAllTasks(
      final Collection<ImExecutableInstance> executables) {
    final Set<ImTask> tasks = new LinkedHashSet<>();
    for (final ImExecutableInstance executable : executables) {
      for (final ImEventInstance event : executable.getEvents()) {
        // A direct-call event's own tasks are kept, and its callers' tasks are added recursively
        // below. The LinkedHashSet drops tasks reached more than once.
        tasks.addAll(event.getAllTasks());

        if (event instanceof ImDirectCallOperationInvokedEventInstance) {
          final ImDirectCallOperationInvokedEventInstance directCallEvent =
              (ImDirectCallOperationInvokedEventInstance) event;
          tasks.addAll(getAllTasks(directCallEvent.getCallingRunnables()));
        }
      }
    }
    return tasks;
  }

  /**
   * With no tasks this is false: max -1 and min Long.MAX_VALUE never satisfy min < max.
   */
  private static boolean canTasksInterruptEachOther(final ImExclusiveArea exclusiveArea) {
    return ImPreemptionInfo.ofTasks(getAllTasks(exclusiveArea.getExecutables()))
        .canInterruptEachOther();
  }

  private static boolean isMappedToBswModuleEntity(final ImExclusiveArea exclusiveArea) {
    // Direct mapping means the executable itself is a BSW module entity; indirect mapping means a
    // runnable reports being mapped to one.
    final boolean isDirectlyMapped =
        exclusiveArea.getExecutables().stream().anyMatch(exec -> exec instanceof ImBswModuleEntity);
    final boolean isIndirectlyMapped =
        exclusiveArea
            .getExecutables()
            .stream()
            .filter(exec -> exec instanceof ImRunnableInstance)
            .map(exec -> (ImRunnableInstance) exec)
            .anyMatch(ImRunnableInstance::isMappedToBswModuleEntity);

    return isDirectlyMapped || isIndirectlyMapped;
  }

  private static boolean isForceOsResource(final ImExclusiveArea exclusiveArea) {
    // Only a configured NO_LOCK is upgraded, and only when every context is known and the tasks
    // can preempt each other.
    return Objects.equals(
            ExclusiveAreaDataConsistencyMechanismType.NO_LOCK,
            exclusiveArea.getImplementationMechanism())
        && !hasUnknownExecutionContext(exclusiveArea)
        && canTasksInterruptEachOther(exclusiveArea);
  }

  private static boolean isOptimizationToNoLock(final ImExclusiveArea exclusiveArea) {
    // Any configured mechanism, OS_RESOURCE included, is reduced to no lock here. For example, if
    // no task is FULL-scheduled, the minimum preemptive priority stays Long.MAX_VALUE, so no
    // preemption is found.
    return !hasUnknownExecutionContext(exclusiveArea)
        && !canTasksInterruptEachOther(exclusiveArea);
  }

  private static boolean isForceAllInterruptBlocking(final ImExclusiveArea exclusiveArea) {
    // An OS resource cannot guard code whose task is unknown, so this case is escalated.
    return Objects.equals(
            ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE,
            exclusiveArea.getImplementationMechanism())
        && hasUnknownExecutionContext(exclusiveArea);
  }

  private static boolean isUnconfigured(final ImExclusiveArea exclusiveArea) {
    return Objects.equals(
        ExclusiveAreaDataConsistencyMechanismType.UNCONFIGURED,
        exclusiveArea.getImplementationMechanism());
  }

  /**
   * This methods realize the mapping from AI_DOC_ea_impl to a complete EA mechanism. See
   * {@link ExclusiveAreaDataConsistencyMechanismType}.
   *
   * @param exclusiveArea the exclusive area for which the mechanism is returned
   * @return determined mechanism type
   */
  public static ExclusiveAreaDataConsistencyMechanismType getExclusiveAreaMechanism(
      final ImExclusiveArea exclusiveArea) {
    // BSW-mapped areas skip these rules and keep their configuration unless it is UNCONFIGURED.
    // The three checks are mutually exclusive: the first needs an unknown context, and the other
    // two need a known one with opposite preemption results.
    if (!isMappedToBswModuleEntity(exclusiveArea)) {
      if (isForceAllInterruptBlocking(exclusiveArea)) {
        return ExclusiveAreaDataConsistencyMechanismType.ALL_INTERRUPT_BLOCKING;
      } else if (isForceOsResource(exclusiveArea)) {
        return ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE;
      } else if (isOptimizationToNoLock(exclusiveArea)) {
        return ExclusiveAreaDataConsistencyMechanismType.NO_LOCK;
      }
    }

    // UNCONFIGURED gets here when it is BSW-mapped or when its context is unknown, and it falls
    // back to the strictest mechanism.
    if (isUnconfigured(exclusiveArea)) {
      return ExclusiveAreaDataConsistencyMechanismType.ALL_INTERRUPT_BLOCKING;
    }

    // In all other cases there are no restrictions. Hence configured mechanism can be used without
    // impacting correctness.
    return exclusiveArea.getImplementationMechanism();
  }
}
