package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.datamodel.IDataModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class verifies that a signal's corresponding Rte_COM_CbkRx
 * {@link com.welnovik.rtecv.datamodel.introspection.artifacts.Function} writes at least one of the buffers that are
 * read by the receiving {@link ImRVariableDataInstance}.
 */
public class ComCallbackAccessVerifier {

    private IDataModel model;
    private CVOperationStatusRegistry registry;

    public ComCallbackAccessVerifier(final IDataModel model, final CVOperationStatusRegistry registry) {
        this.model = model;
        this.registry = registry;
    }

    /**
     * Verifies if at least one of the buffers written by a signal's Rte_COM_CbkRx function is also read by the
     * receiving variable data instance.
     * 
     * @param testStep the {@link TestStep} to be updated
     * @param comSignal the {@link ImAbstractSignal} to be verified
     */
    public void verifyComSignalWriteAccess(final TestStep testStep, final ImAbstractSignal comSignal) {
        testStep.setStatus(TestStatus.PENDING);

        // This is the union of direct writes to Rte_ReceiveBuffer_ buffers, direct writes to
        // Rte_Smc_ buffers, and indirect writes to Rte_Smc_ buffers only. The callback is looked
        // up again for each call.
        Set<Variable> writtenBuffers = new LinkedHashSet<>();
        writtenBuffers.addAll(IntrospectionUtils.getDirectBufferWriteAccess(model.getIntrospectionModel()
                .getCOMCbkFunction(comSignal), "Rte_ReceiveBuffer_"));
        writtenBuffers.addAll(IntrospectionUtils.getDirectBufferWriteAccess(model.getIntrospectionModel()
                .getCOMCbkFunction(comSignal), "Rte_Smc_"));
        writtenBuffers.addAll(IntrospectionUtils.getIndirectBufferWriteAccess(model.getIntrospectionModel()
                .getCOMCbkFunction(comSignal), "Rte_Smc_"));

        ImAbstractVariableDataInstance vdi = comSignal.getVariableDataInstance();
        // Only signals of receiver instances are checked. Any other signal passes without a
        // comparison.
        if (vdi instanceof ImRVariableDataInstance) {
            Set<Variable> readBuffers = model.getIntrospectionModel()
                    .getBufferReadAccess((ImRVariableDataInstance) vdi);
            long count = readBuffers.stream().filter(readBuffer -> writtenBuffers
                    .contains(readBuffer)).count();

            // This fails both when the receiver reads no buffer at all and when it reads none of
            // the buffers the callback writes.
            if (count == 0) {
                registry.addStatus(IntrospectionOperationStatus.CALLBCK_FAILING_LOG_MSG(
                    model.getIntrospectionModel().getCOMCbkFunction(comSignal).toString(),
                    IntrospectionUtils.getExplicitApiName(vdi)));

                testStep.setStatus(TestStatus.FAILED);
            }
        }

        // If the step did not fail, it moves from PENDING to PASSED and a success message is
        // logged.
        if (!testStep.getStatus().equals(TestStatus.FAILED)) {
            registry.addStatus(
                IntrospectionOperationStatus.CALLBCK_SUCCESS_LOG_MSG(IntrospectionUtils.getApiName(comSignal)));
            testStep.setStatus(TestStatus.PASSED);
        }
    }
}
