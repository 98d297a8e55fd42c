/*
 * Builds the checkers the way the program does, on the example in stubs/example or on an edited
 * copy of it. The constructor parses a CHECKER command line, loads the models, runs the limitation
 * checks, and creates a Guice injector from CVModule that holds this run's own TestSuiteRegistry.
 * run then takes each requested checker from the injector, runs it, and collects the status of
 * every registered case, while pattern reads the text that one step attached. copyModel and
 * copySources produce the edited copies that the constructors take.
 */
package com.welnovik.rtecv.codechecker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.plugin.CVModule;
import com.welnovik.rtecv.plugin.ICodeVerifierPlugin;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.files.FileCache;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.parser.ParserHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Creates the checkers as CVRunner does, on the example generator output of stubs/example or a changed copy of it.
 */
final class ExampleRun {
    /**
     * A relative path resolved against the working directory, so the tests expect to run from a
     * module directory beside stubs.
     */
    static final Path EXAMPLE = Paths.get("..", "stubs", "example");

    private final Injector injector;
    /**
     * Passed into CVModule, so the suites the checkers register end up here for run and pattern.
     * Each ExampleRun has its own registry, so separate runs never mix statuses.
     */
    private final TestSuiteRegistry testSuiteRegistry = new TestSuiteRegistry();

    ExampleRun(Path model, Path sources, Path output) {
        CVOperationStatusRegistry registry = new CVOperationStatusRegistry();
        CmdLineParameters parameters = new ParserHandler(registry).parse(new String[] {"-m", "CHECKER",
                "-dm", model.toString(), "-sdir", sources.toString(), "-o", output.toString()});
        IDataModel dataModel = new DataModelProvider(parameters, registry).loadDataModels();
        LimitationChecker limitationChecker = new LimitationChecker(registry);
        // The limitation checks run on the imported intermediate model before the injector exists,
        // and the same LimitationChecker instance is then bound in CVModule.
        limitationChecker.runLimitationChecks(dataModel.getImportedIntermediateModel());
        injector = Guice.createInjector(
                new CVModule(dataModel, parameters, registry, testSuiteRegistry, limitationChecker));
    }

    ExampleRun(Path sources, Path output) {
        this(EXAMPLE.resolve("RteModel.xml"), sources, output);
    }

    /**
     * Runs the given checkers and returns the status of every test case by its name.
     */
    @SafeVarargs
    final Map<String, TestStatus> run(Class<? extends ICodeVerifierPlugin>... checkers) throws Exception {
        // FileCache is static and outlives a single ExampleRun. Clearing it keeps content cached
        // by an earlier run in the same JVM from being reused.
        FileCache.clear();
        for (Class<? extends ICodeVerifierPlugin> checker : checkers) {
            // Checkers run in the order given, and all of them report into the same registry.
            injector.getInstance(checker).run();
        }
        // LinkedHashMap keeps suite and case order. A repeated case name keeps its first position
        // but takes the later status.
        Map<String, TestStatus> result = new LinkedHashMap<>();
        for (TestSuite suite : testSuiteRegistry.getTestSuites()) {
            for (TestCase testCase : suite.getTestCases()) {
                result.put(testCase.getName(), testCase.getStatus());
            }
        }
        return result;
    }

    /**
     * The pattern that the step of the given name generated.
     */
    String pattern(String stepName) {
        // Takes the first attachment of the first nested step of the first step with that name. It
        // throws when no such step, nested step or attachment exists.
        return testSuiteRegistry.getTestSuites().stream().flatMap(suite -> suite.getTestCases().stream())
                .flatMap(testCase -> testCase.getTestSteps().stream()).filter(step -> step.getName().equals(stepName))
                .map(step -> new String(step.getNestedSteps().get(0).getAttachments().get(0).getSource()))
                .findFirst().orElseThrow();
    }

    /**
     * Copies the example model and its schema to dir, with each regular expression replaced by the text after it.
     */
    static Path copyModel(Path dir, String... replacements) throws IOException {
        Path model = Files.createDirectories(dir.resolve("model")).resolve("RteModel.xml");
        // The schema is placed beside the copied model under the same name. Files.copy fails if it
        // already exists, so copyModel works once per directory.
        Files.copy(EXAMPLE.resolve("RteModel.xsd"), model.resolveSibling("RteModel.xsd"));
        String xml = new String(Files.readAllBytes(EXAMPLE.resolve("RteModel.xml")), "UTF-8");
        // Arguments come in pairs of a regular expression and its replacement string, so an odd
        // count ends in an index error. Only the first match is replaced, and a pattern that does
        // not match leaves the text unchanged without any error.
        for (int i = 0; i < replacements.length; i += 2) {
            xml = xml.replaceFirst(replacements[i], replacements[i + 1]);
        }
        Files.write(model, xml.getBytes("UTF-8"));
        return model;
    }

    /**
     * Copies the example sources to dir, with the text from replaced by to in the given file.
     */
    static Path copySources(Path dir, String file, String from, String to) throws IOException {
        // Every top-level entry of the example sources is copied and only the named file is
        // edited. Files.write overwrites, so a second call into the same directory replaces the
        // earlier copy.
        Path target = Files.createDirectories(dir.resolve("src"));
        try (Stream<Path> files = Files.list(EXAMPLE.resolve("src"))) {
            for (Path source : (Iterable<Path>) files::iterator) {
                String content = new String(Files.readAllBytes(source), "UTF-8");
                if (source.getFileName().toString().equals(file)) {
                    // The missing text is the assertion message, so an edit that no longer applies
                    // fails visibly.
                    assertTrue(content.contains(from), from);
                    // A literal replacement of every occurrence, unlike the regex pattern used by
                    // copyModel.
                    content = content.replace(from, to);
                }
                Files.write(target.resolve(source.getFileName()), content.getBytes("UTF-8"));
            }
        }
        return target;
    }
}
