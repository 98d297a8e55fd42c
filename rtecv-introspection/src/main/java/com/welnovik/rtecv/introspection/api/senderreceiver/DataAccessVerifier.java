/*
 * Checks which functions and function-style macros read and write a receive buffer, and whether
 * their array indexes stay within the array's declared dimensions. verifyDataAccess runs the read
 * check and then the write check against one shared TestStep. Each check only ever sets that step
 * to FAILED and logs a reason to the registry, so the step passes exactly when neither check
 * failed. Accepted accessors are recognised by matching their names against data taken from the
 * checker's variable data instances: explicit and implicit API names, signal API names, task
 * function names and runnable entry points. Coverage for the buffer, its accesses and its macros
 * is allocated only when the step passes.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.artifacts.ArrayType;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.ArrayVariableAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataAccess;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

public class DataAccessVerifier {
    private final SenderReceiverIntrospectionChecker checker;
    private final CVOperationStatusRegistry registry;
    /**
     * Resolved once at construction from the imported model's BSW OS task; when it is null,
     * isBswOsTask never matches.
     */
    private final String bswOsTaskFunctionName;

    public DataAccessVerifier(final SenderReceiverIntrospectionChecker checker,
            final CVOperationStatusRegistry registry) {
        this.checker = checker;
        this.registry = registry;
        this.bswOsTaskFunctionName = IntrospectionUtils
                .getTaskFunctionName(checker.getModel().getImportedIntermediateModel().getBswOsTask());
    }

    public void verifyDataAccess(final TestCase testCase, final Variable receiveBuffer) {
        TestStep testStep = new TestStep(testCase, "Verify write access");
        testStep.start();
        // PENDING is the baseline and the helpers only ever set FAILED, so any other status
        // afterwards means no access was rejected and no reader or writer was missing.
        testStep.setStatus(TestStatus.PENDING);

        // Both checks always run, even if the first has already failed, so every rejected accessor
        // is logged in one pass.
        verifyReadAccess(testStep, receiveBuffer);
        verifyWriteAccess(testStep, receiveBuffer);

        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            testStep.setStatus(TestStatus.PASSED);
            registry.addStatus(IntrospectionOperationStatus.DATACC_SUCCESS_LOG_MSG(receiveBuffer.toString()));

            // Coverage goes to every data transfer and macro, read and write alike, including
            // write transfers from Rte common init functions that the write check skipped.
            checker.allocateVariableCoverage(receiveBuffer, testStep);
            receiveBuffer.getReadAccess().forEach(da -> checker.allocateDataAccessCoverage(da, testStep));
            receiveBuffer.getWriteAccess().forEach(da -> checker.allocateDataAccessCoverage(da, testStep));

            receiveBuffer.getMacroReadAccess().forEach(macro -> checker.allocateCoverage(macro, testStep));
            receiveBuffer.getMacroWriteAccess().forEach(macro -> checker.allocateCoverage(macro, testStep));
        }

        testStep.stop();
    }

    private void verifyReadAccess(final TestStep testStep, final Variable receiveBuffer) {
        // Only the emptiness of these sets is used below; the set collapses a function that reads
        // the buffer through several transfers into one entry.
        Set<Function> readingFunctions = new LinkedHashSet<>();
        Set<FunctionStyleMacro> readingMacros = new LinkedHashSet<>();

        for (final DataTransfer dataTransfer : receiveBuffer.getReadAccess()) {
            Function function = dataTransfer.getFunction();

            // A reader is accepted if it is the BSW OS task function, an explicit sender-receiver
            // API, the function of a task reached through an implicit runnable's events, or a
            // runnable entry point; the COM callback match is not used for reads.
            if (isBswOsTask(function) || isSenderReceiverApiFunction(function) || isImplicitTask(function)
                    || isAccessingRunnable(function)) {
                // An accepted reader with an out-of-range or unverifiable array index still fails
                // the step and is not counted as a reader; isValid has already logged the reason.
                if (verifyArrayAccess(dataTransfer)) {
                    readingFunctions.add(function);
                } else {
                    testStep.setStatus(TestStatus.FAILED);
                }
            } else {
                registry.addStatus(IntrospectionOperationStatus
                        .DATACC_FAILING_READ_ACCESS_LOG_MSG(function.toString(), receiveBuffer.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }

        // Macro readers are accepted only if their name equals an explicit API mapping name or an
        // implicit API name of some variable data instance.
        for (final FunctionStyleMacro macro : receiveBuffer.getMacroReadAccess()) {
            if (isSenderReceiverApiMacro(macro)) {
                readingMacros.add(macro);
            } else {
                registry.addStatus(IntrospectionOperationStatus
                        .DATACC_FAILING_READ_ACCESS_LOG_MSG(macro.toString(), receiveBuffer.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }

        // A buffer with no accepted reader fails unless one of its instances' signals carries a
        // data transformation chain. Example: a single read transfer by an unknown function logs
        // both a failing-read message and a missing-read message.
        if (readingFunctions.isEmpty() && readingMacros.isEmpty() && !isUsedByDataTransformation(receiveBuffer)) {
            registry.addStatus(
                    IntrospectionOperationStatus.DATACC_MISSING_READ_ACCESS_LOG_MSG(receiveBuffer.toString()));
            testStep.setStatus(TestStatus.FAILED);
        }
    }

    private void verifyWriteAccess(final TestStep testStep, final Variable receiveBuffer) {
        Set<Function> writingFunctions = new LinkedHashSet<>();
        Set<FunctionStyleMacro> writingMacros = new LinkedHashSet<>();

        for (final DataTransfer dataTransfer : receiveBuffer.getWriteAccess()) {
            Function function = dataTransfer.getFunction();

            // Writes from Rte common init functions are neither rejected nor counted as writers,
            // so a buffer written only by them still fails the missing-write check below unless
            // data transformation applies.
            if (ApiUtils.isRteCommonInitFunction(function.getName())) {
                continue;
            } else if (isComCbkFunction(function) || isSenderReceiverApiFunction(function) || isImplicitTask(function)
                    || isAccessingRunnable(function)) {
                if (verifyArrayAccess(dataTransfer)) {
                    writingFunctions.add(function);
                } else {
                    testStep.setStatus(TestStatus.FAILED);
                }
            } else {
                registry.addStatus(IntrospectionOperationStatus.DATACC_FAILING_WRITE_ACCESS_LOG_MSG(
                        dataTransfer.getFunction().toString(), receiveBuffer.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }

        for (final FunctionStyleMacro macro : receiveBuffer.getMacroWriteAccess()) {
            if (isSenderReceiverApiMacro(macro)) {
                writingMacros.add(macro);
            } else {
                registry.addStatus(IntrospectionOperationStatus
                        .DATACC_FAILING_WRITE_ACCESS_LOG_MSG(macro.toString(), receiveBuffer.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }

        if (writingFunctions.isEmpty() && writingMacros.isEmpty() && !isUsedByDataTransformation(receiveBuffer)) {
            registry.addStatus(
                    IntrospectionOperationStatus.DATACC_MISSING_WRITE_ACCESS_LOG_MSG(receiveBuffer.toString()));
            testStep.setStatus(TestStatus.FAILED);
        }
    }

    /**
     * Linear search over all variable data instances: returns true on the first instance whose
     * explicit API name equals the function name, and false when the list is empty.
     */
    private boolean isSenderReceiverApiFunction(final Function function) {
        for (ImAbstractVariableDataInstance vdi : checker.getVariableDataInstances()) {
            if (Objects.equals(IntrospectionUtils.getExplicitApiName(vdi), function.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the function name against the API name of each signal of each variable data
     * instance; signals without an API name are skipped.
     */
    private boolean isComCbkFunction(final Function function) {
        for (ImAbstractVariableDataInstance vdi : checker.getVariableDataInstances()) {
            for (ImAbstractSignal signal : vdi.getSignals()) {
                String apiName = IntrospectionUtils.getApiName(signal);
                if (apiName != null && Objects.equals(apiName, function.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isBswOsTask(Function function) {
        return bswOsTaskFunctionName != null && Objects.equals(bswOsTaskFunctionName, function.getName());
    }

    /**
     * Each instance is tested first by its explicit API mapping name, then by each of its implicit
     * API names.
     */
    private boolean isSenderReceiverApiMacro(final FunctionStyleMacro macro) {
        for (ImAbstractVariableDataInstance vdi : checker.getVariableDataInstances()) {
            if (Objects.equals(IntrospectionUtils.getExplicitApiMappingName(vdi), macro.getName())) {
                return true;
            }

            for (String apiName : IntrospectionUtils.getImplicitApiNames(vdi)) {
                if (Objects.equals(apiName, macro.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Walks instance, implicit runnable, event and task in that nesting; a task without a function
     * name is skipped, and the first name match ends the search.
     */
    private boolean isImplicitTask(final Function function) {
        for (ImAbstractVariableDataInstance vdi : checker.getVariableDataInstances()) {
            for (ImRunnableInstance runnable : vdi.getImplicitRunnables()) {
                for (ImEventInstance event : runnable.getEvents()) {
                    for (ImTask task : event.getAllTasks()) {
                        String taskFunctionName = IntrospectionUtils.getTaskFunctionName(task);
                        if (taskFunctionName != null && Objects.equals(function.getName(), taskFunctionName)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Compares the function name with the entry point of every runnable of every instance.
     */
    private boolean isAccessingRunnable(Function function) {
        for (ImAbstractVariableDataInstance vdi : checker.getVariableDataInstances()) {
            for (ImRunnableInstance runnable : vdi.getRunnables()) {
                if (Objects.equals(runnable.getEntryPoint(), function.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Source and destination are both checked without short-circuiting, so a problem on each side
     * gets its own log message.
     */
    private boolean verifyArrayAccess(final DataTransfer dataTransfer) {
        boolean result = true;

        if (!isValid(dataTransfer.getSource())) {
            result = false;
        }

        if (!isValid(dataTransfer.getDestination())) {
            result = false;
        }

        return result;
    }

    /**
     * Non-array accesses are always valid. For an array access, the cast assumes the accessed
     * variable's type is an ArrayType. Offsets are compared with dimensions position by position;
     * for example, dimensions [4, 3] with offsets [2, 3] pass the first pair (2 < 4) and fail the
     * second (3 >= 3).
     */
    private boolean isValid(final DataAccess dataAccess) {
        if (dataAccess instanceof ArrayVariableAccess) {
            ArrayVariableAccess arrayVariableAccess = (ArrayVariableAccess)dataAccess;
            ArrayType arrayType = (ArrayType)arrayVariableAccess.getVariable().getType();

            // Bounds are compared only when every offset has a matching dimension and both sides
            // report themselves as defined; otherwise the access is reported as lacking
            // information rather than as out of bounds.
            if (!isArrayAccessVerifiable(arrayType, arrayVariableAccess)) {
                registry.addStatus(IntrospectionOperationStatus.DATACC_MISSING_ARRAY_ACCESS_INFORMATION_LOG_MSG(
                        arrayVariableAccess.getVariable().toString()));
                return false;
            }

            Iterator<OptionalInt> offsetsIterator = arrayVariableAccess.getOffsets().iterator();
            Iterator<OptionalInt> dimensionsIterator = arrayType.getDimensions().iterator();

            // Because the sizes were checked to be equal, both iterators end together and every
            // offset meets its dimension.
            while (offsetsIterator.hasNext() && dimensionsIterator.hasNext()) {
                OptionalInt offset = offsetsIterator.next();
                OptionalInt dimension = dimensionsIterator.next();

                if (offset.getAsInt() >= dimension.getAsInt()) {
                    registry.addStatus(IntrospectionOperationStatus
                            .DATACC_ARRAY_ACCESS_OUT_OF_BOUNDS_LOG_MSG(arrayVariableAccess.getVariable().toString()));
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isArrayAccessVerifiable(final ArrayType arrayType, final ArrayVariableAccess arrayVariableAccess) {
        return arrayType.getDimensions().size() == arrayVariableAccess.getOffsets().size()
                && arrayType.isArrayDimensionDefined() && arrayVariableAccess.isArrayAccessDefined();
    }

    /**
     * Returns true as soon as a read transfer resolves to an R variable data instance, or a write
     * transfer to a P variable data instance, that has a signal with a non-null data
     * transformation chain; transfers that resolve to no instance are ignored.
     */
    private boolean isUsedByDataTransformation(Variable receiveBuffer) {
        List<? extends ImAbstractVariableDataInstance> vdps = checker.getVariableDataInstances();

        for (DataTransfer dataTransfer : receiveBuffer.getReadAccess()) {
            ImRVariableDataInstance rvdi = IntrospectionUtils.getRVariableDataInstance(dataTransfer, vdps);
            if (rvdi != null
                    && rvdi.getSignals().stream().anyMatch((s) -> s.getDataTransformationChain() != null)) {
                return true;
            }
        }

        for (DataTransfer dataTransfer : receiveBuffer.getWriteAccess()) {
            ImPVariableDataInstance pvdi = IntrospectionUtils.getPVariableDataInstance(dataTransfer, vdps);
            if (pvdi != null
                    && pvdi.getSignals().stream().anyMatch((s) -> s.getDataTransformationChain() != null)) {
                return true;
            }
        }

        return false;
    }
}
