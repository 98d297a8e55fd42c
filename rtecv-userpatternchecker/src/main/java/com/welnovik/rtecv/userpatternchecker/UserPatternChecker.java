/*
 * Runs each user-supplied pattern file against every source file and reports the outcome as a test
 * suite with one test case per pattern file. run starts the lazily built suite and, for each
 * pattern path that is a regular file, builds a test case carrying the pattern as an attachment,
 * then creates one "Pattern Search" step per source file. Steps with matches pass and carry each
 * matched text as an attachment, while steps without matches are marked pending and later removed.
 * If no step remains, a failed "No match found" step is added and a failure status is recorded.
 */
package com.welnovik.rtecv.userpatternchecker;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractMatcher;
import com.welnovik.rtecv.plugin.IUserDefinedCodeVerifier;
import com.welnovik.rtecv.reporting.TestAttachment;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestDescription.DescriptionType;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.files.FileCache;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.patterns.PatternChecker;
import com.welnovik.rtecv.util.patterns.PatternMatch;
import com.google.inject.Inject;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

public class UserPatternChecker extends AbstractMatcher implements IUserDefinedCodeVerifier {

    /**
     * Identifier of the whole suite; each test case id is built from it plus the pattern file
     * name.
     */
    private static final String CODE_ANALYSIS_ID = "SafetyRTE.VS.Check.UserDefinedPatterns";

    private static final String TESTSUITE_TITLE = "User defined patterns";
    private static final String TESTSUITE_DESCRIPTION = "Search for user defined pattern matches in the provided source files.";

    /**
     * The %s takes the pattern file name, so "rules.txt" gives
     * "SafetyRTE.VS.Check.UserDefinedPatterns::rules.txt"; pattern files with equal names in
     * different folders get equal ids.
     */
    private static final String TESTCASE_ID = "SafetyRTE.VS.Check.UserDefinedPatterns::%s";
    private static final String TESTCASE_TITLE = "User defined pattern ";
    private static final String TESTCASE_DESCRIPTION = "Search for the user defined pattern in the provided source files.";

    private static final String NO_MATCH_TESTSTEP_DESCRIPTION = "No match found";
    private static final String MATCH_TESTSTEP_DESCRIPTION = "Found match(es) in %s";

    private static final String PATTERN_MATCH = "Pattern Match";
    private static final String PATTERN = "User Pattern File";

    /**
     * Passed both to the suite and to every test case.
     */
    private static final String VERSION = "1";

    @Inject
    protected CmdLineParameters parameters;

    @Inject
    protected TestSuiteRegistry testSuiteRegistry;

    /**
     * Created on first use by getTestSuite and shared by run and every test case.
     */
    private TestSuite testSuite;

    @Override
    public void run() {
        this.getTestSuite().start();
        // Entries that are not regular files, such as directories or missing paths, get no test
        // case at all.
        for (File userPatternFile : this.parameters.getUserPatterns().values()) {
            if (userPatternFile.isFile()) {
                String userPattern = FileCache.getFileContent(userPatternFile);
                this.checkUserPattern(userPattern, userPatternFile);
            }
        }
        this.getTestSuite().stop();
    }

    private void checkUserPattern(String userPattern, File userPatternFile) {
        TestCase testCase = this.getTestCase(userPatternFile);
        testCase.start();

        // If the pattern is null or there are no source files, this returns before creating any
        // search step, so the result step below reports a failure.
        performRepeatingSearchOverFiles(testCase, userPattern, this.parameters.getSourceFiles().values());

        this.generateTestCaseResult(testCase);

        testCase.stop();
    }

    private void generateTestCaseResult(TestCase testCase) {
        // Pending steps are the files without a match; dropping them leaves only passing steps, so
        // with three source files and a match in one, a single step remains and the case does not
        // fail.
        testCase.getTestSteps().removeIf(step -> step.getStatus().equals(TestStatus.PENDING));
        // Empty here means no source file matched the pattern.
        if (testCase.getTestSteps().isEmpty()) {
            this.createNoMatchTestStep(testCase);
            this.getStatusRegistry()
                    .addStatus(new TestCaseFailedCVOperationStatus(testCase, "The pattern could not be matched."));
        }
    }

