/*
 * Emits C code fragments that copy implicit-access data for a task whose runnables are triggered
 * by OS timing events, choosing blocks by the current event instead of by a counter. The
 * constructor keeps only the task's timing events and builds activation groups without a period or
 * cycle length. It then builds one buffer update group per event from the distinct runnables of
 * those events. The generate methods wrap each buffer group's implicit reads or writes in an if
 * that tests Rte_CurrentEvent, and getEventMaskPattern builds the matching mask text from the
 * shutdown event and the timing events.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.util.patterns.PatternUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TaskFunctionB2Context {
    private static final int INDENT_AMOUNT = 4;
    private static final String INDENT = PatternUtils.getIndent(INDENT_AMOUNT);
    private static final String NL = PatternUtils.getLineSeparator();

    private ImTask task;
    private final ImIntermediateModel model;
    private final List<ExecutableActivationGroup> executableActivationGroups;
    private final Collection<BufferUpdateGroup> bufferUpdateGroups;

    public TaskFunctionB2Context(ImIntermediateModel model, ImTask task) {
        this.model = model;
        this.task = task;

        // Unlike TaskFunctionA2Context, no period or cycle length is derived here, so both
        // arguments are passed as null.
        executableActivationGroups = ExecutableActivationGroup.createExecutableActivationGroups(task, getEvents(), null, null);

        // getRunnableEntities reads the task's events, so task must be assigned before this call.
        bufferUpdateGroups = BufferUpdateGroup.createBufferUpdateGroupsByEvent(getRunnableEntities(), task);
    }

    /**
     * Filters instead of casting blindly, so non-timing events of the task are skipped rather than
     * throwing.
     */
    private List<ImTimingEventInstance> getEvents() {
        return task.getEvents().stream()
            .filter(event -> event instanceof ImTimingEventInstance)
            .map(event -> (ImTimingEventInstance)event)
            .collect(Collectors.toList());
    }

    public String getTaskName() {
        return task.getName();
    }

    public String getPartition() {
        return task.getPartition().getName();
    }

    public String getTaskPriority() {
        return Long.toString(task.getTaskPriority());
    }

    public List<ExecutableActivationGroup> getExecutableActivationGroups() {
        return executableActivationGroups;
    }

    public String getEventMaskPattern() {
        // The shutdown event comes first, followed by one copy of the same timing-event name per
        // timing event. For example, a task T with two timing events and no BSW event gives
        // Rte_OSShutdownEvent | Rte_OSTimingEvent_T_TE_### | Rte_OSTimingEvent_T_TE_###.
        final List<String> eventNames = new ArrayList<>();

        eventNames.add(getShutdownEvent());
        eventNames.addAll(Collections.nCopies(getEvents().size(), "Rte_OSTimingEvent_" + getTaskName() + "_TE_###"));

        return String.join(" | ", eventNames);
    }

    public String getShutdownEvent() {
        // This checks all task events, not only the timing ones, and one BSW event is enough to
        // select the SchM name.
        return task.getEvents().stream().anyMatch(e -> e.isBswEvent()) ? "SchM_OSShutdownEvent" : "Rte_OSShutdownEvent";
    }

    /**
     * distinct removes runnables triggered by several events, so each appears once in the list
     * given to the buffer groups.
     */
    private List<ImRunnableInstance> getRunnableEntities() {
        return getEvents().stream()
            .flatMap(event -> event.getExecutableInstances().stream())
            .distinct()
            .filter(exec -> exec instanceof ImRunnableInstance)
            .map(exec -> (ImRunnableInstance)exec)
            .collect(Collectors.toList());
    }

    public ImTask getTask() {
        return task;
    }

    private String getExecConditionForImplicitAccess(Collection<ImTimingEventInstance> events) {
        // With two events the result is ((Rte_CurrentEvent & Rte_OSTimingEvent_T_TE_###) != 0U) ||
        // followed by the same term again. With one or zero events it is the bare comparison
        // without outer parentheses, which the caller then wraps in if (...).
        if (events.size() > 1) {
            return String.join(" || ", Collections.nCopies(events.size(), "((Rte_CurrentEvent & Rte_OSTimingEvent_" + getTaskName() + "_TE_###) != 0U)"));
        }

        return "(Rte_CurrentEvent & Rte_OSTimingEvent_" + getTaskName() + "_TE_###) != 0U";
    }

    public boolean hasImplicitReadAccesses() {
        return getRunnableEntities().stream().anyMatch(runnable -> hasImplicitReadAccesses(runnable));
    }

    /**
     * A read counts as implicit if the read data is inter-core or if SenderReceiver reports that
     * single access as interruptible.
     */
    private boolean hasImplicitReadAccesses(ImRunnableInstance runnable) {
        return runnable.getDataReadAccesses().stream()
            .anyMatch(rvdi -> ImVariableDataInstanceInfo.isInterCore(model, rvdi)
                    || SenderReceiver.hasInterruptibleImplicitReadAccesses(Arrays.asList(rvdi)));
    }

    public boolean hasImplicitWriteAccesses() {
        return getRunnableEntities().stream().anyMatch(runnable -> hasImplicitWriteAccesses(runnable));
    }

    private boolean hasImplicitWriteAccesses(ImRunnableInstance runnable) {
        return runnable.getDataWriteAccesses().stream()
            .anyMatch(pvdi -> ImVariableDataInstanceInfo.isInterCore(model, pvdi)
                    || SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi)));
    }

    /**
     * Produces one if block per buffer group that has at least one implicit-read runnable; other
     * groups emit nothing, and the result is an empty string when no group qualifies.
     */
    public String generateImplicitReadAccessBlock() {
        final StringBuilder codefragment = new StringBuilder();

        for (BufferUpdateGroup group : bufferUpdateGroups) {
            final Collection<ImRunnableInstance> implicitReadRunnables = getImplicitReadRunnables(group.getRunnables());

            if (!implicitReadRunnables.isEmpty()) {
                codefragment.append(INDENT).append("if (").append(getExecConditionForImplicitAccess(group.getEvents())).append(")").append(NL);
                codefragment.append(INDENT).append("{").append(NL);

                codefragment.append(new ImplicitAccessBlockGenerator(model, implicitReadRunnables).generateImplicitReadAccessBlock());

                codefragment.append(INDENT).append("}").append(NL);
            }
        }

        return codefragment.toString();
    }

    /**
     * Mirrors generateImplicitReadAccessBlock, but filters by write accesses and uses the write
     * block generator.
     */
    public String generateImplicitWriteAccessBlock() {
        final StringBuilder codefragment = new StringBuilder();

        for (BufferUpdateGroup group : bufferUpdateGroups) {
            final Collection<ImRunnableInstance> implicitWriteRunnables = getImplicitWriteRunnables(group.getRunnables());

            if (!implicitWriteRunnables.isEmpty()) {
                codefragment.append(INDENT).append("if (").append(getExecConditionForImplicitAccess(group.getEvents())).append(")").append(NL);
                codefragment.append(INDENT).append("{").append(NL);

                codefragment.append(new ImplicitAccessBlockGenerator(model, implicitWriteRunnables).generateImplicitWriteAccessBlock());

                codefragment.append(INDENT).append("}").append(NL);
            }
        }

        return codefragment.toString();
    }

    /**
     * Keeps the input order and may return an empty list, which makes the callers skip that group.
     */
    private Collection<ImRunnableInstance> getImplicitReadRunnables(Collection<ImRunnableInstance> runnables) {
        return runnables.stream()
            .filter(runnable -> hasImplicitReadAccesses(runnable))
            .collect(Collectors.toList());
    }

    private Collection<ImRunnableInstance> getImplicitWriteRunnables(Collection<ImRunnableInstance> runnables) {
        return runnables.stream()
            .filter(runnable -> hasImplicitWriteAccesses(runnable))
            .collect(Collectors.toList());
    }
}
