/*
 * Runs RteCV end to end in USERDEFINED mode with pattern files, then checks the exit code, the
 * console and the HTML report. Before each test, a source file, two pattern files and a plugin jar
 * holding the compiled UserPatternChecker are written into the temporary directory. run starts the
 * Dispatcher in a child JVM with RTECV_BASE pointing there, and read and xpath query the report
 * pages as XML.
 */
package com.welnovik.rtecv.userpatternchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.Dispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Runs RteCV in USERDEFINED mode as its users do, in a JVM of its own, with this plugin in a jar
 * that the test writes into RTECV_BASE/plugins, and reads the exit code and the report.
 */
class UserPatternCheckerTest {

    private static final String NAME = "com.welnovik.rtecv.userpatternchecker";
    /**
     * Suite name expected in console lines, report file names and step ids.
     */
    private static final String SUITE = "SafetyRTE.VS.Check.UserDefinedPatterns";
    private static final String SOURCE = "#include \"Rte_Demo.h\"\n\n"
            + "FUNC(void, RTE_CODE) Rte_Run_Demo(void)\n{\n    (void)Rte_Write_Port_Value(42u);\n}\n";

    @TempDir
    Path dir;

    private String console;

    @BeforeEach
    void writeSourcesPatternsAndPlugin() throws IOException {
        Files.createDirectories(dir.resolve("src"));
        Files.write(dir.resolve("src/Rte_Demo.c"), SOURCE.getBytes(StandardCharsets.UTF_8));
        // The attachment check below expects this pattern to cover the header of Rte_Run_Demo
        // through its one statement, while missing.pattern names a Rte_Read_ call that the source
        // lacks.
        Files.write(dir.resolve("found.pattern"), "FUNC(void, RTE_CODE) ###(void)\n{ ####".getBytes());
        Files.write(dir.resolve("missing.pattern"), "Rte_Read_### (".getBytes());
        // The symbolic name carries a directive after the semicolon; the selection test shows that
        // -p with the bare name still picks this jar.
        writePlugin("a.jar", NAME + "; singleton:=true");
    }

    @Test
    void foundAndNotFoundPatternsAreReportedAndLinked() throws Exception {
        // Both patterns go in one -u value, separated by a comma; the exit code is compared as its
        // low byte, so -7 & 0xFF is 249.
        assertEquals(-7 & 0xFF, run("-u", dir.resolve("found.pattern") + "," + dir.resolve("missing.pattern")), console);
        assertTrue(console.contains(SUITE + "::missing.pattern: The pattern could not be matched."), console);
        final Path report = dir.resolve("out/report");

        final Document index = read(report.resolve("reports.html"));
        assertEquals("FAILED", xpath(index, "//tr[td/a='" + SUITE + "']/td[1]"));
        assertEquals("html/" + SUITE + ".html", xpath(index, "//a[.='" + SUITE + "']/@href"));
        assertEquals("html/Rte_Demo_c.html", xpath(index, "//a[.='Rte_Demo.c']/@href"));

        final Document suite = read(report.resolve("html/" + SUITE + ".html"));
        // Step ids join the suite, the pattern file name and the step name with ::; they are row
        // ids in the suite page and link targets from the source page.
        final String step = SUITE + "::found.pattern::Pattern_Search";
        assertEquals("PASSED", xpath(suite, "//tr[@id='" + step + "']/td[1]"));
        assertEquals("FAILED", xpath(suite, "//tr[@id='" + SUITE + "::missing.pattern::Pattern_Match']/td[1]"));
        // The href is relative to the html directory, so it is resolved there before the
        // attachment is read.
        final String attachment = xpath(suite, "//tr[@id='" + step + "']//a[.='Pattern Match']/@href");
        assertEquals("FUNC(void, RTE_CODE) Rte_Run_Demo(void)\n{\n    (void)Rte_Write_Port_Value(42u);",
                new String(Files.readAllBytes(report.resolve("html").resolve(attachment))));

        final Document source = read(report.resolve("html/Rte_Demo_c.html"));
        assertEquals(SOURCE, xpath(source, "//code"));
        // The matched function name in the source page links back to the step's row and shows the
        // step id as its title.
        assertEquals(SUITE + ".html#" + step, xpath(source, "//a[@class='partial-match'][.='Rte_Run_Demo']/@href"));
        assertEquals(step, xpath(source, "//a[.='Rte_Run_Demo']/@title"));
        assertTrue(Files.isRegularFile(report.resolve("scripts/highlight.pack.js")));
    }

    @Test
    void pluginsAreSelectedByBundleSymbolicName() throws Exception {
        writePlugin("b.jar", null);
        final String found = dir.resolve("found.pattern").toString();

        // Without -p, both plugin jars take part and the index has two linked rows; -p with the
        // bundle name keeps one; a name no jar carries still exits with 0 but writes no index.
        assertEquals(0, run("-u", found), console);
        assertEquals("2", xpath(read(dir.resolve("out/report/reports.html")), "count(//tr[td/a])"));

        assertEquals(0, run("-u", found, "-p", NAME), console);
        assertEquals("1", xpath(read(dir.resolve("out/report/reports.html")), "count(//tr[td/a])"));

        assertEquals(0, run("-u", found, "-p", NAME + ".other"), console);
        assertFalse(Files.exists(dir.resolve("out/report/reports.html")));
    }

    private void writePlugin(final String jarName, final String bundleSymbolicName) throws IOException {
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (bundleSymbolicName != null) {
            manifest.getMainAttributes().putValue("Bundle-SymbolicName", bundleSymbolicName);
        }
        Files.createDirectories(dir.resolve("plugins"));
        try (OutputStream out = Files.newOutputStream(dir.resolve("plugins").resolve(jarName));
                JarOutputStream jar = new JarOutputStream(out, manifest);
                InputStream in = UserPatternChecker.class.getResourceAsStream("UserPatternChecker.class")) {
            jar.putNextEntry(new JarEntry(UserPatternChecker.class.getName().replace('.', '/') + ".class"));
            jar.write(in.readAllBytes());
        }
    }

    /**
     * Deletes the previous output so the assertions see only this run's files, then starts the
     * Dispatcher with the test's own java and classpath and returns the child's exit value.
     */
    private int run(final String... args) throws IOException, InterruptedException {
        deleteOutput(dir.resolve("out"));
        final List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Dispatcher.class.getName(),
                "-m", "USERDEFINED", "-sdir", dir.resolve("src").toString(), "-o", dir.resolve("out").toString()));
        command.addAll(Arrays.asList(args));
        // Error output is merged into the console text, which is read to its end before waitFor so
        // the child cannot stall on a full pipe.
        final ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().put("RTECV_BASE", dir.toString());
        final Process process = builder.start();
        console = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    private static void deleteOutput(final Path out) throws IOException {
        if (Files.exists(out)) {
            try (java.util.stream.Stream<Path> paths = Files.walk(out)) {
                // Sorting in reverse puts every path before its parent directory, so each
                // directory is empty when its turn comes; File.delete does not remove a non-empty
                // directory.
                paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    private static Document read(final Path page) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Skips loading any external DTD that the pages declare, so parsing needs no DTD file; the
        // pages must still be well-formed XML.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(page.toFile());
    }

    private static String xpath(final Document page, final String expression) throws Exception {
        // Returns the result as a string: the text of the first matched node, or a number such as
        // 2 for count().
        return XPathFactory.newInstance().newXPath().evaluate(expression, page);
    }
}
