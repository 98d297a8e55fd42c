/*
 * Runs the Sender/Receiver verification over the imported intermediate model. run brackets the
 * whole pass with the test suite's start and stop. checkSoftwareComponents walks the sorted atomic
 * software component instances and creates one TestCase for each instance that has a valid sender
 * or receiver access. It hands that TestCase to the explicit and implicit read and write checkers,
 * which call back into this object for the model, limitation checker and status registry. After
 * the per-component loop it runs one BSW OS task check and one signal queue check per core id.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestSuite;

/**
 * Main class of the Sender/Receiver checks for all software components.
 */
public class ExplicitRteReadWriteChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {
    /**
     * Shared by the test suite and every per-component test case, so both report the same version
     * string.
     */
    private static final String VERSION = "1";

    /**
     * Starting the suite first and stopping it last means every test case created during
     * checkSoftwareComponents falls inside the suite's run.
     */
    @Override
    public void run() {
        getTestSuite().start();

        checkSoftwareComponents();

        getTestSuite().stop();
    }

    /**
     * Starts the test-cases, tests and steps for every atomic software component instance of all core partitions.
     */
    private void checkSoftwareComponents() {
        // When no component has any valid sender or receiver access, this return also skips the
        // BSW OS task and signal queue checks further down.
        if (!hasSenderCommunication() && !hasReceiverCommunication()) {
            return;
        }

        // The sorted order of instances sets the order in which test cases are created and
        // reported.
        for (ImAtomicSwComponentInstance swci : SenderReceiver
                .getSortedAtomicSwComponentInstances(getModel().getImportedIntermediateModel())) {
            if (!hasSenderCommunication(swci) && !hasReceiverCommunication(swci)) {
                continue;
            }

            // A single TestCase is shared by the explicit and implicit checkers of this component,
            // so its status gathers steps from all of them.
            TestCase testCase = getTestCase(swci);

            // Within this branch the write checker runs before the read checker, and the failure
            // status is only evaluated after both have added their steps.
            if (hasExplicitSenderCommunication(swci) || hasExplicitReceiverCommunication(swci)) {
                new ExplicitRteWriteChecker(getTestSuite(), this, swci, testCase).checkRteWriteAPIs();
                new ExplicitRteReadChecker(getTestSuite(), this, swci, testCase).checkRteReadAPIs();

                // Any status other than PASSED adds one TestCaseFailedCVOperationStatus naming the
                // component, not one per failed step.
                if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                    getStatusRegistry()
                            .addStatus(new TestCaseFailedCVOperationStatus(testCase,
                                    String.format("One or more Rte_Read/Rte_Write operations for software component %s could not be verified.",
                                            swci.getName())));
                }
            }

            if (hasImplicitSenderCommunication(swci) || hasImplicitReceiverCommunication(swci)) {
                new ImplicitRteWriteChecker(getTestSuite(), this, swci, testCase).checkRteWriteAPIs();
                new ImplicitRteReadChecker(getTestSuite(), this, swci, testCase).checkRteReadAPIs();

                testCase.setStatus(null);
                if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                    getStatusRegistry()
                            .addStatus(new TestCaseFailedCVOperationStatus(testCase,
                                    String.format("One or more Rte_IRead/Rte_IWrite operations for software component %s could not be verified.",
                                            swci.getName())));
                }

                // The component data structure check only runs inside the implicit branch, and
                // only when the model requires a CDS entry for this component.
                if (SenderReceiver.isCdsEntryRequired(getModel().getImportedIntermediateModel(), swci)) {
                    new ImplicitComponentDataStructureChecker(getTestSuite(), this, swci)
                            .checkComponentDataStructures();
                }
            }

