/*
 * Checks, for one core, the generated head variable, tail variable and queue array declaration of
 * the signal ID queue and the signal group ID queue. checkSmcSignalQueueDefinitions builds an
 * SmcSignalQueueContext from the imported intermediate model and the core id. It skips the core
 * when that core has neither signals nor signal groups, and otherwise runs the signal checks and
 * then the signal group checks inside one test case. Each check renders its template from the
 * shared context and has the read/write checker evaluate it against a C file: head variables
 * against the BSW partition data file, and tails and arrays against the data file of the core's
 * partition.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalGroupQueueDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalGroupQueueHeadVariableTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalGroupQueueTailVariableTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalQueueDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalQueueHeadVariableTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSignalQueueTailVariableTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.SmcSignalQueueContext;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

public class SmcSignalQueueChecker extends AbstractSenderReceiverCheck {

    /**
     * Version recorded on the test case built by getTestCase.
     */
    private static final String VERSION = "1";

    /**
     * Templates are created once and reused; each generate call renders the expected code from the
     * context of the core being checked.
     */
    private static final CodeFragmentSmcSignalQueueHeadVariableTemplate SMC_SIGNAL_QUEUE_HEAD_VARIABLE =
            new CodeFragmentSmcSignalQueueHeadVariableTemplate();
    private static final CodeFragmentSmcSignalQueueTailVariableTemplate SMC_SIGNAL_QUEUE_TAIL_VARIABLE =
            new CodeFragmentSmcSignalQueueTailVariableTemplate();
    private static final CodeFragmentSmcSignalQueueDeclarationTemplate SMC_SIGNAL_QUEUE_DECLARATION =
            new CodeFragmentSmcSignalQueueDeclarationTemplate();
    private static final CodeFragmentSmcSignalGroupQueueHeadVariableTemplate SMC_SIGNAL_GROUP_QUEUE_HEAD_VARIABLE =
            new CodeFragmentSmcSignalGroupQueueHeadVariableTemplate();
    private static final CodeFragmentSmcSignalGroupQueueTailVariableTemplate SMC_SIGNAL_GROUP_QUEUE_TAIL_VARIABLE =
            new CodeFragmentSmcSignalGroupQueueTailVariableTemplate();
    private static final CodeFragmentSmcSignalGroupQueueDeclarationTemplate SMC_SIGNAL_GROUP_QUEUE_DECLARATION =
            new CodeFragmentSmcSignalGroupQueueDeclarationTemplate();

    /**
     * Core whose queues are checked; it feeds the context, selects the core's data partition C
     * file and appears in every step title.
     */
    private final Long coreId;

    public SmcSignalQueueChecker(TestSuite testSuite, ExplicitRteReadWriteChecker rteReadWriteChecker,
            Long coreId) {
        // null is passed as the last super class argument; the C files used below come from
        // inherited fields.
        super(testSuite, rteReadWriteChecker, null);
        this.coreId = coreId;
    }

    public void checkSmcSignalQueueDefinitions() {

        // The context is built anew on each call, so the checks follow the model as it stands at
        // that moment.
        SmcSignalQueueContext context =
                new SmcSignalQueueContext(rteReadWriteChecker.getModel().getImportedIntermediateModel(), coreId);
        // With no signals and no signal groups on this core, the method returns before creating a
        // test case, so the suite gets no empty case.
        if (!context.hasSignalGroups() && !context.hasSignals()) {
            return;
        }
        // testCase must be set and started before the step methods run, because each new TestStep
        // is attached to it.
        testCase = getTestCase(testSuite);
        testCase.start();
        // The two families are independent: a core with only signal groups skips the three signal
        // checks and vice versa, and within each family the order is head, tail, declaration.
        if (context.hasSignals()) {
            checkSmcSignalQueueHeadVariableDatatype(context);
            checkSmcSignalQueueTailVariableDatatype(context);
            checkSmcSignalQueueDeclaration(context);
        }
        if (context.hasSignalGroups()) {
            checkSmcSignalGroupQueueHeadVariableDatatype(context);
            checkSmcSignalGroupQueueTailVariableDatatype(context);
            checkSmcSignalGroupQueueDeclaration(context);
        }
        // Unlike the Com callback checker, no operation status is registered when the case does
        // not pass; the result stays in the test case.
        testCase.stop();
    }

    private static TestCase getTestCase(TestSuite testSuite) {
        // The id has no core suffix, so checkers for different cores create test cases with the
        // same id and title.
        String id = "SafetyRTE.VS.Check.SenderReceiver.RteSmcSignalQueue";
        String title = "Signal ID queue Checks";
        TestDescription description =
                new TestDescription(TestDescription.DescriptionType.HTML).appendln("Verify the signal ID queue array, "
                        + "head and tail variables");
        TestCase test = new TestCase(testSuite, id, title, description, VERSION);
        test.getLabels().put("feature", "Sender Receiver Communication");
        return test;
    }

    /**
     * Returns the same step that was passed to performTestStep.
     */
    private TestStep checkSmcSignalQueueHeadVariableDatatype(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal ID queue head variable for core %d", coreId),
                "Checking the definition of signal ID queue head variable");

        // The head variable is checked against the BSW partition data C file rather than against
        // the core's own data file.
        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_QUEUE_HEAD_VARIABLE.generate(context),
                dataBswPartitionCFile);

        return testStep;
    }

    private TestStep checkSmcSignalQueueTailVariableDatatype(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal ID queue tail variable for core %d", coreId),
                "Checking the definition of signal ID queue tail variable");

        // The tail variable and the queue array are checked against the data C file registered for
        // coreId.
        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_QUEUE_TAIL_VARIABLE.generate(context),
                dataPartitionCFiles.get(coreId));

        return testStep;
    }

    private TestStep checkSmcSignalQueueDeclaration(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal ID queue array declaration for core %d", coreId),
                "Checking the definition of signal ID queue array declaration");

        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_QUEUE_DECLARATION.generate(context),
                dataPartitionCFiles.get(coreId));

        return testStep;
    }

    /**
     * Mirrors the signal head check with the signal group template and uses the BSW partition data
     * file again.
     */
    private TestStep checkSmcSignalGroupQueueHeadVariableDatatype(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal group ID queue head variable for core %d", coreId),
                "Checking the definition of signal group ID queue head variable");

        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_GROUP_QUEUE_HEAD_VARIABLE.generate(context),
                dataBswPartitionCFile);

        return testStep;
    }

    private TestStep checkSmcSignalGroupQueueTailVariableDatatype(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal group ID queue tail variable for core %d", coreId),
                "Checking the definition of signal group ID queue tail variable");

        // As for signals, the tail of the group queue is checked against the core's data partition
        // file.
        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_GROUP_QUEUE_TAIL_VARIABLE.generate(context),
                dataPartitionCFiles.get(coreId));

        return testStep;
    }

    private TestStep checkSmcSignalGroupQueueDeclaration(SmcSignalQueueContext context) {
        TestStep testStep = new TestStep(testCase,
                String.format("The definition of signal group ID queue array declaration for core %d", coreId),
                "Checking the definition of signal group ID queue array declaration");

        // The group queue array is checked against the same core data file as the group tail,
        // which completes the head, tail, declaration order.
        rteReadWriteChecker.performTestStep(testStep, SMC_SIGNAL_GROUP_QUEUE_DECLARATION.generate(context),
                dataPartitionCFiles.get(coreId));

        return testStep;
    }
}