    private void createNoMatchTestStep(TestCase testCase) {
        // The step is tied to the test case through its constructor, so starting, failing and
        // stopping it is all that is needed.
        TestStep step = new TestStep(testCase, PATTERN_MATCH, NO_MATCH_TESTSTEP_DESCRIPTION);
        step.start();
        step.setStatus(TestStatus.FAILED);
        step.stop();
    }

    private TestCase getTestCase(File userPatternFile) {
        String id = String.format(TESTCASE_ID, userPatternFile.getName());
        String title = TESTCASE_TITLE + userPatternFile.getName();
        String text = String.format(TESTCASE_DESCRIPTION);

        TestCase testCase = new TestCase(this.getTestSuite(), id, title,
                new TestDescription(DescriptionType.HTML).appendln(text), VERSION);

        testCase.getLabels().put("feature", TESTSUITE_TITLE);
        testCase.getLabels().put("story", TESTCASE_TITLE + userPatternFile.getName());

        // The pattern is read again, this time reporting read problems to the status registry, and
        // attached as plain text using the platform default charset.
        TestAttachment patternFile = new TestAttachment(PATTERN, "text/plain", "txt",
                FileCache.getFileContent(userPatternFile, this.getStatusRegistry()).getBytes(),
                this.getStatusRegistry());
        testCase.getAttachments().add(patternFile);
        return testCase;
    }

    /**
     * Lazy creation keeps a single suite even though both run and getTestCase ask for it.
     */
    private TestSuite getTestSuite() {
        if (this.testSuite == null) {
            this.testSuite = new TestSuite(this.testSuiteRegistry, CODE_ANALYSIS_ID, TESTSUITE_TITLE,
                    new TestDescription(DescriptionType.HTML).appendln(TESTSUITE_DESCRIPTION), VERSION);
        }
        return this.testSuite;
    }

    private final List<PatternMatch> matchFileWithRepeatingSearch(TestCase testCase, String pattern, File file) {
        TestStep step = new TestStep(testCase, "Pattern Search", String.format(MATCH_TESTSTEP_DESCRIPTION, file.getName()));
        step.start();

        // The matches are also forwarded to the inherited addMatch before being returned.
        List<PatternMatch> matches = this.matchRepeatingPattern(pattern, file, step);
        if (!matches.isEmpty()) {
            step.setStatus(TestStatus.PASSED);
            for (PatternMatch match : matches) {
                step.getAttachments().add(new TestAttachment(PATTERN_MATCH, "text/plain", "txt",
                        match.getMatch().getBytes(), this.getStatusRegistry()));
            }
        } else {
            // Pending marks the step for removal in generateTestCaseResult rather than leaving it
            // as a failure.
            step.setStatus(TestStatus.PENDING);
        }

        step.stop();
        return matches;
    }

    private final List<PatternMatch> matchRepeatingPattern(String pattern, File file, TestStep testStep) {
        List<PatternMatch> matches = PatternChecker.matchRepeatingPattern(pattern,
                FileCache.getFileContent(file, this.getStatusRegistry()), this.getStatusRegistry(), testStep);
        for (PatternMatch patternMatch : matches) {
            this.addMatch(file, patternMatch);
        }
        return matches;
    }

    private void performRepeatingSearchOverFiles(TestCase testCase, String pattern, Collection<File> files) {
        if (files.isEmpty() || pattern == null) {
            return;
        }

        for (File file : files) {
            List<PatternMatch> matches = this.matchFileWithRepeatingSearch(testCase, pattern, file);
            for (PatternMatch match : matches) {
                this.getStatusRegistry().addStatus(new CVOperationStatus(String.format(
                        "%s within the file %s (line %d) was verified.", testCase.getName(), file.getName(),
                        match.getStartLine()), Level.INFO));
            }
        }

    }

}
