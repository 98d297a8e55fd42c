/*
 * Runs two introspection checkers on the example generator output, through the IntrospectionRun
 * constructor that takes a whole command line. A shared helper requires every step to pass and no
 * log message to mention unsupported. The test then counts the cases of the sender-receiver
 * checker and the steps of the data types checker.
 */
package com.welnovik.rtecv.introspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welnovik.rtecv.introspection.api.senderreceiver.SenderReceiverIntrospectionChecker;
import com.welnovik.rtecv.introspection.datatypes.DataTypesIntrospectionChecker;
import com.welnovik.rtecv.plugin.ICodeVerifierPlugin;
import com.welnovik.rtecv.reporting.TestStatus;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example generator output of stubs/example, with the README's INTROSPECT command line (no include directory):
 * every buffer, every variable data prototype, the COM callback and the availability macros of Pos_T pass.
 */
class ExampleIntrospectionTest {

    /**
     * Asserts every step as PASSED, with the case and step names as the message. It also fails if
     * any logged message contains unsupported, printing all messages, and returns the run for
     * counting.
     */
    private static IntrospectionRun run(Path tmp, Class<? extends ICodeVerifierPlugin> checker) throws Exception {
        Path example = Paths.get("..", "stubs", "example");
        IntrospectionRun run = new IntrospectionRun(checker,
            "-dm", example.resolve("RteModel.xml").toString(), "-sdir", example.resolve("src").toString(),
            "-o", tmp.resolve("out").toString());
        run.cases().flatMap(test -> test.getTestSteps().stream())
            .forEach(step -> assertEquals(TestStatus.PASSED, step.getStatus(), step.getTestCase().getName() + " " + step.getName()));
        assertFalse(run.logged("unsupported"), String.join("\n", run.messages));
        return run;
    }

    @Test
    void everyStepPassesOnTheExample(@TempDir Path tmp) throws Exception {
        // Expects 7 cases from the sender-receiver checker and 2 steps in total from the data
        // types checker. Each call is a separate run writing to the same tmp/out.
        assertEquals(7, run(tmp, SenderReceiverIntrospectionChecker.class).cases().count());
        assertEquals(2, run(tmp, DataTypesIntrospectionChecker.class).cases()
            .flatMap(test -> test.getTestSteps().stream()).count());
    }
}
