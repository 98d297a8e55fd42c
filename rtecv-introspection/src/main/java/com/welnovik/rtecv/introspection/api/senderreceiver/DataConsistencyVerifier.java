/*
 * Checks whether concurrent accesses to a receive buffer are protected by a data consistency
 * mechanism where the buffer's data type needs one. verifyDataConsistency builds every ordered
 * pair of accesses (write/write, write/read and read/write) and judges each pair against the
 * buffer's implementation data type. Any failing pair marks the shared TestStep FAILED; otherwise
 * the step becomes PASSED. Variable and data access coverage is allocated only when the step
 * passes.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;

import java.util.List;
import java.util.stream.Collectors;

public class DataConsistencyVerifier {

    private SenderReceiverIntrospectionChecker checker;
    private CVOperationStatusRegistry registry;

    public DataConsistencyVerifier(final SenderReceiverIntrospectionChecker checker,
            final CVOperationStatusRegistry registry) {
        this.checker = checker;
        this.registry = registry;
    }

    /**
     * Perform a Data Consistency Verification on the given receiveBuffer.
     *
     * @param testCase
     *            Adds a new Step to this TestCase.
     * @param receiveBuffer
     *            The receiveBuffer, which Data Consistency should be verified.
     */
    public void verifyDataConsistency(final TestCase testCase, final Variable receiveBuffer) {
        var testStep = new TestStep(testCase, "Verify data consistency mechanism");

        testStep.start();
        testStep.setStatus(TestStatus.PENDING);

        // Check all possible access combinations
        verifyWriteDuringWrite(testStep, receiveBuffer);
        // Write-during-read and read-during-write visit the same pairs with the roles swapped, so
        // canInterrupt is tested in both directions. With no read or no write accesses these
        // produce no pairs and cannot fail.
        verifyWriteDuringRead(testStep, receiveBuffer);
        verifyReadDuringWrite(testStep, receiveBuffer);

        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            testStep.setStatus(TestStatus.PASSED);

            registry.addStatus(IntrospectionOperationStatus.DATCONS_SUCCESS_LOG_MSG(receiveBuffer.toString()));
            checker.allocateVariableCoverage(receiveBuffer, testStep);

            for (DataTransfer dataTransfer : receiveBuffer.getReadAccess()) {
                checker.allocateDataAccessCoverage(dataTransfer, testStep);
            }

            for (DataTransfer dataTransfer : receiveBuffer.getWriteAccess()) {
                checker.allocateDataAccessCoverage(dataTransfer, testStep);
            }
        }

        testStep.stop();
    }

    private void verifyWriteDuringRead(TestStep testStep, Variable receiveBuffer) {
        for (final DataTransfer writeAccess : receiveBuffer.getWriteAccess()) {
            for (final DataTransfer readAccess : receiveBuffer.getReadAccess()) {
                verifyDataConsistencyMechanism(testStep, writeAccess, readAccess, receiveBuffer);
            }
        }
    }

    private void verifyReadDuringWrite(TestStep testStep, Variable receiveBuffer) {
        for (final DataTransfer readAccess : receiveBuffer.getReadAccess()) {
            for (final DataTransfer writeAccess : receiveBuffer.getWriteAccess()) {
                verifyDataConsistencyMechanism(testStep, readAccess, writeAccess, receiveBuffer);
            }
        }

    }

    private void verifyWriteDuringWrite(TestStep testStep, Variable receiveBuffer) {
        // Every write is paired with every write, itself included, so n writes give n*n
        // comparisons.
        for (final DataTransfer thisWriteAccess : receiveBuffer.getWriteAccess()) {
            for (final DataTransfer otherWriteAccess : receiveBuffer.getWriteAccess()) {
                verifyDataConsistencyMechanism(testStep, thisWriteAccess, otherWriteAccess, receiveBuffer);
            }
        }
    }

    private void verifyDataConsistencyMechanism(final TestStep testStep, final DataTransfer thisAccess,
            final DataTransfer otherAccess, Variable buffer) {

        // The data type is looked up again for every pair, so a buffer without a type logs the
        // not-specified message once per pair.
        ImImplementationDataType dataType = checker.getDataType(buffer);

        if (dataType == null) {
            registry.addStatus(IntrospectionOperationStatus.DATCONS_DATA_TYPE_NOT_SPECIFIED_LOG_MSG(buffer.toString()));
            testStep.setStatus(TestStatus.FAILED);

        } else if (dataType.isAtomicAccess() && !otherAccess.getDataConsistency().isEmpty()) {
            registry.addStatus(IntrospectionOperationStatus
                    .DATCONS_UNNEEDED_DATA_CONSISTENCY_LOG_MSG(otherAccess.getFunction().toString()));

        } else if (!dataType.isAtomicAccess() && thisAccess.canInterrupt(otherAccess)
                && otherAccess.getFunction().getInheritedDataConsistency().isEmpty()) {
            registry.addStatus(IntrospectionOperationStatus.DATCONS_MISSING_DATA_CONSISTENCY_LOG_MSG(
                    otherAccess.getFunction().toString(), buffer.toString(), thisAccess.getFunction().toString()));

            testStep.setStatus(TestStatus.FAILED);

        } else if (!dataType.isAtomicAccess() && thisAccess.canInterrupt(otherAccess)
                && otherAccess.getFunction().isDifferentInheritedDataConsistency()) {

            List<String> functionCalls = otherAccess.getFunction().getCallingFunctionCalls().stream()
                    .map(call -> call.toString()).collect(Collectors.toList());

            registry.addStatus(IntrospectionOperationStatus.DATCONS_DIFFERENT_INHERITED_DATA_CONSISTENCY_LOG_MSG(
                    otherAccess.getFunction().toString(), buffer.toString(), thisAccess.getFunction().toString(),
                    functionCalls));
            testStep.setStatus(TestStatus.FAILED);
        }
    }
}
