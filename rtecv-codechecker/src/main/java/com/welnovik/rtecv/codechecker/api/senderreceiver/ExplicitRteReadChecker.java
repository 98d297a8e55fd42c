package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ExplicitRteReadContext;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteInvXfrmTransformerTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteReadApiMappingFunctionElisionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteReadApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteReadFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteReadFunctionTransformerTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.util.logging.Level;

/**
 * Checker class for generating tests for the Sender/Receiver-read checks of one software component and its runnables.
 */
public class ExplicitRteReadChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * These names are used only to build test step names and status messages.
     */
    private static final String RTE_INVXFRM = "Rte_InvXfrm";
    private static final String API_RTE_READ = "Rte_Read";

    /**
     * Each template is a single static instance, shared by every checker object.
     */
    private static final RteReadApiMappingTemplate             RTE_READ_API_MAPPING_TEMPLATE               =
            new RteReadApiMappingTemplate();
    private static final RteReadApiMappingFunctionElisionTemplate RTE_READ_API_MAPPING_FUNCTION_ELISION_TEMPLATE =
            new RteReadApiMappingFunctionElisionTemplate();
    private static final RteReadFunctionTemplate               RTE_READ_FUNCTION_TEMPLATE                  =
            new RteReadFunctionTemplate();
    private static final RteReadFunctionTransformerTemplate    RTE_READ_FUNCTION_TRANSFORMER_TEMPLATE      =
            new RteReadFunctionTransformerTemplate();
    private static final RteInvXfrmTransformerTemplate         RTE_INVXFRM_FUNCTION_TEMPLATE               =
            new RteInvXfrmTransformerTemplate();

    /**
     * Constructor needs the <code>TestSuite</code> that must be used to sort the created <code>TestCases</code>,
     * the <code>ExplicitRteReadWriteChecker</code> that contains references to the needed checker objects,
     * the <code>ImAtomicSwComponentInstance</code> which gets checked,
     * and a <code>TestCase</code>.
     * @param testSuite is the <code>TestSuite</code>, that should be used to sort the created <code>TestCases</code>.
     * @param rteReadWriteChecker is the <code>ExplicitRteReadWriteChecker</code> instance for feedback reasons.
     * @param swci is the <code>ImAtomicSwComponentInstance</code>, which gets checked.
     * @param testCase is a <code>TestCase</code>.
     */
    public ExplicitRteReadChecker(final TestSuite testSuite,
            ExplicitRteReadWriteChecker rteReadWriteChecker,
            final ImAtomicSwComponentInstance swci, TestCase testCase) {
        super(testSuite, rteReadWriteChecker, swci, testCase);
    }

    /** 
     * Check the <tt>Rte_Read</tt> Api for all data-receive-points by argument of this component.
     */
    public void checkRteReadAPIs() {
        // Returns before start(), so a component without valid receive points leaves the shared
        // testCase untouched by this checker.
        if (!hasDataReceivePoint()) {
            return;
        }
        // The same testCase also holds the write checker's steps, and start/stop bracket only this
        // checker's steps.
        testCase.start();
        for (ImRVariableDataInstance rvdi : getDataReceivePointsByArguments()) {

            // For an unconnected port, no further steps are created. Its failure is already
            // recorded by checkPortConnection, and the remaining points are still checked.
            if (!checkPortConnection(rvdi)) {
                continue;
            }

            // A fresh context is built for each receive point, because the templates generate from
            // it alone.
            ExplicitRteReadContext context =
                    new ExplicitRteReadContext(rteReadWriteChecker.getModel().getImportedIntermediateModel(), rvdi);

            // Check <tt>Rte_Read</tt> API mapping
            checkRteReadApiMapping(rvdi, context);

            // Check the implementation, with transformers if a data transformation chain exists
            if (context.hasDataTransformationChain()) {
                checkRteReadTransformerImplementation(rvdi, context);
                checkRteInvXfrmImplementation(rvdi, context);
            } else if (!context.isElided()) {
                checkRteReadImplementation(rvdi, context);
            }
        }
        testCase.stop();
    }

    /**
     * @param rvdi is the data-receive-point in the model
     * @param context is the context used to generate the pattern.
     */
    private void checkRteInvXfrmImplementation(final ImRVariableDataInstance rvdi, ExplicitRteReadContext context) {
        String testStepName = String.format("%s implementation for %s", RTE_INVXFRM, rvdi.toString());
        // The generated pattern is matched against the partition C file, not the component header.
        String pattern = RTE_INVXFRM_FUNCTION_TEMPLATE.generate(context);
        TestStep step = new TestStep(testCase, testStepName);
        rteReadWriteChecker.performTestStep(step, pattern, partitionCFile);
    }

    /**
     * @param rvdi is the data-receive-point in the model
     * @param context is the context used to generate the pattern.
     */
    private void checkRteReadTransformerImplementation(final ImRVariableDataInstance rvdi,
            final ExplicitRteReadContext context) {
        String testStepName = String.format("%s implementation with transformers for %s", API_RTE_READ, rvdi.toString());
        String pattern = RTE_READ_FUNCTION_TRANSFORMER_TEMPLATE.generate(context);
        TestStep step = new TestStep(testCase, testStepName);
        rteReadWriteChecker.performTestStep(step, pattern, partitionCFile);
    }

    /**
     * @param rvdi is the data-receive-point in the model
     * @return <tt>true</tt> if <tt>rvdi</tt> is connected, <tt>false</tt> otherwise.
     */
    private boolean checkPortConnection(final ImRVariableDataInstance rvdi) {
        String testStepName = String.format("Check if %s is connected", rvdi.toString());
        TestStep step = new TestStep(testCase, testStepName);

        boolean isVdiConnected = rvdi.isConnected();

        if (isVdiConnected) {
            step.setStatus(TestStatus.PASSED);
        } else {
            String message =
                    String.format("%s for %s could not be verified because the respective port is unconnected.",
                            API_RTE_READ, rvdi.toString());
            // An unconnected port counts twice: once as a SEVERE status in the registry and once
            // as a FAILED step.
            rteReadWriteChecker.getStatusRegistry().addStatus(new CVOperationStatus(message, Level.SEVERE));
            step.setStatus(TestStatus.FAILED);
        }

        return isVdiConnected;
    }

    /**
     * @param rvdi is the data-receive-point in the model
     * @param context is the context used to generate the pattern.
     */
    private void checkRteReadApiMapping(final ImRVariableDataInstance rvdi, final ExplicitRteReadContext context) {
        String testStepName;
        String pattern;
        // isElidable picks the mapping template here, while isElided in checkRteReadAPIs decides
        // on the implementation step. Both variants are matched against the component header.
        if (context.isElidable()) {
            testStepName =
                    String.format("%s api mapping with function elision for %s", API_RTE_READ, rvdi.toString());
            pattern = RTE_READ_API_MAPPING_FUNCTION_ELISION_TEMPLATE.generate(context);
        } else {
            testStepName = String.format("%s api mapping for %s", API_RTE_READ, rvdi.toString());
            pattern = RTE_READ_API_MAPPING_TEMPLATE.generate(context);
        }

        TestStep step = new TestStep(testCase, testStepName);
        rteReadWriteChecker.performTestStep(step, pattern, componentHeaderFile);
    }

    /**
     * @param rvdi is the data-receive-point in the model
     * @param context is the context used to generate the pattern.
     */
    private void checkRteReadImplementation(final ImRVariableDataInstance rvdi, final ExplicitRteReadContext context) {
        String testStepName = String.format("%s implementation for %s", API_RTE_READ, rvdi.toString());
        String pattern = RTE_READ_FUNCTION_TEMPLATE.generate(context);
        TestStep step = new TestStep(testCase, testStepName);
        rteReadWriteChecker.performTestStep(step, pattern, partitionCFile);
    }

}
