/*
 * Computes the timing of a periodic task from its timing events and emits C code fragments that
 * copy implicit-access data for the runnables it executes. The constructor derives a base task
 * period as the GCD of event periods and offsets and a cycle length as their LCM. It then builds
 * activation groups and splits their runnables into those from groups without an execution
 * condition and those found only in conditioned groups, grouping the latter into buffer update
 * groups. The generate methods read this precomputed state: unconditional runnables get one plain
 * block, and conditional ones get one block per buffer group, guarded by a test on the task's
 * execution counter. All derived state is fixed at construction, so the model and task must be
 * complete before the object is built.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.util.patterns.PatternUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class TaskFunctionA2Context {
    private static final int INDENT_AMOUNT = 4;
    private static final String INDENT = PatternUtils.getIndent(INDENT_AMOUNT);
    private static final String NL = PatternUtils.getLineSeparator();

    public static final String TYPE_UINT8 = "uint8";
    public static final String TYPE_UINT16 = "uint16";
    public static final String TYPE_UINT32 = "uint32";

    /**
     * This is the number of values a uint8 holds, not its largest value; it is compared with a
     * strict less-than, so a largest counter value of 255 still selects uint8. MAX_VALUE_UINT16 is
     * therefore 65536.
     */
    private static final int MAX_VALUE_UINT8 = 256;
    private static final int MAX_VALUE_UINT16 = MAX_VALUE_UINT8 * MAX_VALUE_UINT8;

    private final ImTask task;
    private final List<ExecutableActivationGroup> executableActivationGroups;
    private final Collection<BufferUpdateGroup> bufferUpdateGroups;
    /**
     * Base activation period; the event periods and offsets used in the generated conditions are
     * divided by it.
     */
    private final long taskPeriod;
    /**
     * LCM of all event periods and positive offsets; the execution counter is sized for
     * cycleLength / taskPeriod values.
     */
    private final long cycleLength;

    private final ImIntermediateModel model;

    /**
     * Deduplicated runnables from groups that have no execution condition.
     */
    private final List<ImRunnableInstance> noConditionRunnables;
    /**
     * Runnables found only in conditioned groups; any runnable already in noConditionRunnables is
     * dropped, so no runnable is in both lists.
     */
    private final List<ImRunnableInstance> conditionRunnables;

    public TaskFunctionA2Context(ImIntermediateModel model, ImTask task) {
        this.model = model;
        this.task = task;

        // Every event of the task is cast to a timing event, so any other event type makes the
        // constructor throw ClassCastException.
        final List<ImTimingEventInstance> timingEvents = task.getEvents().stream()
            .map(event -> (ImTimingEventInstance)event)
            .collect(Collectors.toList());

        // Minimum offset over all events, or 0 when the task has no events.
        final long minOffset = getMinOffset(timingEvents);

        // Offsets are shifted by minOffset first, so a common start delay does not shrink the GCD.
        // Example: periods 10 and 20 with offsets 5 and 15 normalize to 0 and 10, giving gcd(10,
        // 20, 10) = 10, which is not below 5 and is kept.
        long taskPeriodValue = calcTaskPeriod(minOffset, timingEvents);

        // fall back to unnormalized offsets when the period is smaller than the minimum offset
        if (taskPeriodValue < minOffset) {
            // Example: periods 10 and 20 with offsets 15 and 25 normalize to 0 and 10 and give 10,
            // which is below 15; recomputing with raw offsets gives gcd(10, 15, 20, 25) = 5.
            taskPeriodValue = calcTaskPeriod(0, timingEvents);
        }

        this.taskPeriod = taskPeriodValue;
        // Example: periods 10 and 20 with offsets 5 and 15 give lcm(10, 5, 20, 15) = 60, so a task
        // period of 10 yields 6 activations per cycle.
        this.cycleLength = calcCycleLength(timingEvents);

        // The activation groups receive the derived period and cycle length, so both must be
        // assigned before this call.
        executableActivationGroups = ExecutableActivationGroup.createExecutableActivationGroups(task, timingEvents, taskPeriod, cycleLength);

        noConditionRunnables = executableActivationGroups.stream()
            .filter(eag -> !eag.getExecutionCondition().isPresent())
            .flatMap(eag -> eag.getExecutables().stream())
            .distinct()
            .filter(exec -> exec instanceof ImRunnableInstance)
            .map(exec -> (ImRunnableInstance)exec)
            .collect(Collectors.toList());

        conditionRunnables = executableActivationGroups.stream()
            .filter(eag -> eag.getExecutionCondition().isPresent())
            .flatMap(eag -> eag.getExecutables().stream())
            .distinct()
            .filter(exec -> exec instanceof ImRunnableInstance)
            .map(exec -> (ImRunnableInstance)exec)
            .filter(runnable -> !noConditionRunnables.contains(runnable))
            .collect(Collectors.toList());

        // Only the conditional runnables go into buffer groups; the unconditional ones are emitted
        // as a single block by the NoExecCondition generators.
        bufferUpdateGroups = BufferUpdateGroup.createBufferUpdateGroupsByPeriodOffset(conditionRunnables, task);
    }

    /**
     * Folds the periods and positive offsets into an LCM with BigInteger, then narrows with
     * longValue, which keeps only the low 64 bits if the result exceeds the long range. Returns 0
     * when there are no events.
     */
    private long calcCycleLength(List<ImTimingEventInstance> timingEvents) {
        BigInteger cycleLengthValue = null;

        for (ImTimingEventInstance event : timingEvents) {
            final BigInteger eventPeriod = BigInteger.valueOf(event.getPeriod());
            cycleLengthValue = cycleLengthValue != null ? calcLeastCommonMultiple(cycleLengthValue, eventPeriod) : eventPeriod;

            // A zero offset is skipped because an LCM with 0 would make the whole result 0.
            if (event.getOffset() > 0)
                cycleLengthValue = calcLeastCommonMultiple(cycleLengthValue, BigInteger.valueOf(event.getOffset()));
        }

        return cycleLengthValue != null ? cycleLengthValue.longValue() : 0;
    }

    private long getMinOffset(List<ImTimingEventInstance> events) {
        return events.stream()
            .mapToLong(event -> event.getOffset())
            .min()
            .orElse(0);
    }

    /**
     * Same fold as calcCycleLength but with GCD, taking offsets relative to minOffset and folding
     * in only positive ones. Returns 0 when there are no events.
     */
    private long calcTaskPeriod(long minOffset, List<ImTimingEventInstance> timingEvents) {
        BigInteger taskPeriodValue = null;

        for (ImTimingEventInstance event : timingEvents) {
            final BigInteger eventPeriod = BigInteger.valueOf(event.getPeriod());
            taskPeriodValue = taskPeriodValue != null ? taskPeriodValue.gcd(eventPeriod) : eventPeriod;
            final long normalizedOffset = event.getOffset() - minOffset;
            if (normalizedOffset > 0)
                taskPeriodValue = taskPeriodValue.gcd(BigInteger.valueOf(normalizedOffset));
        }

        return taskPeriodValue != null ? taskPeriodValue.longValue() : 0;
    }

    private BigInteger calcLeastCommonMultiple(BigInteger a, BigInteger b) {
        // Computes |a * b| / gcd(a, b); if both arguments are 0 the gcd is 0 and the division
        // throws ArithmeticException.
        return a.multiply(b).abs().divide(a.gcd(b));
    }

    public String getTaskName() {
        return task.getName();
    }

    public List<ExecutableActivationGroup> getExecutableActivationGroups() {
        return executableActivationGroups;
    }

    public long getActivationsPerCycle() {
        // With no events both values are 0, and this division throws ArithmeticException.
        return cycleLength / taskPeriod;
    }

    public String getExecutionCounterDatatype() {
        // Counter values run from 0 to activations minus 1, so the largest value decides the
        // width. For example, 6 activations give 5, which selects uint8, while 300 activations
        // give 299 and select uint16.
        final long maxValueForVariable = getActivationsPerCycle() - 1;

        final String executionCounterDatatype;
        if (maxValueForVariable < MAX_VALUE_UINT8) {
            executionCounterDatatype = TYPE_UINT8;
        } else if (maxValueForVariable < MAX_VALUE_UINT16) {
            executionCounterDatatype = TYPE_UINT16;
        } else {
            executionCounterDatatype = TYPE_UINT32;
        }
        return executionCounterDatatype;
    }

    public String getTaskPriority() {
        return Long.toString(task.getTaskPriority());
    }

    /**
     * Not deduplicated: a runnable in several groups appears once per group, which does not change
     * the anyMatch results built on it.
     */
    private List<ImRunnableInstance> getRunnableEntities() {
        return getExecutableActivationGroups().stream()
            .flatMap(group -> group.getExecutables().stream())
            .filter(exec -> exec instanceof ImRunnableInstance)
            .map(exec -> (ImRunnableInstance)exec)
            .collect(Collectors.toList());
    }

    private List<ImRunnableInstance> getImplicitReadRunnables(Collection<ImRunnableInstance> runnables) {
        return runnables.stream()
            .filter(runnable -> hasImplicitReadAccesses(runnable))
            .collect(Collectors.toList());
    }

    private List<ImRunnableInstance> getImplicitWriteRunnables(Collection<ImRunnableInstance> runnables) {
        return runnables.stream()
            .filter(runnable -> hasImplicitWriteAccesses(runnable))
            .collect(Collectors.toList());
    }

    /**
     * A write counts as implicit if the written data is inter-core or if SenderReceiver reports
     * that single access as interruptible.
     */
    private boolean hasImplicitWriteAccesses(ImRunnableInstance runnable) {
        return runnable.getDataWriteAccesses().stream()
            .anyMatch(pvdi -> ImVariableDataInstanceInfo.isInterCore(model, pvdi)
                    || SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi)));
    }

    private boolean hasImplicitReadAccesses(ImRunnableInstance runnable) {
        return runnable.getDataReadAccesses().stream()
            .anyMatch(rvdi -> ImVariableDataInstanceInfo.isInterCore(model, rvdi)
                    || SenderReceiver.hasInterruptibleImplicitReadAccesses(Arrays.asList(rvdi)));
    }

    public boolean hasImplicitReadAccesses() {
        return getRunnableEntities().stream().anyMatch(runnable -> hasImplicitReadAccesses(runnable));
    }

    /**
     * Produces one unguarded block for the unconditional runnables that have implicit reads, or an
     * empty string when none do.
     */
    public String generateImplicitReadAccessNoExecConditionBlock() {
        final StringBuilder codefragment = new StringBuilder();
        final List<ImRunnableInstance> implicitReadRunnables = getImplicitReadRunnables(noConditionRunnables);

        if (!implicitReadRunnables.isEmpty()) {
            codefragment.append(new ImplicitAccessBlockGenerator(model, implicitReadRunnables).generateImplicitReadAccessBlock());
        }

        return codefragment.toString();
    }

    /**
     * Produces one if block per buffer group with at least one implicit-read runnable, in the
     * iteration order of bufferUpdateGroups; groups without such runnables emit nothing.
     */
    public String generateImplicitReadAccessExecConditionBlock() {
        final StringBuilder codefragment = new StringBuilder();

        for (BufferUpdateGroup group : bufferUpdateGroups) {
            final List<ImRunnableInstance> implicitReadRunnables = getImplicitReadRunnables(group.getRunnables());

            if (!implicitReadRunnables.isEmpty()) {
                codefragment.append(INDENT).append("if (").append(getExecConditionForImplicitAccess(group.getEvents())).append(")").append(NL);
                codefragment.append(INDENT).append("{").append(NL);

                codefragment.append(new ImplicitAccessBlockGenerator(model, implicitReadRunnables).generateImplicitReadAccessBlock());

                codefragment.append(INDENT).append("}").append(NL);
            }
        }

        return codefragment.toString();
    }

    public boolean hasImplicitWriteAccesses() {
        return getRunnableEntities().stream().anyMatch(runnable -> hasImplicitWriteAccesses(runnable));
    }

    public String generateImplicitWriteAccessNoExecConditionBlock() {
        final StringBuilder codefragment = new StringBuilder();
        final List<ImRunnableInstance> implicitWriteRunnables = getImplicitWriteRunnables(noConditionRunnables);

        if (!implicitWriteRunnables.isEmpty()) {
            codefragment.append(new ImplicitAccessBlockGenerator(model, implicitWriteRunnables).generateImplicitWriteAccessBlock());
        }

        return codefragment.toString();
    }

    /**
     * Mirrors the read variant, but filters by write accesses and uses the write block generator.
     */
    public String generateImplicitWriteAccessExecConditionBlock() {
        final StringBuilder codefragment = new StringBuilder();

        for (BufferUpdateGroup group : bufferUpdateGroups) {
            final List<ImRunnableInstance> implicitWriteRunnables = getImplicitWriteRunnables(group.getRunnables());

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
     * An event at the base period fires on every activation, so no condition is returned. An event
     * at the cycle length fires only when the counter equals its offset in base periods. Several
     * conditions are parenthesized and joined with ||.
     */
    private String getExecConditionForImplicitAccess(Collection<ImTimingEventInstance> events) {
        final List<String> executionConditions = new ArrayList<>();
        for (ImTimingEventInstance event : events) {
            // One event at the base period makes the whole group unconditional and discards any
            // conditions already collected for earlier events.
            if (event.getPeriod() == taskPeriod) {
                return "";
            }

            if (event.getPeriod() == cycleLength) {
                // Example: with task period 10, cycle length 60 and offset 30, the condition is
                // Rte_ExecutionCounter_T == 3U for a task named T.
                executionConditions.add(String.format("Rte_ExecutionCounter_%s == %dU", task.getName(), event.getOffset() / taskPeriod));
                continue;
            }

            // (Rte_ExecutionCounter_<TaskName> % <PeriodCycleValue>U) == <OffsetCycleValue>U
            final long periodCycleValue = event.getPeriod() / taskPeriod;
            final long offsetCycleValue = event.getOffset() / taskPeriod;
            // Example: task period 10, event period 20 and offset 10 give (Rte_ExecutionCounter_T
            // % 2U) == 1U; the %% in the format string emits a literal %.
            executionConditions.add(String.format("(Rte_ExecutionCounter_%s %% %dU) == %dU", task.getName(), periodCycleValue, offsetCycleValue));
        }

        // Each loop pass either returns or adds a condition, so this is reached only when events
        // is empty.
        if (executionConditions.isEmpty()) {
            return "";
        }

        if (executionConditions.size() == 1) {
            return executionConditions.get(0);
        }

        return "(" + String.join(") || (", executionConditions) + ")";
    }
}
