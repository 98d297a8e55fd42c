/*
 * Starts the Dispatcher in a child JVM with the test's classpath, the temporary directory as its
 * working directory and RTECV_BASE. The tests check exit codes and console text for help, version,
 * option errors, a missing data model and a data model that fails its schema.
 */
package com.welnovik.rtecv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs RteCV as its users do, in a JVM of its own, and reads the exit code and the console.
 */
class DispatcherTest {

    @TempDir
    Path dir;

    private String console;

    /**
     * The merged console output is read to its end before the test waits for the exit.
     */
    private int run(final String... args) throws IOException, InterruptedException {
        final List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Dispatcher.class.getName()));
        command.addAll(Arrays.asList(args));
        final ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().put("RTECV_BASE", dir.toString());
        final Process process = builder.start();
        console = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    /**
     * The child's exit value is compared as its low byte, so -3 is expected as 253.
     */
    private static int exitCode(final int code) {
        return code & 0xFF;
    }

    @Test
    void helpPrintsTheOptionsAndEndsWithMinus3() throws Exception {
        assertEquals(exitCode(-3), run("-h"));
        assertTrue(console.contains("--data-model") && console.contains("--option-file"), console);
    }

    @Test
    void versionIsReadFromTheManifestOfRteCVJar() throws Exception {
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-Version", "9.8.7");
        manifest.getMainAttributes().putValue("Supported-Rte-Version", "6.5.4");
        // An empty jar named RteCV.jar in RTECV_BASE carries only the manifest that the version
        // output is read from.
        new JarOutputStream(new FileOutputStream(dir.resolve("RteCV.jar").toFile()), manifest).close();

        assertEquals(0, run("-v"));
        assertTrue(console.contains("RteCV version 9.8.7, supported RTE version 6.5.4"), console);
    }

    @Test
    void optionErrorsPrintTheOptionsAndEndWithMinus2() throws Exception {
        assertEquals(exitCode(-2), run("--no-such-option"));
        assertTrue(console.contains("Please use the following command line options:"), console);

        // An option file is a properties file; an unknown key ends with the same code as an
        // unknown command line option.
        Files.write(dir.resolve("unknown.opt"), "RteCV.Option.Colour=red\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(exitCode(-2), run("-opt", "unknown.opt"));
        assertTrue(console.contains("Unknown property \"RteCV.Option.Colour\""), console);
    }

    @Test
    void optionFileIsReadAndAMissingDataModelEndsWithMinus11() throws Exception {
        // The option file alone supplies the data model and the mode; the named model does not
        // exist in the working directory.
        Files.write(dir.resolve("run.opt"),
                "RteCV.Option.DataModelFile=missing.xml\nRteCV.Option.Mode=CHECKER\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(exitCode(-11), run("-opt", "run.opt"));
        assertTrue(console.contains("The data model file missing.xml does not exist."), console);
    }

    @Test
    void invalidDataModelEndsWithMinus4() throws Exception {
        // The schema is copied from the stubs directory, relative to the test's working directory,
        // so that it lies next to the model, which the schema rejects.
        Files.copy(Paths.get("../stubs/example/RteModel.xsd"), dir.resolve("RteModel.xsd"));
        Files.write(dir.resolve("bad.xml"), "<model><partitions><partition/></partitions></model>".getBytes(StandardCharsets.UTF_8));
        assertEquals(exitCode(-4), run("-m", "CHECKER", "-dm", "bad.xml", "-p", "none"));
        assertTrue(console.contains("The data model is not valid against its schema."), console);
        // The log file is written to the working directory even though the run fails.
        assertTrue(new File(dir.toFile(), "log.txt").isFile());
    }
}