            // Runs for every component that reached this point, whether its communication is
            // explicit, implicit or both.
            new RteComCallBackChecker(getTestSuite(), this, swci).checkComCallBacks();
        }

        // Runs once for the whole model after the component loop, independent of any single
        // component.
        new RteBswOsTaskChecker(getTestSuite(), this).checkBswOsTask();

        // One signal queue checker per core id, each checking the definitions for its own core.
        for (Long coreId : SenderReceiver.getCoreIds(getModel().getImportedIntermediateModel())) {
            new SmcSignalQueueChecker(getTestSuite(), this, coreId).checkSmcSignalQueueDefinitions();
        }
    }

    /**
     * Model-wide test; it is false when the model has no atomic instances, and true if any single
     * instance has a valid explicit or implicit send.
     */
    private boolean hasSenderCommunication() {
        return SenderReceiver
                .getAtomicSwComponentInstances(getModel().getImportedIntermediateModel())
                .stream()
                .anyMatch(swci -> hasSenderCommunication(swci));
    }

    private boolean hasReceiverCommunication() {
        return SenderReceiver
                .getAtomicSwComponentInstances(getModel().getImportedIntermediateModel())
                .stream()
                .anyMatch(swci -> hasReceiverCommunication(swci));
    }

    private boolean hasSenderCommunication(ImAtomicSwComponentInstance swci) {
        return hasExplicitSenderCommunication(swci) || hasImplicitSenderCommunication(swci);
    }

    /**
     * Explicit sending means data send points, while the implicit variant below means data write
     * accesses; each counts only if the limitation checker accepts it.
     */
    private boolean hasExplicitSenderCommunication(ImAtomicSwComponentInstance swci) {
        return swci.getRunnables()
                .stream()
                .flatMap(runnable -> runnable.getDataSendPoints().stream())
                .anyMatch(pvdi -> getLimitationChecker().isValid(pvdi));
    }

    private boolean hasImplicitSenderCommunication(ImAtomicSwComponentInstance swci) {
        return swci.getRunnables()
                .stream()
                .flatMap(runnable -> runnable.getDataWriteAccesses().stream())
                .anyMatch(pvdi -> getLimitationChecker().isValid(pvdi));
    }

    private boolean hasReceiverCommunication(ImAtomicSwComponentInstance swci) {
        return hasExplicitReceiverCommunication(swci) || hasImplicitReceiverCommunication(swci);
    }

    /**
     * Explicit receiving means receive points by argument, while the implicit variant below means
     * data read accesses.
     */
    private boolean hasExplicitReceiverCommunication(ImAtomicSwComponentInstance swci) {
        return swci.getRunnables()
                .stream()
                .flatMap(runnable -> runnable.getDataReceivePointsByArgument().stream())
                .anyMatch(rvdi -> getLimitationChecker().isValid(rvdi));
    }

    private boolean hasImplicitReceiverCommunication(ImAtomicSwComponentInstance swci) {
        return swci.getRunnables()
                .stream()
                .flatMap(runnable -> runnable.getDataReadAccesses().stream())
                .anyMatch(rvdi -> getLimitationChecker().isValid(rvdi));
    }

    /**
     * Creates a new <code>TestCase</code> for the given software component, with labels for feature and story
     * @param swci The <code>ImAtomicSwComponentInstance</code> to get information to create the <code>TestCase</code>
     * @return the <code>TestCase</code>
     */
    private TestCase getTestCase(ImAtomicSwComponentInstance swci) {
        // The id appends the component name to a fixed prefix; a component named Swc1 gives
        // SafetyRTE.VS.Check.SenderReceiver.RteReadWriteApis::Swc1.
        String id = "SafetyRTE.VS.Check.SenderReceiver.RteReadWriteApis::" + swci.getName();
        String title = "Sender/Receiver Read/Write Function Checks for " + swci.getName();
        String text = "Verify the Sender/Receiver Read/Write Functions for the software component "
                + swci.getTypeName() + ".";

        TestCase test = new TestCase(getTestSuite(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
        // The labels group every per-component test case under the same feature and story.
        test.getLabels().put("feature", "Sender Receiver Communication");
        test.getLabels().put("story", "RteReadWrites");

        return test;
    }

    @Override
    protected TestSuite createTestSuite() {
        // The suite id is the prefix that each per-component test case id extends.
        String id = "SafetyRTE.VS.Check.SenderReceiver";
        String title = "Sender/Receiver Checks";
        String text = "Verify that for each Sender/Receiver communication that it has been correctly generated.";

        return new TestSuite(getTestSuiteRegistry(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
    }
}
