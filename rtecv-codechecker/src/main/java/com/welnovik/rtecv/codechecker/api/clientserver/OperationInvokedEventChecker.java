/*
 * Checks, for each atomic software component instance, the runnables started through direct-call
 * operation invoked events on its provided operations. For each instance in each partition that
 * has at least one such event passing the limitation checker, run builds a test case. Each of its
 * steps pairs prototype text generated from an OperationInvokedEventContext with the instance's
 * component header file. Test cases are keyed by instance name, not type name, so two instances of
 * one type yield two test cases. A case that does not pass adds a failure status naming the
 * instance.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns.OperationInvokedEventFunctionPrototypeTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestDescription.DescriptionType;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Checks the generated client server runnables' function prototypes.
 *
 */
public class OperationInvokedEventChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {

    /**
     * Filled with the executable's name, not its entry-point symbol.
     */
    private static final String TEST_STEP_NAME_FORMAT = "The function prototype of runnable entity %s";
    private static final String VERSION = "1";
    /**
     * One template serves all steps; each event is wrapped in its own context.
     */
    private static final OperationInvokedEventFunctionPrototypeTemplate TEMPLATE = new OperationInvokedEventFunctionPrototypeTemplate();

    @Override
    public void run() {
        getTestSuite().start();

        for (final ImPartition p : getModel().getImportedIntermediateModel().getPartitions()) {
            for (final ImAtomicSwComponentInstance swci : p.getAtomicSoftwareComponentInstances()) {
                // Instances with no valid event get no test case at all.
                if (hasOperationInvokedEvents(swci)) {

                    final TestCase testCase = checkRunnables(swci);

                    // Any status other than PASSED is reported, with the instance name in the
                    // message.
                    if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                        getStatusRegistry().addStatus(
                                new TestCaseFailedCVOperationStatus(testCase,
                                        String.format("One or more function prototypes for "
                                                + "software component %s could not be verified.", swci.getName())));
                    }
                }

            }
        }

        getTestSuite().stop();
    }

    private TestCase checkRunnables(final ImAtomicSwComponentInstance swci) {
        final TestCase testCase = getTestCase(swci);
        testCase.start();

        // Without a header file, no steps are added and the case is stopped empty.
        final File componentHeaderFile = getSoftwareComponentHeaderFile(swci);
        if (componentHeaderFile != null) {
            if (hasOperationInvokedEvents(swci)) {
                // The event list is rebuilt here, so it matches what hasOperationInvokedEvents saw
                // as long as the model and limitation checker give the same answers.
                for (ImDirectCallOperationInvokedEventInstance oie : getOperationInvokedEvents(swci)) {
                    final TestStep step = new TestStep(testCase, String.format(TEST_STEP_NAME_FORMAT, oie.getDirectCallExecutable().getName()));
                    performTestStep(step, TEMPLATE.generate(new OperationInvokedEventContext(oie)), componentHeaderFile);
                }
            }
        }

        testCase.stop();
        return testCase;
    }

    private List<ImDirectCallOperationInvokedEventInstance> getOperationInvokedEvents(
            ImAtomicSwComponentInstance swci) {
        // Walks ports to their operation instances and keeps only ImPOperationInstance ones, since
        // the event is read through that type. Operations whose event is null are dropped.
        // distinct removes an event shared by several operations, and the limitation filter runs
        // last, so it is asked only about distinct events.
        return swci.getPorts().stream()
                .map(port -> port.getOperationInstances())
                .flatMap(Collection::stream)
                .filter(opInstance -> opInstance instanceof ImPOperationInstance)
                .map(opInstance -> (ImPOperationInstance) opInstance)
                .filter(p -> p.getOperationInvokedEvent() != null)
                .map(op -> op.getOperationInvokedEvent())
                .distinct()
                .filter(event -> getLimitationChecker().isValid(event))
                .collect(Collectors.toList());
    }

    private boolean hasOperationInvokedEvents(ImAtomicSwComponentInstance swci) {
        // Builds the whole filtered list just to test whether it is empty; this is called from run
        // and again from checkRunnables.
        return !getOperationInvokedEvents(swci).isEmpty();
    }

    @Override
    protected TestSuite createTestSuite() {
        // Suite id; each per-instance test case id extends it with "::" and the instance name.
        final String id = "SafetyRTE.VS.Check.ClientServer.OperationInvokedEventFunctionPrototypes";
        final String title = "Client/Server OperationInvokedEvent Function Prototype Checks";
        final String text = "Verify that function prototype for an runnable entity activated "
                + "by an operation invoked event is created.";
        return new TestSuite(getTestSuiteRegistry(), id, title, new TestDescription(
                DescriptionType.HTML).appendln(text),
                VERSION);
    }

    private TestCase getTestCase(final ImAtomicSwComponentInstance swci) {
        // Id and title use the instance name while the description uses the type name; e.g.
        // instance swc1 of type SwcT gives id ...OperationInvokedEventFunctionPrototypes::swc1 and
        // a text naming SwcT.
        final String id = "SafetyRTE.VS.Check.ClientServer.OperationInvokedEventFunctionPrototypes::"
                + swci.getName();
        final String title = "OperationInvokedEventFunctionPrototypes definitions for " + swci.getName();
        final String text = "Verify the OperationInvokedEventFunctionPrototypes for the software component "
                + swci.getTypeName() + ".";
        final TestCase test = new TestCase(getTestSuite(), id, title, new TestDescription(
                DescriptionType.HTML).appendln(text),
                VERSION);
        test.getLabels().put("feature", "Client Server Communication");
        test.getLabels().put("story", "OperationInvokedEventFunctionPrototypes");
        return test;
    }
}
