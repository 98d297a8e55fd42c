/*
 * Runs one model-wide check of the BSW OS task, not a per-component check. The constructor passes
 * null as its third argument. The test case is created only when the model has both inter-ECU send
 * signals and a BSW OS task. One context, built from the intermediate model and all data send
 * points, then drives two steps. The first checks the API mapping against the internal BSW
 * partition header file, and the second checks the implementation against the BSW partition C
 * file.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ExplicitBswOsTaskContext;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.TaskBswOsTaskApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.TaskBswOsTaskFunctionTemplate;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

public class RteBswOsTaskChecker extends AbstractSenderReceiverCheck {

    private static final String VERSION = "1";

    private static final TaskBswOsTaskFunctionTemplate BSW_OS_TASK_FUNCTION = new TaskBswOsTaskFunctionTemplate();
    private static final TaskBswOsTaskApiMappingTemplate BSW_OS_TASK_API_MAPPING = new TaskBswOsTaskApiMappingTemplate();

    public RteBswOsTaskChecker(final TestSuite testSuite, final ExplicitRteReadWriteChecker rteReadWriteChecker) {
        // Unlike the per-component checkers, no test case is passed in here; one is assigned later
        // in checkBswOsTask.
        super(testSuite, rteReadWriteChecker, null);
    }

    public void checkBswOsTask() {
        // Both conditions must hold. If either is false, the method returns before a test case
        // exists, so nothing is reported.
        if (!(this.hasInterEcuSendSignals() && this.hasBswOsTask())) {
            return;
        }
        // The testCase field is set here, so the steps below attach to a freshly built test case.
        this.testCase = getTestCase();
        this.testCase.start();

        // A single context serves both templates, so both steps see the same set of send points.
        ExplicitBswOsTaskContext context = new ExplicitBswOsTaskContext(
            this.rteReadWriteChecker.getModel().getImportedIntermediateModel(), this.getDataSendPoints());

        // The mapping step is added before the implementation step and targets a different file.
        this.rteReadWriteChecker.performTestStep(new TestStep(this.testCase, "BswOsTask api mapping"),
            BSW_OS_TASK_API_MAPPING.generate(context), this.internBswPartitionHFile);

        final TestStep testStep = new TestStep(this.testCase, "BswOsTask implementation");
        this.rteReadWriteChecker.performTestStep(testStep, BSW_OS_TASK_FUNCTION.generate(context),
            this.bswPartitionCFile);

        this.testCase.stop();
    }

    private TestCase getTestCase() {
        // The id is a constant with no component suffix, so only one such test case is meant per
        // run.
        final String id = "SafetyRTE.VS.Check.SenderReceiver.RteBswOsTask";
        final String title = "Sender/Receiver BswOsTask Checks";
        final TestDescription description = new TestDescription(TestDescription.DescriptionType.HTML)
            .appendln("Verify the Sender/Receiver BswOsTask.");
        final TestCase test = new TestCase(this.testSuite, id, title, description, VERSION);
        test.getLabels().put("feature", "Sender Receiver Communication");
        test.getLabels().put("story", "BswOsTask");
        return test;
    }

}
