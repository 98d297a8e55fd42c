/*
 * Verifies the definition of the component data structure Rte_CDS_<type name> for one component
 * instance. Unlike the sibling checkers, this one builds its own test case in the constructor
 * instead of receiving one. checkComponentDataStructures starts that test case and runs a single
 * step. The step's pattern comes from a template fed with the imported intermediate model and the
 * instance, and is checked against the partition C file. The test case is then stopped, and its
 * final status is inspected.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureDefTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitComponentDataStructureContext;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

public class ImplicitComponentDataStructureChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * Version string passed to the TestCase created by createTestCase.
     */
    private static final String VERSION = "1";

    private final static CodeFragmentComponentDataStructureDefTemplate CODEFRAGMENTCOMPONENTDATASTRUCTUREDEFTEMPLATE =
        new CodeFragmentComponentDataStructureDefTemplate();

    public ImplicitComponentDataStructureChecker(final TestSuite testSuite,
        final ExplicitRteReadWriteChecker rteReadWriteChecker, final ImAtomicSwComponentInstance swci) {
        // createTestCase is static because Java allows no instance method call inside the
        // super(...) arguments.
        super(testSuite, rteReadWriteChecker, swci, createTestCase(testSuite, swci));
    }

    public void checkComponentDataStructures() {
        this.testCase.start();
        // Exactly one step runs, so the outcome of that step decides the test case status checked
        // below.
        checkCDSConstDefs();
        this.testCase.stop();
        // Any status other than PASSED after stop also adds a failure status to the registry. That
        // message, like the step name, uses the type name.
        if (!this.testCase.getStatus().equals(TestStatus.PASSED)) {
            this.rteReadWriteChecker.getStatusRegistry()
                .addStatus(new TestCaseFailedCVOperationStatus(this.testCase,
                    String.format("Definition of component data structure Rte_CDS_%s could not be verified.",
                        this.swci.getTypeName())));
        }
    }

    private void checkCDSConstDefs() {
        final String testStepName =
            String.format("Definition of component data structure Rte_CDS_%s", this.swci.getTypeName());
        final String pattern = CODEFRAGMENTCOMPONENTDATASTRUCTUREDEFTEMPLATE
            .generate(new ImplicitComponentDataStructureContext(
                this.rteReadWriteChecker.getModel().getImportedIntermediateModel(), this.swci));
        final TestStep step = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(step, pattern, this.partitionCFile);
    }

    /**
     * Builds the test case, description and labels from the instance. The id and title use
     * getName, and the description uses getTypeName.
     */
    private static TestCase createTestCase(final TestSuite testSuite, final ImAtomicSwComponentInstance swci) {
        // For example, an instance named A gives the id
        // "SafetyRTE.VS.Check.SenderReceiver.ComponentDataStructures::A", so each instance has its
        // own id.
        final String id = "SafetyRTE.VS.Check.SenderReceiver.ComponentDataStructures::" + swci.getName();
        final String title = "Component data structure checks for " + swci.getName();
        final String text = "Verify the component data structure checks for the software component " + swci.getTypeName()
            + ".";
        final TestCase test = new TestCase(testSuite, id, title,
            new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
        // These labels are shared with the other sender/receiver checkers. Only the "story" value
        // tells them apart.
        test.getLabels().put("feature", "Sender Receiver Communication");
        test.getLabels().put("story", "ComponentDataStructureChecks");
        return test;
    }

}
