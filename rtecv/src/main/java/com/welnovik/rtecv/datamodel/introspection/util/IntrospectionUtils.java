package com.welnovik.rtecv.datamodel.introspection.util;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.ConstantAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.transfer.GuardCondition;
import com.welnovik.rtecv.datamodel.introspection.transfer.VariableAccess;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignalGroup;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds Rte API names from the model and matches them against function names found by
 * introspection.
 */
public interface IntrospectionUtils {

    /**
     * Compute API name of a signal by using the name of designated rte CBK function for that signal.
     *
     * @param signal the signal
     * @return the CBK function name for receive COM signals and signal groups, otherwise null
     */
    static String getApiName(ImAbstractSignal signal) {
        // receive COM signal => get api name for cbk rte function
        if (signal instanceof ImReceiveComSignal || signal instanceof ImReceiveComSignalGroup) {
            // Only receive COM signals and signal groups have a callback. For other kinds the null
            // result never equals a function name in getReceiveSignal.
            return ApiUtils.getCOMCbkFunctionNameForSignal(signal.getName());
        }

        return null;
    }

    /**
     * Generates API name of an explicit com API variable data instance.
     *
     * @param vdi the variable data instance
     * @return the API name, for non Rte write and read instances null
     */
    static String getExplicitApiName(ImAbstractVariableDataInstance vdi) {
        // format: componentTypeName_portName_vdiName
        String symbol = String.format("%s_%s_%s", vdi.getPortInstance().getSwComponentInstance().getTypeName(),
                vdi.getPortInstance().getName(), vdi.getName());
        // Component type "Swc", port "P" and element "D" give "Rte_Write_Swc_P_D" for a P instance
        // and "Rte_Read_Swc_P_D" for an R instance.
        String api = null;
        if (vdi instanceof ImPVariableDataInstance) {
            api = "Rte_Write_" + symbol;
        } else if (vdi instanceof ImRVariableDataInstance) {
            api = "Rte_Read_" + symbol;
        }
        return api;
    }

    /**
     * Generates API name of an explicit com API variable data instance for mapping file.
     *
     * @param vdi the variable data instance
     * @return the API name, for non Rte write and read instances null
     */
    static String getExplicitApiMappingName(ImAbstractVariableDataInstance vdi) {
        // format: portName_vdiName
        String symbol = String.format("%s_%s", vdi.getPortInstance().getName(), vdi.getName());
        // Without the component type, port "P" and element "D" give "Rte_Write_P_D".
        String api = null;
        if (vdi instanceof ImPVariableDataInstance) {
            api = "Rte_Write_" + symbol;
        } else if (vdi instanceof ImRVariableDataInstance) {
            api = "Rte_Read_" + symbol;
        }
        return api;
    }

    /**
     * Generates API names for implicit Rte APIs of variable data instance.
     * <ul>
     * <li>Rte write: Rte_IWrite_* and Rte_IWriteRef_*</li>
     * <li>Rte read: Rte_IRead_* and Rte_IReadRef_*</li>
     * </ul>
     *
     * @param vdi the variable data instance
     * @return the list of api names
     */
    static List<String> getImplicitApiNames(ImAbstractVariableDataInstance vdi) {
        List<String> apiNames = new ArrayList<>();
        // format: runnableName_portName_vdiName
        for (ImRunnableInstance runnable : vdi.getImplicitRunnables()) {
            // Each implicit runnable adds two names, with the value API before the Ref API.
            // Runnable "Run1", port "P" and element "D" on a P instance give "Rte_IWrite_Run1_P_D"
            // and "Rte_IWriteRef_Run1_P_D". The list is empty when there are no implicit runnables
            // or the instance is neither P nor R.
            String symbol = String.format("%s_%s_%s", runnable.getName(), vdi.getPortInstance().getName(),
                    vdi.getName());
            if (vdi instanceof ImPVariableDataInstance) {
                apiNames.add("Rte_IWrite_" + symbol);
                apiNames.add("Rte_IWriteRef_" + symbol);
            } else if (vdi instanceof ImRVariableDataInstance) {
                apiNames.add("Rte_IRead_" + symbol);
                apiNames.add("Rte_IReadRef_" + symbol);
            }
        }
        return apiNames;
    }

