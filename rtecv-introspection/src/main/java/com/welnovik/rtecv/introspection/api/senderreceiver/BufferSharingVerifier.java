/*
 * Checks that each sender-receiver variable data instance uses at least one RTE buffer variable
 * that is connected to the communication path. verifyBufferSharing first collects the buffer
 * variables touched by the instance's API functions and header macros. For a provider instance,
 * each buffer must lead through chained buffer reads to an RTE read function or macro, or to the
 * BSW OS task function. For any other instance, each buffer must lead back through chained buffer
 * writes to an RTE write function or macro, or to a COM callback. Each failure is logged to the
 * shared registry and marks the test step FAILED; otherwise the step becomes PASSED.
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
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * This class verifies that each Sender-Receiver communication in the model has at least one buffer variable shared
 * between {@link com.welnovik.rtecv.datamodel.introspection.artifacts.Function}s. Whether the buffer
 * {@link com.welnovik.rtecv.datamodel.introspection.artifacts.Variable}s are checked for being read or written
 * depends on whether the variable data instance belongs to the provider or the receiver.
 */
public class BufferSharingVerifier {

    /**
     * Buffers are recognised only by name, and a variable counts as a buffer when its whole name
     * matches any one of these three patterns.
     */
    private static final Pattern RTE_RECEIVE_BUFFER_NAME_PATTERN = ApiUtils.getRteReceiveBufferNamePattern();
    private static final Pattern RTE_DATA_HANDLE_BUFFER_PATTERN = ApiUtils.getRteDataHandleBufferPattern();
    private static final Pattern RTE_SMC_BUFFER_NAME_PATTERN = ApiUtils.getRteSmcBufferNamePattern();

    private final CVOperationStatusRegistry registry;
    private final SenderReceiverIntrospectionChecker checker;
    /**
     * Resolved once in the constructor, so the read check can accept a read by the task function
     * without looking up the task again for each buffer.
     */
    private final String bswOsTaskFunctionName;

    public BufferSharingVerifier(final SenderReceiverIntrospectionChecker checker,
            final CVOperationStatusRegistry registry) {
        this.checker = checker;
        this.registry = registry;

        bswOsTaskFunctionName = IntrospectionUtils.getTaskFunctionName(checker.getModel()
                .getImportedIntermediateModel().getBswOsTask());

    }

