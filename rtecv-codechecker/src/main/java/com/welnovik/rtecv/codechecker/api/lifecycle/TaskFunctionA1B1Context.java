/*
 * Presents an A1 or B1 OS task to its task function template: its name, its priority, its
 * scenario, its executable entities in comparator order, and its implicit read and write access
 * blocks. Every runnable query starts from getExecutableEntities and keeps only runnable
 * instances. A runnable counts as reading (or writing) implicitly when any one of its read (or
 * write) accesses is inter-core in the model, or when SenderReceiver reports an interruptible
 * implicit access for it. Each access block is produced by ImplicitAccessBlockGenerator from the
 * runnables selected in this way. All lists are recomputed on each call.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.util.EventToTaskMappingComparator;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class TaskFunctionA1B1Context {

    private static final String SCENARIO_A1 = "A1";
    private static final String SCENARIO_B1 = "B1";

    private final ImTask task;
    private final ImIntermediateModel model;

    public TaskFunctionA1B1Context(ImIntermediateModel model, ImTask task) {
        this.model = model;
        this.task = task;
    }

    public String getTaskName() {
        return task.getName();
    }

    /**
     * Any timing event selects A1, whether or not it is a BSW event; a task without events is B1.
     */
    public String getScenario() {
        if (task.getEvents().stream()
                .anyMatch(event -> event instanceof ImTimingEventInstance)) {
            return SCENARIO_A1;
        }
        return SCENARIO_B1;
    }

    /**
     * Yields one entry per event-to-task mapping, in the order of EventToTaskMappingComparator,
     * with no duplicate removal.
     */
    public List<ImExecutableInstance> getExecutableEntities() {
        return task.getEventToTaskMappings().stream()
                .sorted(new EventToTaskMappingComparator())
                .map(eventMapping -> eventMapping.getExecutableInstance())
                .collect(Collectors.toList());
    }

    /**
     * Priority rendered as a decimal string; for example, 5 becomes "5".
     */
    public String getTaskPriority() {
        return Long.toString(task.getTaskPriority());
    }

    /**
     * Drops any executable instance that is not a runnable instance.
     */
    private List<ImRunnableInstance> getRunnableEntities() {
        return getExecutableEntities().stream()
                .filter(exec -> exec instanceof ImRunnableInstance)
                .map(exec -> (ImRunnableInstance) exec)
                .collect(Collectors.toList());
    }

    private List<ImRunnableInstance> getImplicitReadRunnables() {
        return getRunnableEntities().stream()
                .filter(runnable -> hasImplicitReadAccesses(runnable))
                .collect(Collectors.toList());
    }

    private List<ImRunnableInstance> getImplicitWriteRunnables() {
        return getRunnableEntities().stream()
                .filter(runnable -> hasImplicitWriteAccesses(runnable))
                .collect(Collectors.toList());
    }

    public boolean hasImplicitReadAccesses() {
        return getRunnableEntities().stream()
                .anyMatch(runnable -> hasImplicitReadAccesses(runnable));
    }

    /**
     * Each access is tested on its own, wrapped in a one-element list for SenderReceiver; one
     * matching access is enough.
     */
    private boolean hasImplicitReadAccesses(ImRunnableInstance runnable) {
        return runnable.getDataReadAccesses().stream()
                .anyMatch(rvdi -> ImVariableDataInstanceInfo
                        .isInterCore(model, rvdi)
                        || SenderReceiver.hasInterruptibleImplicitReadAccesses(
                                Arrays.asList(rvdi)));
    }

    /**
     * Only the runnables that pass the implicit-read filter are given to the generator.
     */
    public String generateImplicitReadAccessBlock() {
        return new ImplicitAccessBlockGenerator(model,
                getImplicitReadRunnables()).generateImplicitReadAccessBlock();
    }

    public boolean hasImplicitWriteAccesses() {
        return getRunnableEntities().stream()
                .anyMatch(runnable -> hasImplicitWriteAccesses(runnable));
    }

    /**
     * Same rule as the read case, applied to write accesses and the write variant of the
     * SenderReceiver check.
     */
    private boolean hasImplicitWriteAccesses(ImRunnableInstance runnable) {
        return runnable.getDataWriteAccesses().stream()
                .anyMatch(pvdi -> ImVariableDataInstanceInfo
                        .isInterCore(model, pvdi)
                        || SenderReceiver.hasInterruptibleImplicitWriteAccesses(
                                Arrays.asList(pvdi)));
    }

    /**
     * Only the runnables that pass the implicit-write filter are given to the generator.
     */
    public String generateImplicitWriteAccessBlock() {
        return new ImplicitAccessBlockGenerator(model,
                getImplicitWriteRunnables())
                        .generateImplicitWriteAccessBlock();
    }
}
