/*
 * Base for RTE code verifiers that resolves generated RTE file names against the source files
 * given on the command line, searches them for expected code, and reports each search as nested
 * test steps plus operation statuses. A verifier calls performTestStep with a step, a pattern and
 * a file. That call records a pattern-generation child step and a search child step, stores any
 * match through addMatch, and adds an INFO or test-case-failed status. The allocate methods
 * instead record coverage for ranges already known from the introspection model, and only for
 * passed steps.
 */
package com.welnovik.rtecv.plugin;

import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImBswModuleInstance;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.reporting.CodeIndent;
import com.welnovik.rtecv.reporting.TestAttachment;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.files.FileCache;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.patterns.PatternChecker;
import com.welnovik.rtecv.util.patterns.PatternMatch;
import com.google.inject.Inject;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;
import java.util.stream.Collectors;

public abstract class AbstractStaticCodeVerifier extends AbstractMatcher {

    private static final String PATTERN_GENERATION_ATTACHMENT_TITLE = "Implementation Pattern";

    private static final String PATTERN_GENERATION_TESTSTEP_DESCRIPTION = "Generate implementation pattern";

    private static final String PATTERN_GENERATION_TESTSTEP_TITLE = "Pattern Generation";

    /**
     * Filled by Guice field injection, so these fields stay null if the object is built with new
     * instead of through an injector.
     */
    @Inject
    private CmdLineParameters parameters;

    @Inject
    private TestSuiteRegistry testSuiteRegistry;

    @Inject
    private IDataModel model;

    @Inject
    private LimitationChecker limitationChecker;

    /**
     * Cached result of createTestSuite, set by getTestSuite.
     */
    private TestSuite testSuite = null;

    /**
     * @return the test suite that contains all test cases
     */
    protected abstract TestSuite createTestSuite();

    /**
     * Returns the command line parameters that were passed to RTECV.
     *
     * @return {@link CmdLineParameters}
     */
    public CmdLineParameters getCmdLineParameters() {
        return parameters;
    }

    /**
     * Yields the model.
     *
     * @return model
     */
    public IDataModel getModel() {
        return model;
    }

    /**
     * @return {@link TestSuiteRegistry}
     */
    public TestSuiteRegistry getTestSuiteRegistry() {
        return testSuiteRegistry;
    }

    /**
     * @return {@link LimitationChecker}
     */
    public LimitationChecker getLimitationChecker() {
        return limitationChecker;
    }

    /**
     * @param swci
     *            {@link ImAtomicSwComponentInstance}
     * @return the software component header file
     */
    public final File getSoftwareComponentHeaderFile(ImAtomicSwComponentInstance swci) {
        return getSoftwareComponentHeaderFile(swci.getTypeName());
    }

    /**
     * @param swComponent
     *            component type
     * @return the software component header file
     */
    public final File getSoftwareComponentHeaderFile(String swComponent) {
        // Names follow Rte_<type>.h, so a type named Foo looks up Rte_Foo.h. Like every lookup
        // here, a name that was not passed in yields null plus a SEVERE status.
        return getFile("Rte_" + swComponent + ".h");
    }

    /**
     * @param swComponent
     *            component type
     * @return the software component type header file
     */
    public final File getSoftwareComponentTypeHeaderFile(String swComponent) {
        // For type Foo the key is Rte_Foo_Type.h.
        return getFile("Rte_" + swComponent + "_Type" + ".h");
    }

    /**
     * @param swci
     *            {@link ImAtomicSwComponentInstance}
     * @return the software component type header file
     */
    public final File getSoftwareComponentTypeHeaderFile(ImAtomicSwComponentInstance swci) {
        return getSoftwareComponentTypeHeaderFile(swci.getTypeName());
    }

    /**
     * @param partition
     *            {@link ImPartition}
     * @return the intern partition header file
     */
    public final File getInternPartitionHFile(ImPartition partition) {
        return getFile("Rte_Intern_" + partition.getName() + ".h");
    }

