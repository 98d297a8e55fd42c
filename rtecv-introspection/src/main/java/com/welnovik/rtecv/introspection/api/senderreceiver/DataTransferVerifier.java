/*
 * Checks that the Rte read and write functions accessing a receive buffer move data through their
 * parameter named by IN_OUT_PARAM_NAME. For each write transfer by an Rte write function, the
 * source variable must be that parameter; for each read transfer by an Rte read function, the
 * destination variable must be it. A mismatch logs a message and fails the shared TestStep unless
 * data transformation is involved. Data access coverage for all transfers is allocated whether the
 * step passed or failed.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.datamodel.introspection.transfer.VariableAccess;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class DataTransferVerifier {

    /**
     * Key looked up in each Rte function's parameter map; a function without such a parameter
     * yields null, which no accessed variable equals, so it is reported as not written.
     */
    private static final String IN_OUT_PARAM_NAME = "data";
    List<CVOperationStatus> messages = new ArrayList<>();

    private SenderReceiverIntrospectionChecker checker;
    private CVOperationStatusRegistry registry;

    /**
     * Creates a DataTransferVerifier, which verifies the Data Transfer Checks for a receiveBuffer.
     *
     * @param checker
     *            Provides the variable data instances and allocates the coverage.
     * @param registry
     *            Receives the status messages of the checks.
     */
    public DataTransferVerifier(final SenderReceiverIntrospectionChecker checker,
            final CVOperationStatusRegistry registry) {
        this.checker = checker;
        this.registry = registry;
    }

    /**
     * Verifies the Data Transfer for the receiveBuffer.
     *
     * @param testCase
     *            Adds a new Step to this TestCase.
     * @param buffer
     *            The receiveBuffer, which Data Transfer Checks should be verified.
     */
    public void verifyDataTransfer(TestCase testCase, Variable buffer) {
        TestStep testStep = new TestStep(testCase, "Verify data transfer");

        testStep.start();

        testStep.setStatus(TestStatus.PENDING);

        // Read access is checked before write access; both report into the same step, which stays
        // PENDING until one of them sets FAILED.
        verifyReadAccess(buffer, testStep);

        verifyWriteAccess(buffer, testStep);

        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            testStep.setStatus(TestStatus.PASSED);
            registry.addStatus(IntrospectionOperationStatus.DATATX_SUCCESS_LOG_MSG(buffer.toString()));
        }

        // Unlike the status update above, coverage allocation does not depend on the result, and
        // no variable coverage is allocated here.
        for (final DataTransfer dataTransfer : buffer.getReadAccess()) {
            checker.allocateDataAccessCoverage(dataTransfer, testStep);
        }

        for (final DataTransfer dataTransfer : buffer.getWriteAccess()) {
            checker.allocateDataAccessCoverage(dataTransfer, testStep);
        }

        testStep.stop();
    }

    private void verifyWriteAccess(Variable buffer, TestStep testStep) {
        Function function;
        for (final DataTransfer dataTransfer : buffer.getWriteAccess()) {
            function = dataTransfer.getFunction();

            // Writes whose source is not a VariableAccess, and writes by any other function, are
            // not checked.
            if (ApiUtils.isRteWriteFunction(function.getName())
                    && dataTransfer.getSource() instanceof VariableAccess) {
                VariableAccess source = (VariableAccess)dataTransfer.getSource();
                Variable data = function.getParameters().get(IN_OUT_PARAM_NAME);

                // Data transformation on the buffer waives the mismatch; that test is evaluated
                // again for each mismatching transfer.
                if (!source.getVariable().equals(data) && !isUsedByDataTransformation(buffer)) {
                    registry.addStatus(IntrospectionOperationStatus
                            .DATATX_IN_PARAM_NOT_WRITTEN_LOG_MSG(function.toString()));

                    testStep.setStatus(TestStatus.FAILED);
                }
            }
        }
    }

    private void verifyReadAccess(Variable buffer, TestStep testStep) {
        Function function;
        for (final DataTransfer dataTransfer : buffer.getReadAccess()) {
            function = dataTransfer.getFunction();

            // Reads by any function other than an Rte read function are not checked.
            if (ApiUtils.isRteReadFunction(function.getName())) {
                Variable data = function.getParameters().get(IN_OUT_PARAM_NAME);

                if (!dataTransfer.getDestination().getVariable().equals(data) && !isUsedByDataTransformation(buffer)) {
                    registry.addStatus(IntrospectionOperationStatus
                            .DATATX_OUT_PARAM_NOT_WRITTEN_LOG_MSG(function.toString()));

                    testStep.setStatus(TestStatus.FAILED);
                }
            }
        }
    }

    /**
     * Applies the same rule as DataAccessVerifier.isUsedByDataTransformation: true if any read
     * transfer's R instance or write transfer's P instance has a signal with a non-null
     * transformation chain.
     */
    private boolean isUsedByDataTransformation(Variable buffer) {
        List<? extends ImAbstractVariableDataInstance> vdps = checker.getVariableDataInstances();

        for (DataTransfer dataTransfer : buffer.getReadAccess()) {
            ImRVariableDataInstance rvdi = IntrospectionUtils.getRVariableDataInstance(dataTransfer, vdps);
            if (rvdi != null
                    && rvdi.getSignals().stream().anyMatch((s) -> s.getDataTransformationChain() != null)) {
                return true;
            }
        }

        for (DataTransfer dataTransfer : buffer.getWriteAccess()) {
            ImPVariableDataInstance pvdi = IntrospectionUtils.getPVariableDataInstance(dataTransfer, vdps);
            if (pvdi != null
                    && pvdi.getSignals().stream().anyMatch((s) -> s.getDataTransformationChain() != null)) {
                return true;
            }
        }

        return false;
    }

}
