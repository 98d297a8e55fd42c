/*
 * Exercises argument parsing: each call builds a handler with a fresh registry and parses an
 * argument array into parameters, while failures surface as an exception carrying an exit code.
 * Files the options name are created in a temporary directory so existence checks pass or fail on
 * purpose.
 */
package com.welnovik.rtecv.util.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.CVRuntimeException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParserHandlerTest {

    @TempDir
    Path dir;

    private CmdLineParameters parse(final String... args) {
        return new ParserHandler(new CVOperationStatusRegistry()).parse(args);
    }

    private String write(final String name, final String content) throws Exception {
        // Writes the content as ISO-8859-1 and returns the path as a string, ready to use as an
        // option value.
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.ISO_8859_1)).toString();
    }

    /**
     * Fails the test unless the action throws the tool's runtime exception, and returns that
     * exception's exit code.
     */
    private static int abortCode(final Runnable run) {
        return assertThrows(CVRuntimeException.class, run::run).getExitCode();
    }

    @Test
    void commandLineOptionsApplyOnTopOfTheOptionFile() throws Exception {
        final String model = write("model.xml", "<model/>");
        write("a.c", "");
        // Backslashes become slashes, so a Windows path is written into the option file without
        // them.
        final String opt = write("run.opt", "RteCV.Option.DataModelFile=" + model.replace('\\', '/')
                + "\nRteCV.Option.Mode=CHECKER\nRteCV.Option.OutputDirectory=fromfile\n"
                + "RteCV.Option.Defines=FOO=1,BAR\nRteCV.Option.DataModelDisableValidation=true\n");

        // The command line overrides the output directory from the file, supplies the source
        // directory and adds defines of its own.
        final CmdLineParameters parameters = parse("-opt", opt, "-o", "fromcmd", "-sdir", dir.toString(), "-d", "BAZ=2,QUX");

        assertEquals(CmdLineParameters.Mode.CHECKER, parameters.getMode());
        assertEquals(new File("fromcmd"), parameters.getOutputDirectory());
        assertEquals(new File(model), parameters.getInputDataModel());
        assertTrue(parameters.getSourceFiles().containsKey("a.c"));
        assertEquals("1", parameters.defines.get("FOO"));
        // A define without a value maps to an empty string, and defines from both the file and the
        // command line are kept.
        assertEquals("", parameters.defines.get("BAR"));
        assertEquals("", parameters.defines.get("QUX"));
        assertEquals("2", parameters.defines.get("BAZ"));
        assertFalse(parameters.getIsDataModelValidationEnabled());
    }

    @Test
    void helpAndVersionSkipTheOtherOptions() {
        final ParserHandler handler = new ParserHandler(new CVOperationStatusRegistry());
        // With -h, the later -m CHECKER is not applied and no model file is demanded, so parse
        // returns without aborting and the mode stays ALL.
        final CmdLineParameters parameters = handler.parse(new String[] {"-h", "-m", "CHECKER"});
        assertTrue(handler.isHelpRequested());
        assertEquals(CmdLineParameters.Mode.ALL, parameters.getMode());
    }

    @Test
    void dataModelFileIsRequiredExceptInUserDefinedMode() throws Exception {
        // Exit code -11 when the model file is not given, names a missing file or names a
        // directory, while USERDEFINED mode needs none.
        assertEquals(-11, abortCode(() -> parse("-m", "CHECKER")));
        assertEquals(-11, abortCode(() -> parse("-m", "INTROSPECT", "-dm", dir.resolve("missing.xml").toString())));
        assertEquals(-11, abortCode(() -> parse("-dm", dir.toString())));
        assertEquals(CmdLineParameters.Mode.USERDEFINED, parse("-m", "USERDEFINED").getMode());
    }

    @Test
    void invalidOptionsEndWithMinus2() throws Exception {
        // The mode value in this file is lower case, and parsing it aborts with -2.
        final String opt = write("a.opt", "RteCV.Option.Mode=checker\n");
        assertEquals(-2, abortCode(() -> parse("-opt", opt)));
        assertEquals(-2, abortCode(() -> parse("-opt", opt, "-opt", opt)));
        assertEquals(-2, abortCode(() -> parse("-opt", dir.resolve("missing.opt").toString())));
        // A source directory that does not exist also ends with -2.
        assertEquals(-2, abortCode(() -> parse("-m", "USERDEFINED", "-sdir", dir.resolve("missing").toString())));
        assertEquals(-2, abortCode(() -> parse("-m", "USERDEFINED", "-i", opt)));
        assertEquals(-2, abortCode(() -> parse("-m", "NOMODE")));
    }
}