    /**
     * @param partition
     *            {@link ImPartition}
     * @return the main partition file
     */
    public final File getMainPartitionHFile(ImPartition partition) {
        return getFile("Rte_Main_" + partition.getName() + ".h");
    }

    /**
     * @param swci
     *            {@link ImAtomicSwComponentInstance}
     * @return the partition specific source file
     */
    public final File getPartitionCFile(ImAtomicSwComponentInstance swci) {
        // Goes by the instance's partition, so all instances in one partition resolve to the same
        // file.
        return getFile("Rte_" + swci.getPartition().getName() + ".c");
    }

    /**
     * @param bswmi
     *            {@link ImBswModuleInstance}
     * @return the partition specific source file
     */
    public final File getPartitionCFile(ImBswModuleInstance bswmi) {
        return getFile("Rte_" + bswmi.getPartition().getName() + ".c");
    }

    /**
     * @param partition
     *            {@link ImPartition}
     * @return the partition specific source file
     */
    public final File getPartitionCFile(ImPartition partition) {
        return getFile("Rte_" + partition.getName() + ".c");
    }

    /**
     * @param partitions
     *            collection of partitions
     * @return the partition data source file
     */
    public final File getPartitionDataCFile(Collection<ImPartition> partitions) {
        // Names are joined in the collection's iteration order. Partitions A then B give
        // Rte_Smc_Data_A_B.c, B then A give Rte_Smc_Data_B_A.c, and an empty collection gives
        // Rte_Smc_Data_.c.
        String partitionSuffix = partitions.stream().map(ImPartition::getName).collect(Collectors.joining("_"));
        return getFile("Rte_Smc_Data_" + partitionSuffix + ".c");
    }

    /**
     * @return the RTE types header file
     */
    public final File getRteTypesHeaderFile() {
        return getFile("Rte_Type.h");
    }

    /**
     * Looks up the bare file name in the source-file map from the command line. A miss returns
     * null after adding a SEVERE status that lists every available name, so callers get null
     * rather than an exception.
     */
    protected final File getFile(String fileName) {
        File file = parameters.getSourceFiles().get(fileName);
        if (file == null) {
            getStatusRegistry().addStatus(new CVOperationStatus(
                    String.format("The file %s was not passed to RteCV. Available source files: %s", fileName,
                            parameters.getSourceFiles().keySet().toString()),
                            Level.SEVERE));
        }
        return file;
    }

    /**
     * Searches the file's cached content and records a non-null result against the file. The
     * result is returned either way so the caller can set the step status.
     */
    private final PatternMatch matchPattern(String pattern, File file, TestStep testStep) {
        PatternMatch match = PatternChecker.matchPattern(pattern, FileCache.getFileContent(file, getStatusRegistry()),
                getStatusRegistry(), testStep);
        addMatch(file, match);
        return match;
    }

    /**
     * Adds a child step that always passes and carries the expected pattern, indented by
     * CodeIndent, as a text attachment. Reports therefore show what was searched for even when the
     * search fails.
     */
    private final void performPatternGenerationTestStep(TestStep step, String pattern) {
        TestStep stepPatternGeneration = new TestStep(step, PATTERN_GENERATION_TESTSTEP_TITLE,
                PATTERN_GENERATION_TESTSTEP_DESCRIPTION);
        stepPatternGeneration.start();
        stepPatternGeneration.setStatus(TestStatus.PASSED);
        stepPatternGeneration.getAttachments()
        .add(new TestAttachment(PATTERN_GENERATION_ATTACHMENT_TITLE, ATTACHMENT_MIME_TYPE,
                ATTACHMENT_FILE_EXTENSION, CodeIndent.indent(pattern).toString().getBytes(),
                getStatusRegistry()));
        stepPatternGeneration.stop();
    }

