/*
 * Verifies that each partition of the imported model that hosts at least one BSW module instance
 * has SchM_Init and SchM_Deinit declared in the partition's main header and defined in the
 * partition's C source. run first asks the limitation checker whether the whole imported model is
 * supported, and does nothing at all if it is not. Each API gets one test case per partition,
 * holding a declaration step and a definition step. Each step fills a generated template with a
 * fresh SchMLifecycleContext for the partition and hands the resulting pattern and the file to
 * performTestStep. Any test case that does not end PASSED is reported to the status registry.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.SchmDeinitFunctionDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.SchmDeinitFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.SchmInitFunctionDeclarationTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns.SchmInitFunctionTemplate;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class is responsible for checking the implementation of the SchM
 * lifecycle API function.
 */
public class SchMLifecycleChecker extends AbstractStaticCodeVerifier
        implements IPatternBasedCodeVerifier {

    /**
     * Identifier of the suite; it also prefixes every test case id through CODE_ANALYSIS_PATTERN.
     */
    private static final String CODE_ANALYSIS_ID = "SafetyRTE.VS.Check.Lifecycle.SchM";
    /**
     * Test case id format with API name and partition name joined by "::"; for example, SchM_Init
     * in partition P gives "SafetyRTE.VS.Check.Lifecycle.SchM::SchM_Init::P".
     */
    private static final String CODE_ANALYSIS_PATTERN = CODE_ANALYSIS_ID + "::%s::%s";

    private static final String TESTSUITE_TITLE = "SchM Lifecycle API Checks";
    private static final String TESTSUITE_DESCRIPTION = "Verify that for a BSW partition a SchM_Init() and SchM_Deinit() Lifecycle API function were generated";

    private static final String TESTCASE_TITLE = "Implementation of the lifecycle API function ";
    private static final String TESTCASE_DESCRIPTION = "Verify the implementation of the lifecycle API function %s for the partition %s";

    private static final String API_SCHM_INIT = "SchM_Init";
    private static final String API_SCHM_DEINIT = "SchM_Deinit";

    /**
     * Version string passed to both the suite and every test case it creates.
     */
    private static final String VERSION = "1";

    /**
     * Template instances are static, so all checker instances share them; each generate call
     * receives its own new context.
     */
    private static final SchmInitFunctionTemplate TEMPLATE_SCHM_INIT = new SchmInitFunctionTemplate();
    private static final SchmInitFunctionDeclarationTemplate TEMPLATE_SCHM_INIT_DECLARATION = new SchmInitFunctionDeclarationTemplate();
    private static final SchmDeinitFunctionTemplate TEMPLATE_SCHM_DEINIT = new SchmDeinitFunctionTemplate();
    private static final SchmDeinitFunctionDeclarationTemplate TEMPLATE_SCHM_DEINIT_DECLARATION = new SchmDeinitFunctionDeclarationTemplate();

    @Override
    public void run() {
        // This single model-wide check gates the whole suite: for an unsupported model the suite
        // is never started or stopped and no status is added.
        if (this.getLimitationChecker()
                .isValid(this.getModel().getImportedIntermediateModel())) {
            this.getTestSuite().start();
            // Partitions with an empty BSW module instance list are dropped, so a model without
            // BSW modules yields a started and stopped suite with no test cases.
            List<ImPartition> partitionsWithBswModules = this.getModel()
                    .getImportedIntermediateModel().getPartitions()
                    .stream()
                    .filter(partition -> !partition.getBswModuleInstances().isEmpty())
                    .collect(Collectors.toList());
            for (ImPartition bswPartition : partitionsWithBswModules) {
                // Per partition, SchM_Init is checked and reported before SchM_Deinit, so the
                // registry receives statuses in that order.
                TestCase testCaseSchmInit = checkSchmInitApi(bswPartition);
                checkTestCaseResult(bswPartition, testCaseSchmInit, API_SCHM_INIT);
                TestCase testCaseSchmDeinit = checkSchmDeinitApi(bswPartition);
                checkTestCaseResult(bswPartition, testCaseSchmDeinit, API_SCHM_DEINIT);
            }
            this.getTestSuite().stop();
        }
    }

    /**
     * Both steps run between start and stop, declaration before definition, so both are recorded
     * under this one test case for the partition.
     */
    private TestCase checkSchmInitApi(ImPartition partition) {
        TestCase testCase = getTestCase(API_SCHM_INIT, partition.getName());
        testCase.start();
        checkSchmInitDeclaration(partition, testCase);
        checkSchmInitDefinition(partition, testCase);
        testCase.stop();
        return testCase;
    }

    private void checkSchmInitDeclaration(ImPartition partition,
            TestCase testCase) {
        // The declaration is looked for in the main partition header, while the definition step
        // below uses the partition C file.
        File partitionHFile = this.getMainPartitionHFile(partition);
        TestStep step = new TestStep(testCase, "SchM_Init function declaration",
                "Checking function declaration SchM_Init");
        // A new context is built per step; it reads the partition's SchM default schedule table
        // when constructed.
        String pattern = TEMPLATE_SCHM_INIT_DECLARATION
                .generate(new SchMLifecycleContext(partition));
        this.performTestStep(step, pattern, partitionHFile);
    }

    private void checkSchmInitDefinition(ImPartition partition,
            TestCase testCase) {
        File partitionSourceFile = this.getPartitionCFile(partition);
        TestStep step = new TestStep(testCase, "SchM_Init function definition",
                "Checking function definition SchM_Init");
        String pattern = TEMPLATE_SCHM_INIT
                .generate(new SchMLifecycleContext(partition));
        this.performTestStep(step, pattern, partitionSourceFile);
    }

    /**
     * Mirrors checkSchmInitApi for SchM_Deinit, with the same step order and the same files.
     */
    private TestCase checkSchmDeinitApi(ImPartition partition) {
        TestCase testCase = getTestCase(API_SCHM_DEINIT, partition.getName());
        testCase.start();
        checkSchmDeinitDeclaration(partition, testCase);
        checkSchmDeinitDefinition(partition, testCase);
        testCase.stop();
        return testCase;
    }

    private void checkSchmDeinitDeclaration(ImPartition partition,
            TestCase testCase) {
        File partitionHFile = this.getMainPartitionHFile(partition);
        TestStep step = new TestStep(testCase, "SchM_Deinit function declaration",
                "Checking function declaration SchM_Deinit");
        String pattern = TEMPLATE_SCHM_DEINIT_DECLARATION
                .generate(new SchMLifecycleContext(partition));
        this.performTestStep(step, pattern, partitionHFile);
    }

    private void checkSchmDeinitDefinition(ImPartition partition,
            TestCase testCase) {
        File bswPartitionSourceFile = this.getPartitionCFile(partition);
        TestStep step = new TestStep(testCase, "SchM_Deinit function definition",
                "Checking function definition SchM_Deinit");
        String pattern = TEMPLATE_SCHM_DEINIT
                .generate(new SchMLifecycleContext(partition));
        this.performTestStep(step, pattern, bswPartitionSourceFile);
    }

    /**
     * Any status other than PASSED, not only FAILED, adds a failure status naming the API and
     * partition; a null test case adds nothing.
     */
    private void checkTestCaseResult(ImPartition partition, TestCase testCase,
            String apiName) {
        if (testCase != null
                && !testCase.getStatus().equals(TestStatus.PASSED)) {
            this.getStatusRegistry()
                    .addStatus(new TestCaseFailedCVOperationStatus(testCase,
                            String.format(
                                    "The SchM lifecycle API %s in BSW partition %s could not be verified.",
                                    apiName, partition.getName())));
        }
    }

    /**
     * Derives title and description from the API and partition names; for example, SchM_Init gives
     * the title "Implementation of the lifecycle API function SchM_Init".
     */
    private TestCase getTestCase(String apiName, String partition) {
        return getTestCase(apiName, partition, TESTCASE_TITLE + apiName,
                String.format(TESTCASE_DESCRIPTION, apiName, partition));
    }

    private TestCase getTestCase(String apiName, String partition, String title,
            String description) {
        // The id combines the suite id, API and partition, so it is distinct for each API and
        // partition name.
        String id = String.format(CODE_ANALYSIS_PATTERN, apiName, partition);
        TestCase testCase = new TestCase(this.getTestSuite(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln(description),
                VERSION);
        // Every SchM test case carries the same two labels, feature "Lifecycle" and story "Bsw
        // Scheduler".
        testCase.getLabels().put("feature", "Lifecycle");
        testCase.getLabels().put("story", "Bsw Scheduler");
        return testCase;
    }

    /**
     * Builds the suite under CODE_ANALYSIS_ID with its description appended as HTML text.
     */
    @Override
    protected TestSuite createTestSuite() {
        return new TestSuite(this.getTestSuiteRegistry(), CODE_ANALYSIS_ID,
                TESTSUITE_TITLE,
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln(TESTSUITE_DESCRIPTION),
                VERSION);
    }
}
