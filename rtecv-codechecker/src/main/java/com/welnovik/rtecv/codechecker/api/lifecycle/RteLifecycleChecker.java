/*
 * Checks, for each partition the limitation checker accepts, that generated RTE lifecycle code
 * contains the text that templates render for that partition. run() walks the partitions and
 * builds up to five test cases per partition, one per lifecycle API, each opened with start(),
 * given one or two TestSteps and closed with stop(). A step renders a shared static template
 * against a fresh RteLifecycleContext and hands the pattern and the target file to
 * performTestStep. checkTestCaseResult then registers a failure status for every returned case
 * that did not pass. The schedule-table and wait-get-clear-event checks can be skipped, in which
 * case they return null.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RtePartitionTerminatedFunctionDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RtePartitionTerminatedFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteStartFunctionDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteStartFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteStartScheduleTableApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteStopFunctionDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteStopFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.RteWaitGetClearEventFunctionTemplate;
import com.welnovik.rtecv.codechecker.util.TaskUtils;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.scheduling.ImScheduleTable;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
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

public class RteLifecycleChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {

    /**
     * Serves both as the suite id and as the prefix of every test case id.
     */
    private static final String CODE_ANALYSIS_ID = "SafetyRTE.VS.Check.Lifecycle.Rte"; // $NON-NLS-1$
    /**
     * Test case id format: API "Rte_Stop" on partition "P1" gives
     * "SafetyRTE.VS.Check.Lifecycle.Rte::Rte_Stop::P1", so ids differ per API and partition name.
     */
    private static final String CODE_ANALYSIS_PATTERN = CODE_ANALYSIS_ID + "::%s::%s"; // $NON-NLS-1$
    private static final String TESTSUITE_TITLE = "Rte Lifecycle API Checks"; // $NON-NLS-1$
    private static final String TESTSUITE_DESCRIPTION = "Verify that for a RTE partition;"
            + " the Lifecycle API function were generated"; // $NON-NLS-1$
    private static final String TESTCASE_TITLE = "Implementation of the lifecycle API function "; // $NON-NLS-1$
    private static final String TESTCASE_DESCRIPTION = "Verify the implementation of the lifecycle API function %s"
            + " for the partition %s"; // $NON-NLS-1$

    private static final String API_RTE_START = "Rte_Start"; // $NON-NLS-1$
    private static final String API_RTE_STOP = "Rte_Stop"; // $NON-NLS-1$
    private static final String API_RTE_PARTITION_TERMINATED = "Rte_PartitionTerminated"; // $NON-NLS-1$
    private static final String API_RTE_START_SCHEDULE_TABLE = "Rte_StartScheduleTable"; // $NON-NLS-1$
    private static final String API_RTE_WAIT_GET_CLEAR_EVENT = "Rte_WaitGetClearEvent"; // $NON-NLS-1$

    /**
     * The same version string is given to the suite and to each test case.
     */
    private static final String VERSION = "1"; // $NON-NLS-1$

    /**
     * Template instances are created once and reused for every partition; only the context passed
     * to generate changes between calls.
     */
    private static final RteStartFunctionTemplate TEMPLATE_RTE_START = new RteStartFunctionTemplate();
    private static final RteStartFunctionDeclarationTemplate TEMPLATE_RTE_START_DECLARATION =
            new RteStartFunctionDeclarationTemplate();

    private static final RteStopFunctionTemplate TEMPLATE_RTE_STOP = new RteStopFunctionTemplate();
    private static final RteStopFunctionDeclarationTemplate TEMPLATE_RTE_STOP_DECLARATION =
            new RteStopFunctionDeclarationTemplate();

    private static final RtePartitionTerminatedFunctionTemplate TEMPLATE_RTE_PARTITION_TERMINATED =
            new RtePartitionTerminatedFunctionTemplate();
    private static final RtePartitionTerminatedFunctionDeclarationTemplate TEMPLATE_RTE_PARTITION_TERMINATED_DECLARATION
            = new RtePartitionTerminatedFunctionDeclarationTemplate();

    private static final RteStartScheduleTableApiMappingTemplate TEMPLATE_RTE_START_SCHEDULE_TABLE =
            new RteStartScheduleTableApiMappingTemplate();

    private static final RteWaitGetClearEventFunctionTemplate TEMPLATE_RTE_WAIT_GET_CLEAR_EVENT =
            new RteWaitGetClearEventFunctionTemplate();

    @Override
    public void run() {
        // The suite is started before any test case is created and stopped after the loop, so
        // every case falls inside the suite's run.
        getTestSuite().start();

        for (ImPartition p : getModel().getImportedIntermediateModel().getPartitions()) {
            // A partition rejected here gets no test cases and so can add no failure status.
            if (getLimitationChecker().isValid(p)) {
                // Each check returns its test case already stopped, so its status is final when
                // checkTestCaseResult reads it.
                TestCase testCaseRteStart = checkRteStartApi(p);
                checkTestCaseResult(p, testCaseRteStart, API_RTE_START);

                TestCase testCaseRteStop = checkRteStopApi(p);
                checkTestCaseResult(p, testCaseRteStop, API_RTE_STOP);

                TestCase testCaseRtePartitionTerminated = checkRtePartitionTerminatedApi(p);
                checkTestCaseResult(p, testCaseRtePartitionTerminated, API_RTE_PARTITION_TERMINATED);

                TestCase testCaseRteStartScheduleTable = checkRteStartScheduleTableApi(p);
                checkTestCaseResult(p, testCaseRteStartScheduleTable, API_RTE_START_SCHEDULE_TABLE);

                TestCase testCaseRteWaitGetClearEvent = checkRteWaitGetClearEventApi(p);
                checkTestCaseResult(p, testCaseRteWaitGetClearEvent, API_RTE_WAIT_GET_CLEAR_EVENT);
            }
        }

        getTestSuite().stop();
    }

    /**
     * The declaration is looked for in the partition's main header and the definition in the
     * partition's C file; both steps belong to the same test case.
     */
    private TestCase checkRteStartApi(ImPartition partition) {
        TestCase t = getTestCase(API_RTE_START, partition.getName());
        t.start();

        // 1. check function declaration
        checkRteStartDeclaration(partition, t);

        // 2. check function definition
        checkRteStartDefinition(partition, t);

        t.stop();
        return t;
    }

    private void checkRteStartDeclaration(ImPartition partition, TestCase t) {
        final File rtePartitionHFile = getMainPartitionHFile(partition);

        final TestStep ts = new TestStep(t, "Rte_Start function declaration", //$NON-NLS-1$
                "Checking function declaration " + API_RTE_START); //$NON-NLS-1$

        // The context couples the imported intermediate model with this partition so the template
        // can fill in partition-specific names.
        String pattern = TEMPLATE_RTE_START_DECLARATION.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, rtePartitionHFile);
    }

    private void checkRteStartDefinition(ImPartition partition, TestCase t) {
        final File rtePartitionSourceFile = getPartitionCFile(partition);
        final TestStep ts = new TestStep(t, "Rte_Start function definition", //$NON-NLS-1$
                "Checking function definition " + API_RTE_START); //$NON-NLS-1$

        String pattern = TEMPLATE_RTE_START.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, rtePartitionSourceFile);
    }

    private TestCase checkRteStopApi(ImPartition partition) {
        TestCase t = getTestCase(API_RTE_STOP, partition.getName());
        t.start();

        // 1. check function declaration
        checkRteStopDeclaration(partition, t);

        // 2. check function definition
        checkRteStopDefinition(partition, t);

        t.stop();
        return t;
    }

    private void checkRteStopDeclaration(ImPartition partition, TestCase t) {
        final File rtePartitionHFile = getMainPartitionHFile(partition);

        final TestStep ts = new TestStep(t, "Rte_Stop function declaration", //$NON-NLS-1$
                "Checking function declaration " + API_RTE_STOP); //$NON-NLS-1$

        String pattern = TEMPLATE_RTE_STOP_DECLARATION.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, rtePartitionHFile);
    }

    private void checkRteStopDefinition(ImPartition partition, TestCase t) {
        final File rtePartitionSourceFile = getPartitionCFile(partition);
        final TestStep ts = new TestStep(t, "Rte_Stop function definition", //$NON-NLS-1$
                "Checking function definition " + API_RTE_STOP); //$NON-NLS-1$

        String pattern = TEMPLATE_RTE_STOP.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, rtePartitionSourceFile);
    }

    private TestCase checkRtePartitionTerminatedApi(ImPartition partition) {
        TestCase t = getTestCase(API_RTE_PARTITION_TERMINATED, partition.getName());
        t.start();

        // 1. check function declaration
        checkRtePartitionTerminatedDeclaration(partition, t);

        // 2. check function definition
        checkRtePartitionTerminatedDefinition(partition, t);

        t.stop();
        return t;
    }

    private void checkRtePartitionTerminatedDeclaration(ImPartition partition, TestCase t) {
        // Unlike the Rte_Start and Rte_Stop declarations, this one is looked for in the fixed file
        // Rte_Main.h rather than a header chosen per partition.
        final File hFile = getFile("Rte_Main.h");

        final TestStep ts = new TestStep(t, "Rte_PartitionTerminated function declaration", //$NON-NLS-1$
                "Checking function declaration " + API_RTE_PARTITION_TERMINATED); //$NON-NLS-1$

        String pattern = TEMPLATE_RTE_PARTITION_TERMINATED_DECLARATION.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, hFile);
    }

    private void checkRtePartitionTerminatedDefinition(ImPartition partition, TestCase t) {
        final File rtePartitionSourceFile = getPartitionCFile(partition);
        final TestStep ts = new TestStep(t, "Rte_PartitionTerminated function definition", //$NON-NLS-1$
                "Checking function definition " + API_RTE_PARTITION_TERMINATED); //$NON-NLS-1$

        String pattern = TEMPLATE_RTE_PARTITION_TERMINATED.generate(new RteLifecycleContext(
                getModel().getImportedIntermediateModel(), partition));
        performTestStep(ts, pattern, rtePartitionSourceFile);
    }

    private TestCase checkRteStartScheduleTableApi(ImPartition partition) {
        // Stays null when the partition has no timing event or no default RTE schedule table;
        // checkTestCaseResult then ignores it and nothing is reported for this API.
        TestCase t = null;

        // Walks every event of every runnable of every atomic component instance in the partition
        // and stops at the first ImTimingEventInstance.
        boolean hasRteTimingEvents = partition.getAtomicSoftwareComponentInstances()
                .stream().flatMap(swci -> swci.getRunnables().stream())
                .flatMap(r -> r.getEvents().stream())
                .anyMatch(e -> e instanceof ImTimingEventInstance);

        if (hasRteTimingEvents) {

            // The mapping is looked for in the partition's internal header, not the main header or
            // C file used by the other checks.
            final File hFile = getInternPartitionHFile(partition);

            ImScheduleTable defaultRteScheduleTable = partition.getRteDefaultScheduleTable();

            // With timing events but no default table, no test case is created, so the missing
            // table is not reported as a failure here.
            if (defaultRteScheduleTable != null) {
                t = getTestCase(API_RTE_START_SCHEDULE_TABLE, partition.getName());
                t.start();

                final TestStep ts = new TestStep(t,
                        String.format("%s Api mapping for the schedule table %s", API_RTE_START_SCHEDULE_TABLE, //$NON-NLS-1$
                                defaultRteScheduleTable.getName()),
                        "Checking Rte_startScheduleTable Api Mapping for the schedule table " //$NON-NLS-1$
                                + defaultRteScheduleTable.getName());

                // The context reads the same default table through
                // partition.getRteDefaultScheduleTable, so the pattern uses the name checked
                // above.
                String pattern = TEMPLATE_RTE_START_SCHEDULE_TABLE.generate(new RteLifecycleContext(
                        getModel().getImportedIntermediateModel(), partition));

                performTestStep(ts, pattern, hFile);
                t.stop();
            }
        }

        return t;
    }

    private TestCase checkRteWaitGetClearEventApi(ImPartition partition) {
        // Null when no task of the partition is a B2 task according to TaskUtils; the caller then
        // skips this API.
        TestCase t = null;
        if (hasExtendedTask(partition)) {
            t = getTestCase(API_RTE_WAIT_GET_CLEAR_EVENT, partition.getName());
            t.start();
            final File cFile = getPartitionCFile(partition);

            final TestStep ts = new TestStep(t,
                    API_RTE_WAIT_GET_CLEAR_EVENT + " function definition", //$NON-NLS-1$
                    "Checking function definition of " + API_RTE_WAIT_GET_CLEAR_EVENT //$NON-NLS-1$
                            + " for the partition " + partition.getName()); //$NON-NLS-1$

            RteLifecycleContext context = new RteLifecycleContext(
                    getModel().getImportedIntermediateModel(), partition);
            String pattern = TEMPLATE_RTE_WAIT_GET_CLEAR_EVENT.generate(context);

            performTestStep(ts, pattern, cFile);

            t.stop();
        }

        return t;
    }

    /**
     * False for a partition without tasks; otherwise true as soon as one task qualifies.
     */
    private static boolean hasExtendedTask(ImPartition partition) {
        return partition.getTasks().stream().anyMatch(t -> isExtendedTask(t));
    }

    /**
     * Only the B2 test applies here, while RteLifecycleContext.isExtendedTask also requires RTE
     * timing events and no BSW event.
     */
    private static boolean isExtendedTask(ImTask task) {
        return TaskUtils.isB2Task(task);
    }

    private void checkTestCaseResult(ImPartition partition, TestCase testCase, String apiName) {
        // Null means the check was skipped; any status other than PASSED adds one
        // TestCaseFailedCVOperationStatus carrying the same generic message for every API.
        if (null != testCase && !testCase.getStatus().equals(TestStatus.PASSED)) {
            getStatusRegistry()
                    .addStatus(new TestCaseFailedCVOperationStatus(testCase,
                            "The Rte lifecycle API could not be verified.")); //$NON-NLS-1$
        }
    }

    private TestCase getTestCase(String apiName, String partition) {
        // Title is TESTCASE_TITLE followed by the API name; the description names both the API and
        // the partition.
        return getTestCase(apiName, partition, TESTCASE_TITLE + apiName, String.format(TESTCASE_DESCRIPTION, apiName,
                partition));
    }

    private TestCase getTestCase(String apiName, String partition, String testCaseTitle,
            String testCaseDescription) {

        String id = String.format(CODE_ANALYSIS_PATTERN, apiName, partition);
        TestCase testCase = new TestCase(getTestSuite(), id, testCaseTitle,
                new TestDescription(DescriptionType.HTML).appendln(testCaseDescription), VERSION);
        // Every test case gets the same two labels, so reports group all lifecycle checks
        // together.
        testCase.getLabels().put("feature", "Lifecycle"); //$NON-NLS-1$ //$NON-NLS-2$
        testCase.getLabels().put("story", "Rte LifeCycle"); //$NON-NLS-1$ //$NON-NLS-2$
        return testCase;
    }

    @Override
    protected TestSuite createTestSuite() {
        // The suite uses CODE_ANALYSIS_ID, the same id prefix the test cases extend.
        return new TestSuite(getTestSuiteRegistry(), CODE_ANALYSIS_ID, TESTSUITE_TITLE, new TestDescription(
                DescriptionType.HTML).appendln(TESTSUITE_DESCRIPTION), VERSION);
    }
}
