/*
 * Models an OS task read from XML: the events it references by ID, its schedule, configured
 * priority and type, plus an unknown-task flag. initialize links the owning partition and then
 * derives four values in a fixed order. It gathers the task's mappings from its events by task
 * name, then computes blocking from those mappings. The mixed flag comes from the events alone,
 * and the effective priority replaces the configured one for unknown tasks. Until initialize runs,
 * the derived fields keep their defaults.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImRunnableInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "Task")
public class ImTask extends ImObject implements Initializeable {

    private ImPartition partition;

    @XmlElementWrapper(name = "eventInstances")
    @XmlElement(name = "eventInstanceRef")
    @XmlIDREF
    private List<ImEventInstance> events = new ArrayList<>();

    /** true if the task is unknown; schedule and priority then use fallback values */
    @XmlElement
    private boolean unknownTask;

    @XmlElement(name = "taskSchedule")
    private String taskSchedule;

    @XmlElement(name = "configuredPriority")
    private long configuredTaskPriority;

    @XmlElement(name = "taskType")
    private TaskType taskType;

    /**
     * Rebuilt by initialize from the events' mappings, keeping only those whose taskName equals
     * this task's name.
     */
    private List<ImEventToTaskMapping> eventToTaskMappings = new ArrayList<>();

    /**
     * <code>true</code> if at least one runnable has wait points
     */
    private boolean blocking;

    /**
     * True only when the events include at least one RTE event and at least one BSW event.
     */
    private boolean mixedEventTask;

    /**
     * Effective priority set by initialize; it is 0 before then.
     */
    private long taskPriority;

    /**
     * @return the events
     */
    public List<ImEventInstance> getEvents() {
        return events;
    }

    /**
     * @return the task priority, the highest possible value for unknown tasks
     */
    public long getTaskPriority() {
        return taskPriority;
    }

    /**
     * @return the taskSchedule
     */
    public String getTaskSchedule() {
        // Unknown tasks report the fixed text NON whatever taskSchedule holds. Known tasks return
        // the stored value, which is null if the XML has none.
        return unknownTask ? "NON" : taskSchedule;
    }

    /**
     * @return the blocking
     */
    public boolean isBlocking() {
        return blocking;
    }

    /**
     * @return the mixedEventTask
     */
    public boolean isMixedEventTask() {
        return mixedEventTask;
    }

    /**
     * @return the eventToTaskMappings
     */
    public List<ImEventToTaskMapping> getEventToTaskMappings() {
        return eventToTaskMappings;
    }

    /**
     * @return the partition
     */
    public ImPartition getPartition() {
        return partition;
    }

    /**
     * @return the taskType
     */
    public TaskType getTaskType() {
        return taskType;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        if (parent instanceof ImPartition) {
            partition = (ImPartition) parent;
        }

        // Order matters here, because initializeBlocking reads eventToTaskMappings and must run
        // after they are rebuilt. The last two steps read only fields from XML.
        initializeEventToTaskMappings();
        initializeBlocking();
        initializeMixedEventTask();
        initializeTaskPriority();
    }

    private void initializeTaskPriority() {
        // An unknown task gets Long.MAX_VALUE, which is the highest possible value. Otherwise
        // the configured priority is used.
        this.taskPriority = unknownTask ? Long.MAX_VALUE : configuredTaskPriority;
    }

    private void initializeMixedEventTask() {
        boolean hasRteEvent = false;
        boolean hasBswEvent = false;
        for (ImEventInstance eventInstance : events) {
            // Uses each event's own test, so a direct-call event counts by its executable's type,
            // and an event whose type is unset counts as neither. For example, one RTE and one BSW
            // event give true, while two RTE events give false.
            hasRteEvent |= eventInstance.isRteEvent();
            hasBswEvent |= eventInstance.isBswEvent();
        }
        mixedEventTask = hasRteEvent && hasBswEvent;
    }

    private void initializeEventToTaskMappings() {
        eventToTaskMappings.clear();
        // An event shared by several tasks contributes only the mappings naming this task. For
        // example, mappings for T1 and T2 on one event give task T1 just the first.
        eventToTaskMappings.addAll(events.stream()
                .map(ImEventInstance::getMappings)
                .flatMap(Collection::stream)
                .filter(mapping -> Objects.equals(mapping.getTaskName(), getName()))
                .collect(Collectors.toList()));
    }

    private void initializeBlocking() {
        // True if any mapped executable is a runnable instance with wait points. A null executable
        // fails the instanceof test and is skipped, and other executable kinds never make the task
        // blocking.
        blocking = eventToTaskMappings.stream()
                .map(ImEventToTaskMapping::getExecutableInstance)
                .filter(executable -> executable instanceof ImRunnableInstance)
                .map(executable -> (ImRunnableInstance) executable)
                .anyMatch(runnable -> runnable.isWaitPoints());
    }

}
