/*
 * Splits a task's timing-event-to-task mappings into groups that share one event period and
 * offset, and derives for each group the C condition text under which its executables run.
 * createExecutableActivationGroups filters and sorts the mappings, then walks them in order. Each
 * mapping either joins the current group through addExecutable or opens a new group.
 * getExecutionCondition turns the group's first event, the task period and the cycle length into a
 * counter test, or into none when the group fires on every task activation.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.util.EventToTaskMappingComparator;
import com.welnovik.rtecv.codechecker.util.TaskUtils;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.scheduling.ImEventToTaskMapping;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExecutableActivationGroup {

    /**
     * Shared by all calls; this sort order decides which mappings end up next to each other and so
     * which can share a group.
     */
    private static final Comparator<ImEventToTaskMapping> EVENT_TO_TASK_MAPPING_COMPARATOR = new EventToTaskMappingComparator();

    private final ImTimingEventInstance firstEvent;
    private final List<ImTimingEventInstance> allEvents = new ArrayList<>();
    private final Long taskPeriod;
    private final Long cycleLength;
    private final String taskName;
    private final boolean extendedTask;
    private final List<ImExecutableInstance> executables = new ArrayList<>();

    /**
     * Only consecutive mappings, after sorting, can share a group, so a mapping whose period and
     * offset match an earlier group but follow a different one starts a group of its own. An empty
     * or unmatched event list gives an empty result.
     */
    public static List<ExecutableActivationGroup> createExecutableActivationGroups(ImTask task, List<ImTimingEventInstance> timingEvents, Long taskPeriod, Long cycleLength) {
        final List<ExecutableActivationGroup> executableActivationGroups = new ArrayList<>();

        // Keeps only mappings whose event is a timing event instance and whose task name equals
        // the task's name, flattened from every supplied event.
        final List<ImEventToTaskMapping> eventToTaskMappings = timingEvents.stream()
                .flatMap(timingEvent -> timingEvent.getMappings().stream())
                .filter(eventMapping -> eventMapping.getEvent() instanceof ImTimingEventInstance)
                .filter(eventMapping -> Objects.equals(eventMapping.getTaskName(), task.getName()))
                .sorted(EVENT_TO_TASK_MAPPING_COMPARATOR)
                .collect(Collectors.toList());

        ExecutableActivationGroup activationGroup = null;

        for (ImEventToTaskMapping mapping : eventToTaskMappings) {
            ImTimingEventInstance event = (ImTimingEventInstance) mapping.getEvent();
            ImExecutableInstance executable = mapping.getExecutableInstance();

            // The first mapping always opens a group; after that a new group is opened only when
            // addExecutable rejects the mapping.
            if (activationGroup == null || !activationGroup.addExecutable(event, executable)) {
                activationGroup = new ExecutableActivationGroup(event, executable, taskPeriod, cycleLength, task);
                executableActivationGroups.add(activationGroup);
            }
        }

        return Collections.unmodifiableList(executableActivationGroups);
    }

    /**
     * Reached only from createExecutableActivationGroups, so every group starts with one event and
     * one executable.
     */
    private ExecutableActivationGroup(ImTimingEventInstance event, ImExecutableInstance executable, Long taskPeriod, Long cycleLength, ImTask task) {
        this.firstEvent = event;
        this.allEvents.add(event);
        this.taskPeriod = taskPeriod;
        this.cycleLength = cycleLength;
        this.taskName = task.getName();
        this.extendedTask = TaskUtils.isB2Task(task);
        this.executables.add(executable);
    }

    /**
     * Compares against the group's first event only, so every event kept in the group has that
     * same period and offset.
     */
    private boolean addExecutable(ImTimingEventInstance newEvent, ImExecutableInstance newExecutable) {
        if (firstEvent.getPeriod() == newEvent.getPeriod() && firstEvent.getOffset() == newEvent.getOffset()) {
            executables.add(newExecutable);
            allEvents.add(newEvent);
            return true;
        }
        return false;
    }

    public List<ImExecutableInstance> getExecutables() {
        return executables;
    }

    /**
     * A task for which TaskUtils.isB2Task was true gets an event-mask test. Otherwise a counter
     * test is built only when both task period and cycle length are known, and is empty when
     * either is null.
     */
    public Optional<String> getExecutionCondition() {
        if (extendedTask) {
            return Optional.of(String.format("(Rte_CurrentEvent & Rte_OSTimingEvent_%s_TE_###) != 0U", taskName));
        } else if (Objects.nonNull(taskPeriod) && Objects.nonNull(cycleLength)) {
            // Example: taskPeriod 10, event period 40, offset 20 gives periodCycleValue 4 and
            // offsetCycleValue 2, so the else branch yields "(Rte_ExecutionCounter_T % 4U) == 2U".
            final long periodCycleValue = firstEvent.getPeriod() / taskPeriod;
            final long offsetCycleValue = firstEvent.getOffset() / taskPeriod;

            if (firstEvent.getPeriod() == taskPeriod) {
                return Optional.empty();
            } else if (firstEvent.getPeriod() == cycleLength) {
                return Optional.of(String.format("Rte_ExecutionCounter_%s == %dU", taskName, offsetCycleValue));
            } else {
                // "%%" in the format string writes one literal percent sign, the C modulo
                // operator.
                return Optional.of(String.format("(Rte_ExecutionCounter_%s %% %dU) == %dU", taskName, periodCycleValue, offsetCycleValue));
            }
        } else {
            return Optional.empty();
        }
    }

    public List<ImTimingEventInstance> getAllEvents() {
        return allEvents;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(firstEvent);
        builder.append(" --> ");
        builder.append(taskName);
        builder.append(" --> ");
        builder.append(getExecutionCondition().orElse("No condition"));
        return builder.toString();
    }

}
