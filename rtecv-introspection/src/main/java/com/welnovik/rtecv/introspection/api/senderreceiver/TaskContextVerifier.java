/*
 * For one buffer, adds a "Verify task context" step that fails when any RTE read or write function
 * touching the buffer does not run in an RTE task context. RTE start functions are ignored. Write
 * accesses are scanned first, then read accesses; each offending function is logged to the status
 * registry. A passing step also records variable coverage through the checker and logs a success
 * status.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Verifies that a buffer is read and written by RTE read/write functions only in an RTE task context.
 */
public class TaskContextVerifier {

    /**
     * Used only to allocate variable coverage when the step passes.
     */
    private SenderReceiverIntrospectionChecker checker;
    private CVOperationStatusRegistry registry;

    public TaskContextVerifier(SenderReceiverIntrospectionChecker checker, CVOperationStatusRegistry registry) {
        this.checker = checker;
        this.registry = registry;
    }

    public void verifyTaskContext(TestCase testCase, Variable receiveBuffer) {
        TestStep testStep = new TestStep(
                testCase,
                "Verify task context");
        testStep.start();
        // PENDING is set so that, after both scans, any status other than FAILED means no
        // offending access was found.
        testStep.setStatus(TestStatus.PENDING);
        // Both scans run before the verdict, so every offending function is logged, not just the
        // first one found.
        verifyWriteAccess(receiveBuffer, testStep);
        verifyReadAccess(receiveBuffer, testStep);
        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            testStep.setStatus(TestStatus.PASSED);
            checker.allocateVariableCoverage(receiveBuffer, testStep);
            registry.addStatus(IntrospectionOperationStatus.TSK_CTX_SUCCESS_LOG_MSG(receiveBuffer.toString()));
        } else {
            testStep.setStatus(TestStatus.FAILED);
        }
        testStep.stop();
    }

    private void verifyReadAccess(Variable receiveBuffer, TestStep testStep) {
        // Start functions are dropped before the loop, so they never fail the step whatever their
        // context.
        List<DataTransfer> readAccess = 
                receiveBuffer.getReadAccess().stream()
                .filter(access -> !ApiUtils.isRteStartFunction(access.getFunction().getName()))
                .collect(Collectors.toList());
        
        for (DataTransfer dataTransfer : readAccess) {
            Function function = dataTransfer.getFunction();
            // Read and write API names are both tested in either access direction. A function with
            // several qualifying accesses logs one failure message per access.
            if ((ApiUtils.isRteWriteFunction(function.getName()) || ApiUtils.isRteReadFunction(function.getName()))
                    && !function.isRteTaskContext()) {
                registry.addStatus(IntrospectionOperationStatus.TSK_CTX_FAILING_LOG_MSG(function.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }
    }

    private void verifyWriteAccess(Variable receiveBuffer, TestStep testStep) {
        List<DataTransfer> writeAccess = 
                receiveBuffer.getWriteAccess().stream()
                .filter(access -> !ApiUtils.isRteStartFunction(access.getFunction().getName()))
                .collect(Collectors.toList());
        
        for (DataTransfer dataTransfer : writeAccess) {
            Function function = dataTransfer.getFunction();
            if ((ApiUtils.isRteWriteFunction(function.getName()) || ApiUtils.isRteReadFunction(function.getName()))
                    && !function.isRteTaskContext()) {
                registry.addStatus(IntrospectionOperationStatus.TSK_CTX_FAILING_LOG_MSG(function.toString()));
                testStep.setStatus(TestStatus.FAILED);
            }
        }
    }
}
