/*
 * Checks the explicit write API for each data send point of one component instance. Every send
 * point first gets a step that records whether it is connected. An unconnected point also adds a
 * SEVERE status to the registry and gets no further steps. For each connected point, a context is
 * built from the imported intermediate model, the send point and its first connected receive
 * instance. That context feeds an API-mapping step against the component header file and at most
 * one implementation step against the partition C file. The shared test case is started only when
 * there is at least one send point.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ExplicitRteWriteContext;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteWriteApiMappingFunctionElisionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteWriteApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteWriteFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteWriteFunctionTransformersTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.util.List;
import java.util.logging.Level;

public class ExplicitRteWriteChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * Prefix for every step name built here and for the unconnected-status message.
     */
    private static final String API_RTE_WRITE = "Rte_Write";

    /**
     * The templates are static, so all checker instances share them; each generate call takes its
     * data from the context it is given.
     */
    private static final RteWriteFunctionTemplate RTE_WRITE_FUNCTION = new RteWriteFunctionTemplate();
    private static final RteWriteApiMappingTemplate RTE_WRITE_API_MAPPING = new RteWriteApiMappingTemplate();
    private static final RteWriteApiMappingFunctionElisionTemplate RTE_WRITE_API_MAPPING_FUNCTION_ELISION = new RteWriteApiMappingFunctionElisionTemplate();
    private static final RteWriteFunctionTransformersTemplate RTE_WRITE_TRANSFORMERS_FUNCTION = new RteWriteFunctionTransformersTemplate();

    public ExplicitRteWriteChecker(final TestSuite testSuite, final ExplicitRteReadWriteChecker rteReadWriteChecker,
        final ImAtomicSwComponentInstance swci, final TestCase testCase) {
        super(testSuite, rteReadWriteChecker, swci, testCase);
    }

    /**
     * Runs every step for this component inside one start/stop of the test case that the caller
     * passes in.
     */
    public void checkRteWriteAPIs() {
        final List<ImPVariableDataInstance> sendPoints = this.getDataSendPoints();
        // Returning before start() means a component with no send points leaves the test case
        // untouched.
        if (sendPoints.isEmpty()) {
            return;
        }

        this.testCase.start();
        for (final ImPVariableDataInstance pvdi : sendPoints) {
            // Called for every send point, so each one adds a connection step, whether it passes
            // or fails, before it is filtered out.
            if (this.checkPortConnection(pvdi)) {
                // Only the first connected data instance is used, and it is null when there is
                // none.
                final ImRVariableDataInstance rvdi = getConnectedRVariableDataInstance(pvdi);
                ExplicitRteWriteContext context =
                    new ExplicitRteWriteContext(this.rteReadWriteChecker.getModel().getImportedIntermediateModel(),
                        pvdi, rvdi);
                // The mapping step runs for every connected point, before the implementation step
                // is chosen.
                this.checkRteWriteApiMapping(context);
                // A transformation chain takes precedence over elision. With a chain, the
                // transformer function is checked even if the context is elided. Without a chain
                // but elided, only the mapping step runs. With neither, the plain function is
                // checked.
                if (context.hasDataTransformationChain()) {
                    this.checkRteWriteTransformersFunction(context);
                } else if (!context.isElided()) {
                    this.checkRteWriteFunction(context);
                }
            }
        }
        this.testCase.stop();
    }

    private void checkRteWriteFunction(final ExplicitRteWriteContext context) {
        // For example, a connection named X gives the step name "Rte_Write implementation for X".
        final String testStepName = String.format("%s implementation for %s", API_RTE_WRITE, context.getConnectionName());
        final String pattern = RTE_WRITE_FUNCTION.generate(context);
        final TestStep testStep = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(testStep, pattern, this.partitionCFile);
    }

    private void checkRteWriteTransformersFunction(final ExplicitRteWriteContext context) {
        final String testStepName =
            String.format("%s implementation with transformers for %s", API_RTE_WRITE, context.getConnectionName());
        final String pattern = RTE_WRITE_TRANSFORMERS_FUNCTION.generate(context);
        final TestStep testStep = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(testStep, pattern, this.partitionCFile);
    }

    /**
     * The mapping template depends on isElidable, while the caller's choice of implementation step
     * depends on isElided; these are two separate context queries.
     */
    private void checkRteWriteApiMapping(ExplicitRteWriteContext context) {
        final String testStepName;
        final String pattern;
        if (context.isElidable()) {
            testStepName = String.format("%s api mapping with function elision for %s", API_RTE_WRITE,
                context.getConnectionName());
            pattern = RTE_WRITE_API_MAPPING_FUNCTION_ELISION.generate(context);
        } else {
            testStepName = String.format("%s api mapping for %s", API_RTE_WRITE, context.getConnectionName());
            pattern = RTE_WRITE_API_MAPPING.generate(context);
        }
        final TestStep testStep = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(testStep, pattern, this.componentHeaderFile);
    }

    private ImRVariableDataInstance getConnectedRVariableDataInstance(final ImPVariableDataInstance pvdi) {
        // When the send point has several connected instances, only the first one in stream order
        // is used. An empty collection gives null.
        return pvdi.getConnectedVariableDataInstances().stream().findFirst().orElse(null);
    }

    /**
     * Returns pvdi.isConnected(). It also creates a step named after pvdi.toString() and sets that
     * step to PASSED or FAILED.
     */
    private boolean checkPortConnection(final ImPVariableDataInstance pvdi) {
        final String testStepName = String.format("Check if %s is connected", pvdi.toString());
        final TestStep step = new TestStep(this.testCase, testStepName);
        boolean isVdiConnected = pvdi.isConnected();
        if (!isVdiConnected) {
            // The failure is recorded twice: as a SEVERE status in the shared registry and as a
            // FAILED step.
            this.rteReadWriteChecker.getStatusRegistry()
                .addStatus(new CVOperationStatus(
                    String.format(
                        "%s for %s could not be verified because there does not exist a connected DataSendPoint or ComSignal or ComSignalGroup.",
                        API_RTE_WRITE, pvdi.toString()),
                    Level.SEVERE));
            step.setStatus(TestStatus.FAILED);
        } else {
            step.setStatus(TestStatus.PASSED);
        }
        return isVdiConnected;
    }
}
