/*
 * Checks the generated RTE Com callback functions of one software component instance against the C
 * file of the BSW partition. checkComCallBacks walks every data receive point returned by
 * getDataReceivePointsByArguments and builds a context for each received signal and each signal
 * group. It renders one expected code pattern per entry, using the transformer variant when the
 * context has a data transformation chain. All steps share one test case, which checkComCallBacks
 * creates, starts and stops, and a case that does not pass is reported to the read/write checker's
 * status registry.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.RteComCallBackSignalGroupTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.RteComCallBackSignalTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.RteComCallBackTransformersSignalGroupTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.RteComCallBackTransformersSignalTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteComCallbackContext;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignalGroup;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

/**
 * A code checker to implement checks for the generated RTE Com Callback APIs' specification according to
 * Autosar RTE specification.
 *
 */
public class RteComCallBackChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * Version recorded on the test case built by getTestCase.
     */
    private static final String VERSION = "1";

    /**
     * API name used in the step titles and descriptions of both the signal and the signal group
     * checks.
     */
    private static final String API_RTE_COM_CBK = "Rte_ComCbk";

    /**
     * Each template is created once and reused for every context; the two plain templates serve
     * contexts without a data transformation chain and the two transformer templates serve those
     * with one.
     */
    private static final RteComCallBackSignalTemplate COM_CALLBACK_SIGNAL_TEMPLATE =
            new RteComCallBackSignalTemplate();

    private static final RteComCallBackSignalGroupTemplate COM_CALLBACK_SIGNALGROUP_TEMPLATE =
            new RteComCallBackSignalGroupTemplate();

    private static final RteComCallBackTransformersSignalTemplate COM_CALLBACK_TRANSFORMERS_SIGNAL_TEMPLATE =
            new RteComCallBackTransformersSignalTemplate();

    private static final RteComCallBackTransformersSignalGroupTemplate COM_CALLBACK_TRANSFORMERS_SIGNALGROUP_TEMPLATE =
            new RteComCallBackTransformersSignalGroupTemplate();

    /**
     * Constructor.
     *
     * In addition to the super class constructor, the C-file of the BSW partition is used for the checks.
     */
    public RteComCallBackChecker(TestSuite testSuite, ExplicitRteReadWriteChecker rteReadWriteChecker,
            ImAtomicSwComponentInstance swci) {
        // The super class receives null as its last argument, and the C file used by the checks is
        // assigned right after.
        super(testSuite, rteReadWriteChecker, swci, null);
        // Every pattern in this checker is checked against this file, the C file of the BSW
        // partition from the imported intermediate model, so it must be set before
        // checkComCallBacks runs.
        this.partitionCFile = rteReadWriteChecker.getPartitionCFile(
                rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswPartition());
    }

    /**
     * True as soon as any receive point has at least one signal or signal group; with no receive
     * points, or only empty ones, it is false.
     */
    private boolean hasSignals() {
        return getDataReceivePointsByArguments()
                .stream()
                .anyMatch(drp -> !drp.getReceiveSignals().isEmpty() || !drp.getReceiveSignalGroups().isEmpty());
    }

    /**
     * Execute checks for all of the generated Rte Com Callback APIs for the software component.
     */
    public void checkComCallBacks() {
        // Components without Com callbacks return here, so no empty test case is added to the
        // suite.
        if (hasSignals()) {
            // testCase is the inherited field that the step methods attach their steps to, so it
            // must be set and started before the loops.
            testCase = getTestCase();
            testCase.start();

            for (ImRVariableDataInstance rvdi : getDataReceivePointsByArguments()) {
                // A receive point with both signals and signal groups yields one step per signal,
                // followed by one step per group, each with its own context.
                for (ImReceiveComSignal signal : rvdi.getReceiveSignals()) {
                    RteComCallbackContext context =
                            new RteComCallbackContext(rteReadWriteChecker.getModel().getImportedIntermediateModel(),
                                    rvdi, signal);
                    checkComCallBackForSignal(context, rvdi);
                }

                for (ImReceiveComSignalGroup signalGroup : rvdi.getReceiveSignalGroups()) {
                    RteComCallbackContext context =
                            new RteComCallbackContext(rteReadWriteChecker.getModel().getImportedIntermediateModel(),
                                    rvdi, signalGroup);
                    checkComCallBackForSignalGroup(context, rvdi);
                }
            }
            // The status is read only after the case is stopped, once every step has been added.
            testCase.stop();

            // Any status other than PASSED, not only an outright failure, adds a
            // TestCaseFailedCVOperationStatus that names the component instance.
            if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                rteReadWriteChecker.getStatusRegistry().addStatus(new TestCaseFailedCVOperationStatus(testCase,
                        String.format("Rte com callbacks for the software component %s could not be verified.",
                                swci.getName())));
            }
        }
    }

    private void checkComCallBackForSignal(RteComCallbackContext context, ImRVariableDataInstance rvdi) {
        TestStep step =
                new TestStep(testCase, String.format("%s for the signal %s", API_RTE_COM_CBK, context.getSignal()),
                        String.format("Checking function definition %s for the signal %s", API_RTE_COM_CBK,
                                context.getSignal()));

        String pattern;
        // A transformation chain changes the expected callback, so the transformer template is
        // used; otherwise the plain signal template is used.
        if (context.hasDataTransformationChain()) {
            pattern = COM_CALLBACK_TRANSFORMERS_SIGNAL_TEMPLATE.generate(context);
        } else {
            pattern = COM_CALLBACK_SIGNAL_TEMPLATE.generate(context);
        }

        // The rendered pattern and the BSW partition C file are handed to the read/write checker,
        // which evaluates the step.
        rteReadWriteChecker.performTestStep(step, pattern, partitionCFile);
    }

    private void checkComCallBackForSignalGroup(RteComCallbackContext context, ImRVariableDataInstance rvdi) {
        TestStep step =
                new TestStep(testCase, String.format("%s for the signal group %s", API_RTE_COM_CBK, context.getSignal()),
                        String.format("Checking function definition %s for the signal group %s", API_RTE_COM_CBK,
                                context.getSignal()));
        String pattern;
        // Same selection as for single signals, using the signal group templates.
        if (context.hasDataTransformationChain()) {
            pattern = COM_CALLBACK_TRANSFORMERS_SIGNALGROUP_TEMPLATE.generate(context);
        } else {
            pattern = COM_CALLBACK_SIGNALGROUP_TEMPLATE.generate(context);
        }

        rteReadWriteChecker.performTestStep(step, pattern, partitionCFile);
    }

    private TestCase getTestCase() {
        // For an instance named Swc1 the id is
        // SafetyRTE.VS.Check.SenderReceiver.RteComCallBack:Swc1, so each component instance gets
        // its own case id.
        String id = "SafetyRTE.VS.Check.SenderReceiver.RteComCallBack" + ":" + swci.getName();
        String title = "Sender/Receiver Rte Com callback Function Checks for " + swci.getName();

        // The title uses the instance name, while the description uses its type name.
        String text = "Verify the Sender/Receiver Rte Com callback Functions for the software component "
                + swci.getTypeName() + ".";

        TestCase test = new TestCase(testSuite, id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
        // Labels group the case by feature and story in the report.
        test.getLabels().put("feature", "Sender Receiver Communication");
        test.getLabels().put("story", "RteComCallBack");
        return test;
    }
}
