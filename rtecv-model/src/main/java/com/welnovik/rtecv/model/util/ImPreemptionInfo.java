package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.exclusiveareas.ExclusiveAreaDataConsistencyMechanismType;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.stream.Collectors;

/**
 * Utilities class for deciding whether tasks can preempt each other. Also, this is done for
 * collections of tasks in order to determine whether a group of tasks can preempt another group of
 * tasks or not.
 *
 */
public class ImPreemptionInfo {

  /**
   * Highest priority among the tasks, or -1 when there are none.
   */
  private final long maxSchedulingPriority;

  /**
   * Lowest priority among FULL-scheduled tasks, or Long.MAX_VALUE when none is FULL.
   */
  private final long minSchedulingPreemptivePriority;

  /**
   * Lowest priority at which the executables effectively run, raised inside OS_RESOURCE areas.
   * Defaults to minSchedulingPreemptivePriority when none of them yields such a priority.
   */
  private final long minRunTimePriority;

  private final Collection<ImTask> tasks;

  /**
   * Creates a PreemptionInfo for the provided tasks.
   *
   * @return a PreemptionInfo
   */
  public static ImPreemptionInfo ofTasks(final Collection<ImTask> tasks) {
    // No executables are given, so minRunTimePriority always equals
    // minSchedulingPreemptivePriority here.
    return new ImPreemptionInfo(tasks, Collections.emptyList());
  }

  /**
   * Creates a PreemptionInfo for the given executable instances.
   *
   * @return a PreemptionInfo
   */
  public static ImPreemptionInfo ofExecutables(
      final Collection<? extends ImExecutableInstance> executables) {
    // Each task is kept once, in first-seen order.
    final List<ImTask> tasks =
        executables
            .stream()
            .flatMap(executable -> executable.getEvents().stream())
            .flatMap(event -> event.getAllTasks().stream())
            .distinct()
            .collect(Collectors.toList());

    return new ImPreemptionInfo(tasks, executables);
  }

  private ImPreemptionInfo(
      final Collection<ImTask> tasks,
      final Collection<? extends ImExecutableInstance> executables) {
    this.tasks = tasks;
    this.maxSchedulingPriority = calculateMaxSchedulingPriority(tasks).orElse(-1L);
    this.minSchedulingPreemptivePriority =
        calculateMinSchedulingPreemptivePriority(tasks).orElse(Long.MAX_VALUE);
    this.minRunTimePriority =
        calculateMinRunTimePriority(executables).orElse(minSchedulingPreemptivePriority);
  }

  public Collection<ImTask> getTasks() {
    return tasks;
  }

  /**
   * Whether any of the tasks provided to this object can interrupt each other. This includes the
   * case that a group of tasks is can (preemptively) run together with itself.
   *
   * @return true if any of the tasks can interrupt each other
   */
  public boolean canInterruptEachOther() {
    // Example: a FULL task at priority 2 and any task at 5 give 2 < 5, true. A single FULL task at
    // 3 gives 3 < 3, false.
    return this.minSchedulingPreemptivePriority < this.maxSchedulingPriority;
  }

  /**
   * Whether the tasks of this object can be interrupted by the given one.
   *
   * @param other the tasks that possibly interrupt this one.
   * @return true if tasks in this object can be interrupted by the given tasks.
   */
  public boolean canBeInterruptedBy(final ImPreemptionInfo other) {
    // Example: minRunTimePriority 4 and other's highest priority 6 give true; 6 against 6 gives
    // false.
    return this.minRunTimePriority < other.maxSchedulingPriority;
  }

  private static boolean isOsResourceExclusiveArea(final ImExclusiveArea exclusiveArea) {
    return Objects.equals(
        ExclusiveAreaDataConsistencyMechanismType.OS_RESOURCE,
        exclusiveArea.getImplementationMechanism());
  }

  /**
   * Executables in no OS_RESOURCE area yield the lowest priority of their FULL tasks; if none
   * yields a value the result is empty.
   */
  private static OptionalLong calculateMinRunTimePriority(
      final Collection<? extends ImExecutableInstance> executables) {
    return executables
        .stream()
        .map(
            executable -> {
              final OptionalLong eaPriority = calculateMaxRunTimePriorityInAssignedEAs(executable);
              return eaPriority.isPresent()
                  ? eaPriority
                  : calculateMinSchedulingPreemptivePriority(
                      executable
                          .getEvents()
                          .stream()
                          .flatMap(event -> event.getAllTasks().stream())
                          .collect(Collectors.toList()));
            })
        .filter(OptionalLong::isPresent)
        .mapToLong(OptionalLong::getAsLong)
        .min();
  }

  /**
   * Highest task priority among all executables sharing an OS_RESOURCE area with this one. Other
   * mechanisms are ignored.
   */
  private static OptionalLong calculateMaxRunTimePriorityInAssignedEAs(
      final ImExecutableInstance executable) {
    return executable
        .getRunsInsideExclusiveAreas()
        .stream()
        .filter(ImPreemptionInfo::isOsResourceExclusiveArea)
        .flatMap(ea -> ea.getExecutables().stream())
        .flatMap(exec -> exec.getEvents().stream())
        .flatMap(event -> event.getAllTasks().stream())
        .distinct()
        .mapToLong(ImTask::getTaskPriority)
        .max();
  }

  private static OptionalLong calculateMaxSchedulingPriority(final Collection<ImTask> tasks) {
    return tasks.stream().mapToLong(ImTask::getTaskPriority).max();
  }

  private static OptionalLong calculateMinSchedulingPreemptivePriority(
      final Collection<ImTask> tasks) {
    // Only tasks whose schedule is exactly "FULL" count as preemptable.
    return tasks
        .stream()
        .filter(task -> Objects.equals("FULL", task.getTaskSchedule()))
        .mapToLong(ImTask::getTaskPriority)
        .min();
  }
}
