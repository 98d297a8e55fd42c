package com.welnovik.rtecv.introspection;

import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.plugin.CVModule;
import com.welnovik.rtecv.plugin.ICodeVerifierPlugin;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.parser.ParserHandler;
import com.google.inject.Guice;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Runs one checker of this plugin as the program does: the command line through ParserHandler, the
 * models through DataModelProvider, the checker from Guice with CVModule. The sources are the ones
 * under test resource sr/, copied to a temporary directory with the given edits applied, or the ones
 * that the given command line names.
 */
public final class IntrospectionRun {
    public final List<String> messages = new ArrayList<>();
    public final TestSuiteRegistry suites = new TestSuiteRegistry();

    /**
     * @param edits triples of file name, text to replace and replacement
     */
    public IntrospectionRun(Path tmp, Class<? extends ICodeVerifierPlugin> checker, String... edits) throws Exception {
        this(checker, "-dm", sr().resolve("RteModel.xml").toString(), "-sdir", copySources(tmp, edits).toString(),
            "-i", sr().resolve("inc").toString(), "-o", tmp.resolve("out").toString(), "--disable-data-model-validation");
    }

    /**
     * @param options the command line options after "-m INTROSPECT"
     */
    public IntrospectionRun(Class<? extends ICodeVerifierPlugin> checker, String... options) throws Exception {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        CVOperationStatusRegistry registry = new CVOperationStatusRegistry(logger);
        String[] arguments = new String[options.length + 2];
        arguments[0] = "-m";
        arguments[1] = "INTROSPECT";
        System.arraycopy(options, 0, arguments, 2, options.length);
        CmdLineParameters parameters = new ParserHandler(registry).parse(arguments);
        DataModelProvider model = new DataModelProvider(parameters, registry).loadDataModels();
        Guice.createInjector(new CVModule(model, parameters, registry, suites,
            new LimitationChecker(registry))).getInstance(checker).run();
    }

    private static Path sr() throws Exception {
        return Paths.get(IntrospectionRun.class.getResource("/sr").toURI());
    }

    private static Path copySources(Path tmp, String... edits) throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        try (Stream<Path> files = Files.list(sr().resolve("src"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, src.resolve(file.getFileName()));
            }
        }
        for (int i = 0; i < edits.length; i += 3) {
            Path file = src.resolve(edits[i]);
            String text = Files.readString(file);
            if (!text.contains(edits[i + 1])) {
                throw new IllegalArgumentException(edits[i + 1]);
            }
            Files.writeString(file, text.replace(edits[i + 1], edits[i + 2]));
        }
        return src;
    }

    /** Status of the step of the test case whose name ends with the given text. */
    public TestStatus status(String testCase, String step) {
        return cases().filter(test -> test.getName().endsWith(testCase))
            .flatMap(test -> test.getTestSteps().stream()).filter(s -> s.getName().equals(step))
            .findFirst().orElseThrow(() -> new AssertionError(testCase + " / " + step)).getStatus();
    }

    public Stream<TestCase> cases() {
        return suites.getTestSuites().stream().flatMap(suite -> suite.getTestCases().stream());
    }

    public boolean logged(String text) {
        return messages.stream().anyMatch(message -> message.contains(text));
    }
}
