/*
 * Checks every OS task of each supported partition: the generated task declaration in the
 * partition's internal header and the task definition in the partition's C source. For B2 tasks it
 * also checks that the number of mapped events fits a 32-bit event mask, and for A2 tasks it
 * checks the execution counter definition. One suite spans all partitions. A partition is skipped
 * if the limitation checker rejects it or if its C or internal header file cannot be resolved.
 * Within a partition, the model's BSW OS task is skipped, and tasks without event-to-task mappings
 * are skipped with a warning. Each checked task gets one test case, and any result other than
 * PASSED adds a failure status.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteExecutionCounterDefinition;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.TaskDeclaration;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.TaskFunctionA1B1;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.TaskFunctionA2;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.TaskFunctionB2;
import com.welnovik.rtecv.codechecker.util.TaskUtils;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.logging.Level;

/**
 * This class is responsible for checking the implementation of the OS tasks.
 */
public class TaskChecker
        extends
            AbstractStaticCodeVerifier
        implements
            IPatternBasedCodeVerifier {

    private static final String VERSION = "1";
    /**
     * Upper bound on the event count of a B2 task, which is counted as all mapped events plus one.
     */
    private static final int EVENT_MASK_BIT_SIZE = 32;

    /**
     * Per-checker template instances; getTaskPattern picks one of the three task function
     * templates by task class.
     */
    private final TaskFunctionA1B1 taskFunctionA1B1 = new TaskFunctionA1B1();
    private final TaskFunctionA2 taskFunctionA2 = new TaskFunctionA2();
    private final TaskFunctionB2 taskFunctionB2 = new TaskFunctionB2();
    private final TaskDeclaration taskDeclaration = new TaskDeclaration();
    private final RteExecutionCounterDefinition executionCounter = new RteExecutionCounterDefinition();

    @Override
    public void run() {
        // The suite is started without any model-wide condition; validity is checked per partition
        // instead.
        getTestSuite().start();
        for (ImPartition imPartition : getModel()
                .getImportedIntermediateModel()
                .getPartitions()) {

            if (!getLimitationChecker().isValid(imPartition)) {
                continue;
            }

            // Both files must resolve before any task is checked; if either is missing, the
            // partition is skipped without adding any status.
            File rtePartitionC = getPartitionCFile(imPartition);
            if (rtePartitionC == null) {
                continue;
            }

            File rtePartitionH = getInternPartitionHFile(imPartition);
            if (rtePartitionH == null) {
                continue;
            }
            // The comparison is by name only, so a task with the BSW OS task's name is skipped in
            // whichever partition it appears.
            ImTask bswOsTask = getModel().getImportedIntermediateModel()
                    .getBswOsTask();
            for (ImTask imTask : imPartition.getTasks()) {
                // The BSW OS task is not checked here.
                if (bswOsTask != null
                        && imTask.getName().equals(bswOsTask.getName())) {
                    continue;
                }
                // A task without mappings produces a warning and no test case.
                if (imTask.getEventToTaskMappings().isEmpty()) {
                    this.getStatusRegistry().addStatus(new CVOperationStatus(
                            String.format(
                                    "The OsTask %s will not be verified because"
                                            + " no supported RTE or BSW events are mapped to it.",
                                    imTask.getName()),
                            Level.WARNING));
                    continue;
                }
                TestCase testCase = checkOsTask(imTask, rtePartitionC,
                                                rtePartitionH);
                // checkOsTask always returns a test case, so there is no null guard here.
                if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                    this.getStatusRegistry()
                            .addStatus(new TestCaseFailedCVOperationStatus(
                                    testCase,
                                    "The OsTask could not be verified."));
                }
            }
        }
        getTestSuite().stop();
    }

    /**
     * Step order is fixed: the event-count step (B2 only), then the execution counter step (A2
     * only), then the declaration, then the definition, all under one test case.
     */
    private TestCase checkOsTask(ImTask imTask, File rtePartitionC,
                                 File rtePartitionH) {
        TestCase testCase = getTestCase(imTask);
        testCase.start();
        performRteEventCountLimitationCheck(testCase, imTask);
        if (TaskUtils.isA2Task(imTask)) {
            stepCheckExecutionCounterDatatype(testCase, imTask, rtePartitionC);
        }
        stepOsTaskDeclaration(testCase, imTask, rtePartitionH);
        stepOsTaskDefinition(testCase, imTask, rtePartitionC);
        testCase.stop();
        return testCase;
    }

    private void performRteEventCountLimitationCheck(TestCase testCase,
                                                     ImTask task) {
        if (!TaskUtils.isB2Task(task)) {
            // Only B2 tasks are checked.
            return;
        }

        TestStep step = new TestStep(testCase,
                "The number of events that are mapped to OsTask "
                        + task.getName(),
                "Checking the number of events that are mapped to OsTask "
                        + task.getName());
        step.start();
        // Counts every mapping of every event on the task, adds one, and casts the long count to
        // int; for example, 3 events with 2 mappings each give 7 and pass, while 32 mappings in
        // total give 33 and fail.
        int eventCount = (int) (1 + task.getEvents().stream()
                .flatMap(event -> event.getMappings().stream()).count());
        // A pass adds an INFO status and a fail adds a SEVERE status. The step status is set
        // directly here, without pattern matching.
        if (eventCount <= EVENT_MASK_BIT_SIZE) {
            step.setStatus(TestStatus.PASSED);
            this.getStatusRegistry().addStatus(
                    new CVOperationStatus(
                            String.format(
                                    "The number of events (%d) that are mapped to OsTask %s is within bounds (<= %d).",
                                    eventCount, task.getName(),
                                    EVENT_MASK_BIT_SIZE),
                            Level.INFO));
        } else {
            step.setStatus(TestStatus.FAILED);
            this.getStatusRegistry().addStatus(
                    new CVOperationStatus(
                            String.format(
                                    "More then %d events are mapped to OsTask %s (%d events are mapped to the task).",
                                    EVENT_MASK_BIT_SIZE, task.getName(),
                                    eventCount),
                            Level.SEVERE));
        }
        step.stop();

    }

    private TestStep stepOsTaskDeclaration(TestCase testCase, ImTask imTask,
                                           File rtePartitionH) {
        TestStep testStep = new TestStep(testCase,
                "The declaration of OsTask " + imTask.getName(),
                "Checking the declaration of OsTask " + imTask.getName());
        // The declaration template is filled from the task itself, with no context object.
        String pattern = taskDeclaration.generate(imTask);
        performTestStep(testStep, pattern, rtePartitionH);
        return testStep;
    }

    private TestStep stepOsTaskDefinition(TestCase testCase, ImTask imTask,
                                          File rtePartitionC) {
        TestStep testStep = new TestStep(testCase,
                "The definition of OsTask " + imTask.getName(),
                "Checking the definition of OsTask " + imTask.getName());
        // For a task that fits none of the three classes, the pattern handed on is null.
        performTestStep(testStep, getTaskPattern(imTask), rtePartitionC);
        return testStep;
    }

    private TestStep stepCheckExecutionCounterDatatype(TestCase testCase,
                                                       ImTask imTask,
                                                       File rtePartitionC) {
        TestStep testStep = new TestStep(testCase,
                "The definition of execution counter of OsTask "
                        + imTask.getName(),
                "Checking the definition of execution counter of OsTask "
                        + imTask.getName());
        // The execution counter pattern reuses the A2 task function context and is checked against
        // the C file, not the header.
        performTestStep(testStep, executionCounter.generate(new TaskFunctionA2Context(
                getModel().getImportedIntermediateModel(), imTask)),
                rtePartitionC);
        return testStep;
    }

    /**
     * Classes are tested in the order A1/B1, A2, then B2, and the first match chooses the
     * template.
     */
    private String getTaskPattern(ImTask task) {
        String pattern = null;
        if (TaskUtils.isA1B1Task(task)) {
            pattern = taskFunctionA1B1.generate(new TaskFunctionA1B1Context(
                    getModel().getImportedIntermediateModel(), task));
        } else if (TaskUtils.isA2Task(task)) {
            pattern = taskFunctionA2.generate(new TaskFunctionA2Context(
                    getModel().getImportedIntermediateModel(), task));
        } else if (TaskUtils.isB2Task(task)) {
            pattern = taskFunctionB2.generate(new TaskFunctionB2Context(
                    getModel().getImportedIntermediateModel(), task));
        }
        return pattern;
    }

    @Override
    protected TestSuite createTestSuite() {
        // Suite id; the test case ids below extend it with "::" and the task name.
        String id = "SafetyRTE.VS.Check.Lifecycle.OsTasks";
        String title = "OsTask definition checks";
        String text = "Verify that for each OsTask that has an Rte or Bsw "
                + "event mapped to it, the generated RTE contains the "
                + "correct declaration and implementation.";
        return new TestSuite(getTestSuiteRegistry(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln(text),
                VERSION);
    }

    private TestCase getTestCase(ImTask task) {
        // Only the task name forms the id; for example, task T gives
        // "SafetyRTE.VS.Check.Lifecycle.OsTasks::T".
        String id = "SafetyRTE.VS.Check.Lifecycle.OsTasks::" + task.getName();
        String title = "OsTask declaration and definition for "
                + task.getName();
        String text = "Verify the OsTask declaration and definition for "
                + task.getName();
        TestCase test = new TestCase(getTestSuite(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln(text),
                VERSION);
        test.getLabels().put("feature", "Lifecycle");
        test.getLabels().put("story", "OsTask");
        return test;
    }
}