    /**
     * Verifies if there's at least one buffer shared between the {@link Function}s read or written by the API.
     * 
     * @param testStep the {@link TestStep} to be updated
     * @param vdi {@link ImAbstractVariableDataInstance} to be verified
     */
    public void verifyBufferSharing(final TestStep testStep, final ImAbstractVariableDataInstance vdi) {
        // PENDING acts as the neutral state: the helpers below only ever switch it to FAILED, and
        // the final check relies on that.
        testStep.setStatus(TestStatus.PENDING);

        // Any instance that is not a provider instance is cast to a receiver instance, so another
        // subtype would fail here with a ClassCastException.
        if (vdi instanceof ImPVariableDataInstance) {
            verifyBufferIsRead(testStep, (ImPVariableDataInstance)vdi);
        } else {
            verifyBufferIsWritten(testStep, (ImRVariableDataInstance)vdi);
        }

        //  If all verifications are ok, the testStep status should remain as PENDING, otherwise it becomes FAILED.
        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            // Reached only when no buffer failed, including when every buffer was skipped as
            // belonging to a data transformation.
            registry.addStatus(
                IntrospectionOperationStatus.SHARED_BUFFERS_SUCCESS_LOG_MSG(vdi.toString()));
            testStep.setStatus(TestStatus.PASSED);
        }
    }

    /**
     * Receiver side: each buffer that the receive API touches must be fed, directly or through
     * other buffers, by a writer. A missing buffer is always a failure here, unlike on the
     * provider side. Every failing buffer is logged separately rather than stopping at the first
     * one.
     */
    private void verifyBufferIsWritten(final TestStep testStep, final ImRVariableDataInstance vdi) {
        Collection<Variable> buffers = getBuffers(vdi);
        if (buffers.isEmpty()) {
            registry.addStatus(IntrospectionOperationStatus
                    .SHARED_BUFFERS_FAILING_NO_BUFFERS_LOG_MSG(vdi.toString()));
            testStep.setStatus(TestStatus.FAILED);
        } else {
            for (Variable buffer : buffers) {
                // Buffers tied to a transformed signal are skipped entirely, so they can neither
                // fail nor pass the step.
                if (!isUsedByDataTransformation(buffer)) {
                    if (!verifyBufferIsWritten(buffer)) {
                        registry.addStatus(IntrospectionOperationStatus
                                .SHARED_BUFFERS_FAILING_LOG_MSG(buffer.getName(), vdi.toString()));
                        testStep.setStatus(TestStatus.FAILED);
                    }
                }
            }
        }
    }

    /**
     * Both conditions must hold. The instance must be inter-ECU and intra-partition within the
     * imported intermediate model.
     */
    private boolean isInterEcuIntraPartition(final ImAbstractVariableDataInstance vdi) {
        return ImVariableDataInstanceInfo.isInterEcu(vdi) && ImVariableDataInstanceInfo
                .isIntraPartition(checker.getModel().getImportedIntermediateModel(), vdi);
    }

    private void verifyBufferIsRead(final TestStep testStep, final ImPVariableDataInstance vdi) {
        Collection<Variable> buffers = getBuffers(vdi);
        // An inter-ECU, intra-partition provider may have no buffer at all. The loop then runs
        // over nothing and the step stays PENDING, so it later passes.
        if (buffers.isEmpty() && !isInterEcuIntraPartition(vdi)) {
            registry.addStatus(IntrospectionOperationStatus
                    .SHARED_BUFFERS_FAILING_NO_BUFFERS_LOG_MSG(vdi.toString()));
            testStep.setStatus(TestStatus.FAILED);
        } else {
            for (Variable buffer : getBuffers(vdi)) {
                if (!isUsedByDataTransformation(buffer)) {
                    if (!verifyBufferIsRead(buffer)) {
                        registry.addStatus(IntrospectionOperationStatus
                                .SHARED_BUFFERS_FAILING_LOG_MSG(buffer.getName(), vdi.toString()));
                        testStep.setStatus(TestStatus.FAILED);
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk backwards along write accesses, using the deque as a stack. Example: buffer
     * A is written by a function that copies from buffer B, and B is written by a function that
     * ApiUtils recognises as an RTE write function. A is popped first and B is pushed, then B is
     * popped and the method returns true. The visited set stops cycles between buffers. A buffer
     * pushed twice before it is popped is examined twice, which changes nothing.
     */
    private boolean verifyBufferIsWritten(final Variable buffer) {
        Set<Variable> verifiedBuffers = new LinkedHashSet<>();
        Deque<Variable> unverifiedBuffers = new LinkedList<>();

        unverifiedBuffers.push(buffer);

        while (!unverifiedBuffers.isEmpty()) {
            Variable current = unverifiedBuffers.pop();
            verifiedBuffers.add(current);

            // A write macro on any buffer in the chain counts as well as a write function, because
            // macro accesses are recorded separately from function data transfers.
            for (FunctionStyleMacro macro : current.getMacroWriteAccess()) {
                if (ApiUtils.isRteIWriteMacro(macro.getName())
                        || ApiUtils.isRteWriteFunction(macro.getName())) {
                    return true;
                }
            }

            for (DataTransfer dataTransfer : current.getWriteAccess()) {
                Function function = dataTransfer.getFunction();
                if (ApiUtils.isRteWriteFunction(function.getName())
                        || ApiUtils.isRteCOMCbkFunction(function.getName())) {
                    return true;
                } else {
                    // Only sources that are variables can be followed. Other source kinds end this
                    // branch of the walk.
                    if (dataTransfer.getSource() instanceof VariableAccess) {
                        Variable source = ((VariableAccess)dataTransfer.getSource()).getVariable();

                        // Non-buffer sources are not followed, so the chain passes through buffer
                        // variables only.
                        if (isBufferVariable(source) && !verifiedBuffers.contains(source)) {
                            unverifiedBuffers.push(source);
                        }
                    }
                }
            }
        }

        // Every reachable buffer was checked without finding an RTE writer.
        return false;
    }

    /**
     * Mirror of the write walk, following read accesses forward to their destination variables. It
     * succeeds on an RTE read macro or function, or on a read performed by the BSW OS task
     * function.
     */
    private boolean verifyBufferIsRead(final Variable buffer) {
        Set<Variable> verifiedBuffers = new LinkedHashSet<>();
        Deque<Variable> unverifiedBuffers = new LinkedList<>();

        unverifiedBuffers.push(buffer);

        while (!unverifiedBuffers.isEmpty()) {
            Variable current = unverifiedBuffers.pop();
            verifiedBuffers.add(current);

            for (FunctionStyleMacro macro : current.getMacroReadAccess()) {
                if (ApiUtils.isRteIReadMacro(macro.getName())
                        || ApiUtils.isRteReadFunction(macro.getName())) {
                    return true;
                }
            }

            for (DataTransfer dataTransfer : current.getReadAccess()) {
                Function function = dataTransfer.getFunction();
                if (ApiUtils.isRteReadFunction(function.getName())
                        || Objects.equals(bswOsTaskFunctionName, function.getName())) {
                    return true;
                } else {
                    // The destination's variable is taken without a type check, and
                    // isBufferVariable returns false for a null variable.
                    Variable destination = dataTransfer.getDestination().getVariable();
                    if (isBufferVariable(destination) && !verifiedBuffers.contains(destination)) {
                        unverifiedBuffers.push(destination);
                    }
                }
            }
        }

        return false;
    }

    /**
     * The null check guards against accesses that resolve to no variable. The name is read three
     * times, once for each pattern.
     */
    private static boolean isBufferVariable(final Variable variable) {
        return variable != null && (
                RTE_RECEIVE_BUFFER_NAME_PATTERN.matcher(variable.getName()).matches()
                        || RTE_DATA_HANDLE_BUFFER_PATTERN.matcher(variable.getName()).matches()
                        || RTE_SMC_BUFFER_NAME_PATTERN.matcher(variable.getName()).matches());
    }

    /**
     * The LinkedHashSet drops a buffer that is shared by several API functions or macros and keeps
     * the order of discovery: function accesses come first, then macro accesses.
     */
    private Collection<Variable> getBuffers(final ImAbstractVariableDataInstance vdi) {
        Collection<Variable> buffers = new LinkedHashSet<>();

        for (Function function : getSenderReceiverApiFunctions(vdi)) {
            buffers.addAll(function.getAccessedVariables().stream()
                    .filter(variable -> isBufferVariable(variable))
                    .collect(Collectors.toList()));
        }

        for (FunctionStyleMacro macro : getSenderReceiverApiMacros(vdi)) {
            buffers.addAll(macro.getAccessedVariables().stream()
                    .filter(variable -> isBufferVariable(variable))
                    .collect(Collectors.toList()));
        }

        return buffers;
    }

    /**
     * The explicit API plus one API per signal. Names that the introspection model does not know
     * give null, and those nulls are removed before the caller iterates.
     */
    private Collection<Function> getSenderReceiverApiFunctions(final ImAbstractVariableDataInstance vdi) {
        Collection<Function> functions = new LinkedHashSet<>();
        IntrospectionModel introspectionModel = checker.getModel().getIntrospectionModel();

        functions.add(introspectionModel.getFunction(IntrospectionUtils.getExplicitApiName(vdi)));
        for (ImAbstractSignal signal : vdi.getSignals()) {
            functions.add(introspectionModel.getFunction(IntrospectionUtils.getApiName(signal)));
        }
        functions.removeIf(Objects::isNull);

        return functions;
    }

    private Collection<FunctionStyleMacro> getSenderReceiverApiMacros(
            final ImAbstractVariableDataInstance vdi) {
        // Assumes that the port belongs to an atomic software component instance. Macros are
        // looked up only in that component's header file, so a macro with the same name in another
        // header is not found.
        ImAtomicSwComponentInstance aswc = (ImAtomicSwComponentInstance)vdi
                .getPortInstance().getSwComponentInstance();
        String aswcHeader = checker.getSoftwareComponentHeaderFile(aswc).getName();
        Collection<FunctionStyleMacro> macros = new LinkedHashSet<>();
        IntrospectionModel introspectionModel = checker.getModel().getIntrospectionModel();

        macros.add(introspectionModel.getMacro(IntrospectionUtils.getExplicitApiMappingName(vdi),
                aswcHeader));
        for (String apiName : IntrospectionUtils.getImplicitApiNames(vdi)) {
            macros.add(introspectionModel.getMacro(apiName, aswcHeader));
        }
        macros.removeIf(Objects::isNull);

        return macros;
    }

    /**
     * A buffer is excluded when any reader maps to a receiver instance, or any writer maps to a
     * provider instance, that has a signal with a data transformation chain. Either direction
     * alone is enough.
     */
    private boolean isUsedByDataTransformation(final Variable buffer) {
        List<? extends ImAbstractVariableDataInstance> vdps = checker.getVariableDataInstances();
        for (DataTransfer dataTransfer : buffer.getReadAccess()) {
            ImRVariableDataInstance rvdi = IntrospectionUtils.getRVariableDataInstance(dataTransfer, vdps);
            if (rvdi != null && rvdi.getSignals().stream()
                    .anyMatch(signal -> signal.getDataTransformationChain() != null)) {
                return true;
            }
        }
        for (DataTransfer dataTransfer : buffer.getWriteAccess()) {
            ImPVariableDataInstance pvdi = IntrospectionUtils.getPVariableDataInstance(dataTransfer, vdps);
            if (pvdi != null && pvdi.getSignals().stream()
                    .anyMatch(signal -> signal.getDataTransformationChain() != null)) {
                return true;
            }
        }
        return false;
    }
}
