/*
 * Classifies a task as B2, A2 or A1B1 from its task type, blocking flag and the events mapped to
 * it. Each classifier is a chain of early returns over helpers that split events into timing and
 * non-timing, check RTE versus BSW origin among timing events, and compare distinct periods and
 * offsets. A task with no events satisfies none of the three classifiers.
 */
package com.welnovik.rtecv.codechecker.util;

import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.scheduling.TaskType;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class TaskUtils {

    private TaskUtils() {
    }

    /**
     * True if any one holds: extended task, timing mixed with non-timing events, RTE and BSW
     * timing events together, or blocking.
     */
    public static boolean isB2Task(ImTask task) {
        if (isExtendedTask(task)) {
            return true;
        }

        if (isMixedTimingAndNonTimingEvents(task)) {
            return true;
        }

        if (isMixedRteAndBswTimingEvents(task)) {
            return true;
        }

        if (task.isBlocking()) {
            return true;
        }

        return false;
    }

    /**
     * Needs a basic, non-blocking task with only timing events, not both RTE and BSW, whose
     * periods or offsets differ; e.g. periods 10 and 20 with offset 0 give two distinct periods,
     * so A2.
     */
    public static boolean isA2Task(ImTask task) {
        if (isExtendedTask(task)) {
            return false;
        }

        if (task.isBlocking()) {
            return false;
        }

        if (!hasTimingEvent(task)) {
            return false;
        }

        if (hasNonTimingEvent(task)) {
            return false;
        }

        if (isMixedRteAndBswTimingEvents(task)) {
            return false;
        }

        if (isSamePeriodAndOffset(task)) {
            return false;
        }

        return true;
    }

    /**
     * A lone non-timing event qualifies before the timing checks; otherwise all timing events must
     * share one period and one offset. Two non-timing events fail, since the empty timing list
     * fails isSamePeriodAndOffset.
     */
    public static boolean isA1B1Task(ImTask task) {
        if (isExtendedTask(task)) {
            return false;
        }

        if (task.isBlocking()) {
            return false;
        }

        if (isSingleNonTimingEvent(task)) {
            return true;
        }

        if (isMixedTimingAndNonTimingEvents(task)) {
            return false;
        }

        if (isMixedRteAndBswTimingEvents(task)) {
            return false;
        }

        if (!isSamePeriodAndOffset(task)) {
            return false;
        }

        return true;
    }

    public static List<ImTimingEventInstance> getTimingEvents(ImTask task) {
        return task.getEvents().stream().filter(event -> event instanceof ImTimingEventInstance).map(event -> (ImTimingEventInstance) event).collect(Collectors.toList());
    }


    public static List<ImEventInstance> getNonTimingEvents(ImTask task) {
        return task.getEvents().stream().filter(event -> !(event instanceof ImTimingEventInstance)).collect(Collectors.toList());
    }

    public static boolean hasRteTimingEvents(ImTask task){
        return getTimingEvents(task).stream().anyMatch(event -> event.isRteEvent());
    }

    /**
     * Checks all events, unlike hasRteTimingEvents, which only checks timing events.
     */
    public static boolean hasBswEvent(ImTask task){
        return task.getEvents().stream().anyMatch(e -> e.isBswEvent());
    }
    
    public static boolean hasTimingEvent(ImTask task){
        return !getTimingEvents(task).isEmpty();
    }
    
    public static boolean hasNonTimingEvent(ImTask task){
        return !getNonTimingEvents(task).isEmpty();
    }
    
    private static boolean isExtendedTask(ImTask task) {
        return Objects.equals(TaskType.EXTENDED, task.getTaskType());
    }

    private static boolean isSingleNonTimingEvent(ImTask task) {
        return !hasTimingEvent(task) && getNonTimingEvents(task).size() == 1;
    }

    private static boolean isMixedRteAndBswTimingEvents(ImTask task) {
        final List<ImTimingEventInstance> timingEvents = getTimingEvents(task);

        final boolean hasRteTimingEvents = timingEvents.stream().anyMatch(event -> event.isRteEvent());
        // Both flags are read from the same list, so one event flagged both RTE and BSW alone
        // makes this true.
        final boolean hasBswTimingEvents = timingEvents.stream().anyMatch(event -> event.isBswEvent());

        return hasRteTimingEvents && hasBswTimingEvents;
    }

    private static boolean isMixedTimingAndNonTimingEvents(ImTask task) {
        return hasTimingEvent(task) && hasNonTimingEvent(task);
    }

    /**
     * Counts distinct values; no timing events yields empty arrays and false. Example: periods 10,
     * 10 and offsets 0, 5 give one period but two offsets, so false.
     */
    private static boolean isSamePeriodAndOffset(ImTask task) {
        final List<ImTimingEventInstance> timingEvents = getTimingEvents(task);

        final long[] periods = timingEvents.stream().mapToLong(event -> event.getPeriod()).distinct().toArray();
        final long[] offsets = timingEvents.stream().mapToLong(event -> event.getOffset()).distinct().toArray();

        return periods.length == 1 && offsets.length == 1;
    }
}
