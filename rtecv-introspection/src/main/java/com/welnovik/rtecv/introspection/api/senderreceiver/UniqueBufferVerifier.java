/*
 * Checks, for one variable data instance, that every RTE buffer variable touched by its
 * sender-receiver API functions and macros is used only by an allowed set of functions and macros.
 * verifyUniqueBuffer first builds that allowed set from the instance and from each connected
 * instance. It then follows data forward from the buffers of a provided instance, or backward from
 * the buffers of a required one, and checks each buffer it reaches against the set. The first
 * violation logs a failing message and marks the step FAILED. Otherwise a success message is
 * logged and the step is marked passed.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.transfer.VariableAccess;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Verifies that a variable used as buffer in a sender receiver link is only used in the functions and macros performing
 * this transfer within its ASWC.
 */
public class UniqueBufferVerifier {
    
    /**
     * A variable counts as a buffer only when its whole name matches one of these three patterns,
     * as tested in isBufferVariable.
     */
    private static final Pattern RTE_RECEIVE_BUFFER_NAME_PATTERN = ApiUtils.getRteReceiveBufferNamePattern();
    
    private static final Pattern RTE_DATA_HANDLE_BUFFER_PATTERN = ApiUtils.getRteDataHandleBufferPattern();
    
    private static final Pattern RTE_SMC_BUFFER_NAME_PATTERN = ApiUtils.getRteSmcBufferNamePattern();
    
    /**
     * The checker supplies the model and the header file of each software component, which is used
     * for macro lookups.
     */
    private final SenderReceiverIntrospectionChecker checker;
    
    private final CVOperationStatusRegistry registry;
    
    /**
     * The BSW OS task function is computed once here. getInterECUFunctions allows it only for
     * provided instances that have signals and are not intra-partition.
     */
    private final String bswOsTaskFunctionName;
    
    private final IntrospectionModel introspectionModel;
    
    private final ImIntermediateModel intermediateModel;
    
    /**
     * Constructor of UniqueBufferVerifier.
     * 
     * @param checker of type SenderReceiverIntrospectionChecker
     * @param registry of type CVOperationStatusRegistry
     */
    public UniqueBufferVerifier(SenderReceiverIntrospectionChecker checker, CVOperationStatusRegistry registry) {
        // The checker's model must already hold both the imported intermediate model and the
        // introspection model, because the constructor reads them at once.
        this.checker = checker;
        this.registry = registry;
        this.bswOsTaskFunctionName = IntrospectionUtils
            .getTaskFunctionName(checker.getModel().getImportedIntermediateModel().getBswOsTask());
        this.introspectionModel = checker.getModel().getIntrospectionModel();
        this.intermediateModel = checker.getModel().getImportedIntermediateModel();
    }
    