    /**
     * Wraps one search in its own child step. The step is PASSED with the matched text attached
     * when a match comes back, and FAILED with no attachment when the result is null.
     */
    private final PatternMatch stepPatternSearch(TestStep parentStep, String pattern, File file) {
        TestStep step = new TestStep(parentStep, PATTERN_SEARCH_TESTSTEP_TITLE,
                String.format(PATTERN_SEARCH_TESTSTEP_DESCRIPTION, file.getName()));
        step.start();

        PatternMatch match = matchPattern(pattern, file, parentStep);
        if (match != null) {
            step.setStatus(TestStatus.PASSED);
            step.getAttachments().add(new TestAttachment(PATTERN_SEARCH_ATTACHMENT_TITLE, ATTACHMENT_MIME_TYPE,
                    ATTACHMENT_FILE_EXTENSION, match.getMatch().getBytes(), getStatusRegistry()));
        } else {
            step.setStatus(TestStatus.FAILED);
        }

        step.stop();
        return match;
    }

    /**
     * Perform test step.
     *
     * @param step
     *            step
     * @param pattern
     *            pattern
     * @param file
     *            the file
     */
    public final void performTestStep(TestStep step, String pattern, File file) {
        // With no file or pattern the step fails at once, with no child steps and no status entry.
        // A null file arises when getFile did not find the name.
        if (file == null || pattern == null) {
            step.setStatus(TestStatus.FAILED);
            return;
        }

        // Runs before step.start(), so the generation child step is created while the parent step
        // has not yet started.
        performPatternGenerationTestStep(step, pattern);
        step.start();

        PatternMatch match = stepPatternSearch(step, pattern, file);

        if (match != null) {
            getStatusRegistry()
                    .addStatus(new CVOperationStatus(
                            String.format("%s within the file %s (line %d) was verified.", step.getName(),
                                    file.getName(), match.getStartLine()),
                            Level.INFO));
        } else {
            getStatusRegistry().addStatus(new TestCaseFailedCVOperationStatus(step.getTestCase(),
                    String.format("%s within the file %s could not be verified.", step.getName(), file.getName())));
        }

        step.stop();
    }

    /**
     * Returns the test suite.
     *
     * @return test suite.
     */
    protected final TestSuite getTestSuite() {
        // Built on the first call and reused afterwards. If createTestSuite returns null, it is
        // called again on the next call.
        if (testSuite == null) {
            testSuite = createTestSuite();
        }
        return testSuite;
    }

    /**
     * Records coverage for a variable whose location is already known. Only a PASSED step counts,
     * and the match spans the variable's range from first to second in the file's cached content.
     * If getFile returns null, addMatch ignores the match.
     */
    public void allocateVariableCoverage(Variable variable, TestStep testStep) {
        if (testStep.getStatus().equals(TestStatus.PASSED)) {
            File sourceFile = getFile(variable.getFileName());
            PatternMatch match = new PatternMatch(FileCache.getFileContent(sourceFile, getStatusRegistry()),
                    variable.getRange().first, variable.getRange().second, testStep);
            addMatch(sourceFile, match);
        }
    }

    /**
     * Same as allocateVariableCoverage, using the range of a data transfer.
     */
    public void allocateDataAccessCoverage(DataTransfer dataTransfer, TestStep testStep) {
        if (testStep.getStatus().equals(TestStatus.PASSED)) {
            File sourceFile = getFile(dataTransfer.getFileName());
            PatternMatch match = new PatternMatch(FileCache.getFileContent(sourceFile, getStatusRegistry()),
                    dataTransfer.getRange().first, dataTransfer.getRange().second, testStep);
            addMatch(sourceFile, match);
        }

    }

    /**
     * Same again, using a function-style macro's range.
     */
    public void allocateCoverage(FunctionStyleMacro macro, TestStep testStep) {
        if (testStep.getStatus().equals(TestStatus.PASSED)) {
            File sourceFile = getFile(macro.getFileName());
            PatternMatch match = new PatternMatch(FileCache.getFileContent(sourceFile, getStatusRegistry()),
                    macro.getRange().first, macro.getRange().second, testStep);
            addMatch(sourceFile, match);
        }
    }
}
