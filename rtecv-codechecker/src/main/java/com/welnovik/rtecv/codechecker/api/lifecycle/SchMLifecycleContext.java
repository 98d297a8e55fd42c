/*
 * Wraps one partition for the SchM lifecycle templates, exposing the partition name, the name of
 * its SchM default schedule table and the B2 tasks that carry BSW timing events. The schedule
 * table is read once, at construction. The task queries walk the partition's tasks again on every
 * call. A BSW timing event here is an event that reports isBswEvent and is also an
 * ImTimingEventInstance.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.util.TaskUtils;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImScheduleTable;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;

import java.util.LinkedList;
import java.util.List;

public class SchMLifecycleContext {

    private final ImPartition partition;

    private final ImScheduleTable schMDefaultScheduleTable;

    public SchMLifecycleContext(ImPartition partition) {
        this.partition = partition;
        this.schMDefaultScheduleTable = partition.getSchMDefaultScheduleTable();
    }

    public String getBswPartition() {
        return this.partition.getName();
    }

    /**
     * Returns the empty string unless some task has a BSW timing event and the table is non-null.
     * A partition that has a table but no such events therefore also yields "".
     */
    public String getSchMDefaultScheduleTableName() {
        String result = "";
        if (hasTimingEvents() && schMDefaultScheduleTable != null) {
            result = schMDefaultScheduleTable.getName();
        }
        return result;
    }

    /**
     * Keeps the partition's task order and returns a new list on each call; an empty partition
     * yields an empty list.
     */
    public List<ImTask> getExtendedTasks() {
        List<ImTask> extendedTasks = new LinkedList<>();
        for (ImTask task : partition.getTasks()) {
            if (TaskUtils.isB2Task(task) && hasBswTimingEvents(task)) {
                extendedTasks.add(task);
            }
        }
        return extendedTasks;
    }

    /**
     * Stops at the first task with a BSW timing event; a partition without tasks yields false.
     */
    public boolean hasTimingEvents() {
        boolean hasTimingEvts = false;

        for (ImTask task : partition.getTasks()) {
            if (hasBswTimingEvents(task)) {
                hasTimingEvts = true;
                break;
            }
        }

        return hasTimingEvts;
    }

    private boolean hasBswTimingEvents(ImTask task) {
        boolean hasBswEvents = false;

        for (ImEventInstance event : task.getEvents()) {
            // Both conditions must hold on the same event: a non-timing BSW event or a non-BSW
            // timing event does not count.
            if (event.isBswEvent() && event instanceof ImTimingEventInstance) {
                hasBswEvents = true;
                break;
            }
        }

        return hasBswEvents;
    }
}