    /**
     * Verifies the variable data instance has unique buffer access i.e. its buffer is not used by other functions other
     * than the allowed ones.
     * 
     * @param testStep of type TestStep
     * @param vdi the variable data instance
     */
    public void verifyUniqueBuffer(TestStep testStep, ImAbstractVariableDataInstance vdi) {
        // The step is shared with BufferSharingVerifier, so a FAILED status set there is kept.
        
        Set<FunctionStyleMacro> macros = new LinkedHashSet<>();
        // Linked hash sets keep insertion order and drop duplicates, for example when a runnable
        // is allowed through both the instance and a connected instance.
        Set<Function> functions = new LinkedHashSet<>();
        
        // The allowed set is complete before any buffer is checked, because every check below only
        // tests membership in these two sets.
        collectAllowedFunctionsAndMacros(vdi, macros, functions);
        
        // Any instance that is not a provided instance is treated as a required instance and cast.
        if (vdi instanceof ImPVariableDataInstance) {
            verifyBufferNotWrittenElsewhere(testStep, (ImPVariableDataInstance) vdi, macros, functions);
        } else {
            verifyBufferNotReadElsewhere(testStep, (ImRVariableDataInstance) vdi, macros, functions);
        }
        
        // This runs after verification. If the step was already FAILED, whether by this call or
        // earlier, no success message is logged and the status is left unchanged.
        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            registry.addStatus(IntrospectionOperationStatus.UNIQUE_BUFFERS_SUCCESS_LOG_MSG(vdi.toString()));
            testStep.setStatus(TestStatus.PASSED);
        }
    }
    
    private void verifyBufferNotReadElsewhere(TestStep testStep, ImRVariableDataInstance rvdi,
        Collection<FunctionStyleMacro> macros, Collection<Function> functions) {
        for (Variable buffer : getBuffers(rvdi)) {
            if (!isBufferVariable(buffer)) {
                continue;
            }

            // The loop stops at the first offending buffer, so at most one failing message is
            // logged per instance and later buffers go unchecked.
            if (!verifyBufferNotReadElsewhere(macros, functions, buffer)) {
                registry.addStatus(
                    IntrospectionOperationStatus.UNIQUE_BUFFERS_FAILING_LOG_MSG(buffer.getName(), rvdi.toString()));
                testStep.setStatus(TestStatus.FAILED);
                return;
            }
        }
    }
    
    private void verifyBufferNotWrittenElsewhere(TestStep testStep, ImPVariableDataInstance pvdi,
        Collection<FunctionStyleMacro> macros, Collection<Function> functions) {
        for (Variable buffer : getBuffers(pvdi)) {
            if (!isBufferVariable(buffer)) {
                continue;
            }

            if (!verifyBufferNotWrittenElsewhere(macros, functions, buffer)) {
                registry.addStatus(
                    IntrospectionOperationStatus.UNIQUE_BUFFERS_FAILING_LOG_MSG(buffer.getName(), pvdi.toString()));
                testStep.setStatus(TestStatus.FAILED);
                return;
            }
        }
    }
    
    private boolean verifyBufferNotReadElsewhere(Collection<FunctionStyleMacro> macros, Collection<Function> functions,
        Variable buffer) {
        // This is a worklist traversal over the buffers that feed the given buffer. A visited set
        // stops cycles: if A is written from B and B from A, popping A pushes B, and popping B
        // does not push A again.
        Set<Variable> verifiedBuffers = new LinkedHashSet<>();
        Deque<Variable> unverifiedBuffers = new LinkedList<>();
        unverifiedBuffers.push(buffer);
        
        while (!unverifiedBuffers.isEmpty()) {
            Variable current = unverifiedBuffers.pop();
            verifiedBuffers.add(current);
            
            // Each buffer reached, including the starting one, must pass the full use check. One
            // failure anywhere in the chain fails the whole buffer.
            if (!verifyBufferNotUsedElsewhere(macros, functions, current)) {
                return false;
            }
            
            // Add each buffer variable to the unverified buffers.
            for (DataTransfer dataTransfer : current.getWriteAccess()) {
                // Only transfers whose source is a variable access are followed; writes from any
                // other kind of source add nothing to the worklist.
                if (dataTransfer.getSource() instanceof VariableAccess) {
                    Variable source = ((VariableAccess) dataTransfer.getSource()).getVariable();
                    if (isBufferVariable(source) && !verifiedBuffers.contains(source)) {
                        unverifiedBuffers.push(source);
                    }
                }
            }
        }
        
        return true;
    }
    
    private boolean verifyBufferNotWrittenElsewhere(Collection<FunctionStyleMacro> macros,
        Collection<Function> functions, Variable buffer) {
        Set<Variable> verifiedBuffers = new LinkedHashSet<>();
        Deque<Variable> unverifiedBuffers = new LinkedList<>();
        unverifiedBuffers.push(buffer);
        
        while (!unverifiedBuffers.isEmpty()) {
            Variable current = unverifiedBuffers.pop();
            verifiedBuffers.add(current);
            
            if (!verifyBufferNotUsedElsewhere(macros, functions, current)) {
                return false;
            }
            
            // Add each buffer variable to the unverified buffers.
            for (DataTransfer dataTransfer : current.getReadAccess()) {
                Variable destination = dataTransfer.getDestination().getVariable();
                if (isBufferVariable(destination) && !verifiedBuffers.contains(destination)) {
                    unverifiedBuffers.push(destination);
                }
            }
        }
        
        return true;
    }
    
    /**
     * Returns false at the first macro read, macro write, function read or function write that
     * falls outside the allowed sets. A buffer with no accesses passes.
     */
    private boolean verifyBufferNotUsedElsewhere(Collection<FunctionStyleMacro> macros,
        Collection<Function> functions,
        Variable buffer) {
        for (FunctionStyleMacro macro : buffer.getMacroReadAccess()) {
            if (!macros.contains(macro)) {
                return false;
            }
        }
        
        for (FunctionStyleMacro macro : buffer.getMacroWriteAccess()) {
            if (!macros.contains(macro)) {
                return false;
            }
        }
        
        for (DataTransfer dataTransfer : buffer.getReadAccess()) {
            if (!functions.contains(dataTransfer.getFunction())) {
                return false;
            }
        }
        
        for (DataTransfer dataTransfer : buffer.getWriteAccess()) {
            // A write made by a function whose name ApiUtils recognises as the RTE common init
            // function is accepted even when that function is not in the allowed set.
            if (!ApiUtils.isRteCommonInitFunction(dataTransfer.getFunction().getName())
                && !functions.contains(dataTransfer.getFunction())) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns false for null, so transfers with no source or destination variable are never
     * followed.
     */
    private static boolean isBufferVariable(Variable variable) {
        return variable != null && (RTE_RECEIVE_BUFFER_NAME_PATTERN.matcher(variable.getName()).matches()
            || RTE_DATA_HANDLE_BUFFER_PATTERN.matcher(variable.getName()).matches()
            || RTE_SMC_BUFFER_NAME_PATTERN.matcher(variable.getName()).matches());
    }
    
    /**
     * Only the API functions and macros of this instance are scanned for buffers, not those of
     * connected instances. Those only widen the allowed set.
     */
    private Collection<Variable> getBuffers(ImAbstractVariableDataInstance vdi) {
        Collection<Variable> buffers = new LinkedHashSet<>();
        
        for (Function function : getSenderReceiverApiFunctions(vdi)) {
            buffers.addAll(function.getAccessedVariables().stream().filter(variable -> isBufferVariable(variable))
                .collect(Collectors.toList()));
        }
        
        for (FunctionStyleMacro macro : getSenderReceiverApiMacros(vdi)) {
            buffers.addAll(macro.getAccessedVariables().stream().filter(variable -> isBufferVariable(variable))
                .collect(Collectors.toList()));
        }
        
        return buffers;
    }
    
    private Collection<Function> getSenderReceiverApiFunctions(ImAbstractVariableDataInstance vdi) {
        Collection<Function> functions = new LinkedHashSet<>();
        
        // The explicit API name and one API name per signal are looked up. Names with no function
        // in the introspection model give null, which removeIf below drops.
        functions.add(introspectionModel.getFunction(IntrospectionUtils.getExplicitApiName(vdi)));
        for (ImAbstractSignal signal : vdi.getSignals()) {
            functions.add(introspectionModel.getFunction(IntrospectionUtils.getApiName(signal)));
        }
        
        functions.removeIf(Objects::isNull);
        
        return functions;
    }
    
    private Collection<FunctionStyleMacro> getSenderReceiverApiMacros(ImAbstractVariableDataInstance vdi) {
        // The port's component is cast to an atomic component instance, and macros are looked up
        // by name only within that component's header file.
        ImAtomicSwComponentInstance aswc = (ImAtomicSwComponentInstance) vdi.getPortInstance()
            .getSwComponentInstance();
        String aswcHeader = checker.getSoftwareComponentHeaderFile(aswc).getName();
        
        Collection<FunctionStyleMacro> macros = new LinkedHashSet<>();
        
        // Both the explicit mapping macro and every implicit API macro are allowed. Lookups that
        // find nothing give null, which is removed below.
        macros.add(introspectionModel.getMacro(IntrospectionUtils.getExplicitApiMappingName(vdi), aswcHeader));
        for (String apiName : IntrospectionUtils.getImplicitApiNames(vdi)) {
            macros.add(introspectionModel.getMacro(apiName, aswcHeader));
        }
        
        macros.removeIf(Objects::isNull);
        
        return macros;
    }
    
    /**
     * Collects the task function of every task that runs an event of each implicit runnable. For
     * example, two runnables mapped to the same task contribute a single function.
     */
    private Collection<Function> getImplicitTasks(ImAbstractVariableDataInstance vdi) {
        Set<Function> functions = new LinkedHashSet<>();
        
        for (ImRunnableInstance runnable : vdi.getImplicitRunnables()) {
            for (ImEventInstance event : runnable.getEvents()) {
                for (ImTask task : event.getAllTasks()) {
                    functions.add(introspectionModel.getFunction(IntrospectionUtils.getTaskFunctionName(task)));
                }
            }
        }
        
        functions.removeIf(Objects::isNull);
        
        return functions;
    }
    
    private Collection<Function> getRunnables(ImAbstractVariableDataInstance vdi) {
        Set<Function> functions = new LinkedHashSet<>();
        
        for (ImRunnableInstance runnable : vdi.getRunnables()) {
            // Each runnable's entry point is resolved by name. Entry points with no matching
            // function are removed below.
            functions.add(introspectionModel.getFunction(runnable.getEntryPoint()));
        }
        
        functions.removeIf(Objects::isNull);
        
        return functions;
    }
    
    /**
     * Collects the communication-side functions. These are the BSW OS task function, added only as
     * described at the field, and the COM callback function of each signal, for both provided and
     * required instances.
     */
    private Collection<Function> getInterECUFunctions(ImAbstractVariableDataInstance vdi) {
        Set<Function> functions = new LinkedHashSet<>();
        
        if (vdi instanceof ImPVariableDataInstance && !vdi.getSignals().isEmpty()
            && !ImVariableDataInstanceInfo.isIntraPartition(intermediateModel, vdi)) {
            functions.add(introspectionModel.getFunction(bswOsTaskFunctionName));
        }
        
        for (ImAbstractSignal signal : vdi.getSignals()) {
            functions.add(introspectionModel.getCOMCbkFunction(signal));
        }
        
        functions.removeIf(Objects::isNull);
        
        return functions;
    }
    
    /**
     * The allowed set is the union over the instance and all its connected instances, so code on
     * both ends of a link may touch the shared buffers. Results accumulate into the caller's sets.
     */
    private void collectAllowedFunctionsAndMacros(ImAbstractVariableDataInstance vdi, Set<FunctionStyleMacro> macros,
        Set<Function> functions) {
        macros.addAll(getSenderReceiverApiMacros(vdi));
        functions.addAll(getSenderReceiverApiFunctions(vdi));
        functions.addAll(getImplicitTasks(vdi));
        functions.addAll(getInterECUFunctions(vdi));
        functions.addAll(getRunnables(vdi));
        
        for (ImAbstractVariableDataInstance cvdi : vdi.getConnectedVariableDataInstances()) {
            macros.addAll(getSenderReceiverApiMacros(cvdi));
            functions.addAll(getSenderReceiverApiFunctions(cvdi));
            functions.addAll(getImplicitTasks(cvdi));
            functions.addAll(getInterECUFunctions(cvdi));
            functions.addAll(getRunnables(cvdi));
        }
    }
}
