/*
 * Represents a C function as a node in the call graph, linked to the calls it makes and receives,
 * with its parameters, data transfers and accessed variables. Task contexts, ISR status and
 * condition checks come from walking the callers upward, and each walk carries a set of visited
 * functions so recursive call chains end. From the task contexts it derives priorities, cores and
 * preemption, and canInterrupt combines them with special rules for RteCommonInit to decide
 * whether this function may interrupt another. Data consistency is judged from the mechanisms on
 * the incoming calls.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import com.welnovik.rtecv.datamodel.introspection.transfer.DataConsistencyMechanism;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.transfer.FunctionCall;
import com.welnovik.rtecv.datamodel.introspection.transfer.GuardCondition;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.util.files.ApiUtils;
import com.ibm.icu.impl.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class Function {

    private final String name;
    /**
     * Starts as an empty location so getRange, getFileName and toString work before a real one is
     * set; setFileLocation ignores null to keep that.
     */
    private FileLocation fileLocation = new FileLocation();
    private final Set<FunctionCall> calledFunctionCalls = new LinkedHashSet<>();
    private final Set<FunctionCall> callingFunctionCalls = new LinkedHashSet<>();
    private Map<String, Variable> parameters = new LinkedHashMap<>();
    private List<DataTransfer> dataTransfers = new ArrayList<>();
    private final Set<Variable> accessedVariables = new LinkedHashSet<>();
    private boolean isStatic = false;

    public Function(String name) {
        this.name = name;
    }

    public List<DataTransfer> getDataTransfers() {
        return dataTransfers;
    }

    public void setFileLocation(FileLocation fileLocation) {
        if (fileLocation != null) {
            this.fileLocation = fileLocation;
        }
    }

    public String getName() {
        return name;
    }

    public Set<Function> getCalledFunctions() {
        return getCalledFunctionCalls().stream() //
                .map(call -> call.getCalledFunction()) //
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<Function> getCallingFunctions() {
        return getCallingFunctionCalls().stream() //
                .map(call -> call.getCallingFunction()) //
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<FunctionCall> getCalledFunctionCalls() {
        return calledFunctionCalls;
    }

    public Set<FunctionCall> getCallingFunctionCalls() {
        return callingFunctionCalls;
    }

    public Set<Task> getTaskContexts() {
        return getTaskContexts(new HashSet<>());
    }

    /**
     * Each caller is walked only once, so a recursive call adds nothing and ends the walk.
     */
    protected Set<Task> getTaskContexts(Set<Function> visited) {
        // One visited set is shared by the whole walk, so a caller reached by two paths
        // contributes once; with no callers the result is empty.
        return !visited.add(this) ? Collections.emptySet() : getCallingFunctions().stream() //
                .flatMap(func -> func.getTaskContexts(visited).stream()) //
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * False when no task context is found; otherwise every task must be an RTE task context.
     */
    public boolean isRteTaskContext() {
        Set<Task> tasks = getTaskContexts();
        return !tasks.isEmpty() && tasks.stream().allMatch(task -> task.isRteTaskContext());
    }

    /**
     * Lowest priority among preemptive tasks only, or -1 if there are none.
     */
    public long getMinPriority() {
        return getTaskContexts().stream() //
                .filter(task -> task.isPreemptive()) //
                .mapToLong(task -> task.getPriority()) //
                .min() //
                .orElse(-1);
    }

    /**
     * Highest priority among all tasks, or Long.MAX_VALUE if there are none. A function without
     * tasks therefore counts as higher than any other whose minimum is below Long.MAX_VALUE.
     */
    public long getMaxPriority() {
        return getTaskContexts().stream() //
                .mapToLong(task -> task.getPriority()) //
                .max()
                .orElse(Long.MAX_VALUE);
    }

    public Set<Integer> getCoreAccess() {
        return getTaskContexts().stream()
                .flatMap(task -> task.getCoreAccess().stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Order matters: the RteCommonInit rules win over everything, ISR contexts come next, then
     * unknown tasks, and only then cores and priorities.
     */
    public boolean canInterrupt(Function otherFunction) {
        // special cases for RteCommonInit
        if (ApiUtils.isRteCommonInitFunction(getName()) && otherFunction.isRteTaskContext()) {
            return false;
        } else if (ApiUtils.isRteCommonInitFunction(otherFunction.getName()) && this.isRteTaskContext()) {
            return false;
        } else if (ApiUtils.isRteCommonInitFunction(otherFunction.getName()) && Objects.equals(getName(), otherFunction.getName())) {
            return false;
        }

        // isr contexts always interrupt; unknown tasks interrupt unless both run in the same single task
        if (isIsrContext() || otherFunction.isIsrContext()) {
            // Reached when either side is an ISR context, regardless of cores or priority.
            return true;
        } else if (isUnknownTask() || otherFunction.isUnknownTask()) {
            // With an unknown task on either side, interruption is assumed unless both run in the
            // same one task.
            return !isSameSingleTask(otherFunction);
        } else { // both are known, non-isr task contexts
            if (!isSameSingleCore(otherFunction)) {
                // not same single core -> interrupt others
                return true;
            } else {
                // On one shared core, e.g. this max 5 and the other preemptive with min 3 gives 5
                // > 3, so true; a min of 5 gives false, and a non-preemptive other is never
                // interrupted here.
                return otherFunction.isPreemptive() && isHigherPriority(otherFunction);
            }
        }
    }

    private boolean isHigherPriority(Function otherFunction) {
        return getMaxPriority() > otherFunction.getMinPriority();
    }

    private boolean isSameSingleCore(Function otherFunction) {
        Set<Integer> coreAccess = getCoreAccess();
        // Needs exactly one core on both sides: {0} and {0} match, while {0, 1} and {0, 1} do not.
        return coreAccess.size() == 1 && coreAccess.equals(otherFunction.getCoreAccess());
    }

    private boolean isSameSingleTask(Function otherFunction) {
        Set<Task> tasks = getTaskContexts();
        return tasks.size() == 1 && tasks.equals(otherFunction.getTaskContexts());
    }

    public boolean isUnknownTask() {
        return getTaskContexts().stream()
                .anyMatch(task -> task.isUnknownTask());
    }

    public Map<String, Variable> getParameters() {
        return parameters;
    }

    public boolean isPreemptive() {
        return getTaskContexts().stream()
                .anyMatch(task -> task.isPreemptive());
    }

    public boolean isIsrContext() {
        return isIsrContext(new HashSet<>());
    }

    /**
     * Each caller is walked only once; a recursive call is no ISR context of its own.
     */
    protected boolean isIsrContext(Set<Function> visited) {
        // A function with no callers counts as an ISR context. A function reached again through
        // recursion yields false, so a cycle alone never makes one.
        return visited.add(this) && (getCallingFunctions().isEmpty() || getCallingFunctions().stream()
                .anyMatch(func -> func.isIsrContext(visited)));
    }

    public Pair<Integer, Integer> getRange() {
        return fileLocation.getRange();
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setIsStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public String getFileName() {
        return fileLocation.getFileName();
    }

    /**
     * Empty unless calledFunction is a callee. Each data transfer whose function context lacks
     * calledFunction is keyed by its destination variable, and a later transfer to the same
     * variable replaces an earlier one.
     */
    public Map<Variable, DataTransfer> getContext(Function calledFunction) {
        if (!getCalledFunctions().contains(calledFunction)) {
            return Collections.emptyMap();
        }
        Map<Variable, DataTransfer> result = new LinkedHashMap<>();
        for (DataTransfer dataTransfer : getDataTransfers()) {
            if (!dataTransfer.getFunctionContext().contains(calledFunction)) {
                result.put(dataTransfer.getDestination().getVariable(), dataTransfer);
            }
        }
        return result;
    }

    /**
     * True if the conditions are false in this context, or in the context of every caller. A
     * function without callers, or one reached again through a recursive call, only checks its
     * own context.
     */
    public boolean isFalseCondition(List<GuardCondition> conditions, Function calledFunction) {
        return isFalseCondition(conditions, calledFunction, new HashSet<>());
    }

    /**
     * The caller is asked with this function as its callee, so the caller's own context for this
     * call is used. Each caller gets its own copy of the path, so sibling branches do not block
     * each other.
     */
    private boolean isFalseCondition(List<GuardCondition> conditions, Function calledFunction, Set<Function> callPath) {
        return IntrospectionUtils.isFalseCondition(conditions, getContext(calledFunction)) ||
                !getCallingFunctions().isEmpty() && callPath.add(this) && getCallingFunctions().stream()
                        .allMatch(func -> func.isFalseCondition(conditions, this, new HashSet<>(callPath)));
    }

    public Set<DataConsistencyMechanism> getInheritedDataConsistency() {
        // Empty when there are no callers or any incoming call has no mechanism; otherwise the
        // union is returned, e.g. {A} and {B} give {A, B}, while {A} and {} give {}.
        return getCallingFunctionCalls().isEmpty() || getCallingFunctionCalls().stream()
                .anyMatch(call -> call.getDataConsistency().isEmpty()) ?
                Collections.emptySet() :
                getCallingFunctionCalls().stream()
                        .flatMap(call -> call.getDataConsistency().stream())
                        .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public boolean isDifferentInheritedDataConsistency() {
        // Compares every incoming call's set with the first one's; with zero or one caller the
        // result is false.
        Set<DataConsistencyMechanism> dataConsistency = getCallingFunctionCalls().stream()
                .map(call -> call.getDataConsistency())
                .findFirst()
                .orElse(Collections.emptySet());
        return getCallingFunctionCalls().stream()
                .anyMatch(call -> !Objects.equals(call.getDataConsistency(), dataConsistency));
    }

    public Set<Variable> getAccessedVariables() {
        return accessedVariables;
    }

    @Override
    public String toString() {
        // The name, followed by the location in parentheses when one is known.
        StringBuilder functionString = new StringBuilder();
        functionString.append(name);
        if (!fileLocation.toString().isEmpty()) {
            functionString.append(" (");
            functionString.append(fileLocation.toString());
            functionString.append(")");
        }
        return functionString.toString();
    }
}