    /**
     * Identifies a given data transfer as an explicit Rte Write operation, identifies based on the associated function
     * name to the designated data instance.
     *
     * @param dataTransfer data transfer operation
     * @param vdps all write variable data instances
     * @return data instance if there is any, otherwise null
     */
    static ImPVariableDataInstance getPVariableDataInstance(DataTransfer dataTransfer,
            List<? extends ImAbstractVariableDataInstance> vdps) {
        String functionName = dataTransfer.getFunction().getName();
        for (ImAbstractVariableDataInstance vdp : vdps) {
            // Matches against the name that includes the component type, not the mapping name. The
            // first matching P instance in list order wins. A function with no matching instance
            // gives null.
            if (functionName.equals(IntrospectionUtils.getExplicitApiName(vdp))
                    && vdp instanceof ImPVariableDataInstance) {
                return (ImPVariableDataInstance) vdp;
            }
        }

        return null;
    }

    /**
     * Identifies a given data transfer as an explicit Rte Read operation, identifies based on the associated function
     * name to the designated data instance.
     *
     * @param dataTransfer data transfer operation
     * @param vdps all read variable data instance
     * @return data instance if there is any, otherwise null
     */
    static ImRVariableDataInstance getRVariableDataInstance(DataTransfer dataTransfer,
            List<? extends ImAbstractVariableDataInstance> vdps) {
        String functionName = dataTransfer.getFunction().getName();
        for (ImAbstractVariableDataInstance vdp : vdps) {
            // The first matching R instance in list order wins. Since getExplicitApiName gives
            // null for other instance kinds, those never match.
            if (functionName.equals(IntrospectionUtils.getExplicitApiName(vdp))
                    && vdp instanceof ImRVariableDataInstance) {
                return (ImRVariableDataInstance) vdp;
            }
        }

        return null;
    }

    static Set<Variable> getDirectBufferReadAccess(Function function, String prefix) {
        // Only transfers whose source is a variable count, so constant sources are skipped. The
        // prefix test is case-sensitive, and the set keeps first-seen order without duplicates.
        return function.getDataTransfers().stream().filter(it -> it.getSource() instanceof VariableAccess)
                .map(it -> ((VariableAccess) it.getSource()).getVariable())
                .filter(it -> it.getName().startsWith(prefix)).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static Set<Variable> getDirectBufferWriteAccess(Function function, String prefix) {
        // Every transfer's destination variable is checked, whatever its source.
        return function.getDataTransfers().stream().map(access -> access.getDestination().getVariable())
                .filter(it -> it.getName().startsWith(prefix)).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static Set<Variable> getIndirectBufferWriteAccess(Function function, String prefix) {
        // Looks only one call level deep: the direct writes of each called function. Neither the
        // function's own writes nor deeper callees are included. The LinkedHashSet removes
        // duplicates and keeps first-seen order.
        return function.getCalledFunctions().stream().flatMap(f -> getDirectBufferWriteAccess(f, prefix).stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static Set<Variable> getIndirectBufferReadAccess(Function function, String prefix) {
        return function.getCalledFunctions().stream().flatMap(f -> getDirectBufferReadAccess(f, prefix).stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Returns the first signal, in list order, whose callback name equals the function name, or
     * null.
     */
    static ImAbstractSignal getReceiveSignal(Function function, List<ImAbstractSignal> signals) {
        String functionName = function.getName();
        for (ImAbstractSignal signal : signals) {
            if (functionName.equals(IntrospectionUtils.getApiName(signal))) {
                return signal;
            }
        }

        return null;
    }

    /**
     * Composes a task function's name by prefixing the task name with "OS_TASK_".
     *
     * @param task task to compose name from
     * @return task function name, or null if there is no task
     */
    static String getTaskFunctionName(ImTask task) {
        // Task "Task1" gives "OS_TASK_Task1". A null task or a null name gives null.
        return Optional.ofNullable(task) //
                .map(ImObject::getName) //
                .map(taskName -> "OS_TASK_" + taskName) //
                .orElse(null);
    }

    /**
     * Checks conditions for matching model data.
     *
     * @param conditions conditions to check
     * @param context current model data context
     * @return {@code true} if at least one condition does not match in current context, otherwise {@code false}
     */
    static boolean isFalseCondition(List<GuardCondition> conditions, Map<Variable, DataTransfer> context) {
        // Gives true only when a condition variable's transfer in the context comes from a
        // constant that differs from the expected value. Variables missing from the context and
        // non-constant sources count as possibly matching. An empty list gives false.
        for (GuardCondition condition : conditions) {
            Variable conditionVariable = condition.getConditionVariable();
            if (context.containsKey(conditionVariable)) {
                DataAccess dataTransferSource = context.get(conditionVariable).getSource();
                if (dataTransferSource instanceof ConstantAccess) {
                    ConstantAccess constantAccess = (ConstantAccess) dataTransferSource;
                    if (!constantAccess.getValue().equals(condition.getConditionValue())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
