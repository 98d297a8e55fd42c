/*
 * Runs the data model report generator as the program builds it, on a small model copied into a
 * temporary directory together with the example schema. The model is loaded in CHECKER mode, and
 * ReportGenerator is taken from a Guice injector over CVModule and run once. The assertions then
 * check the three XML views and their HTML pages, the stylesheet and the script under
 * out/rtedatamodelreport. They also query two XML views with XPath and search the functional HTML
 * for the script reference and a toggler.
 */
package com.welnovik.rtecv.datamodelreporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.plugin.CVModule;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.parser.ParserHandler;
import com.google.inject.Guice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The report generator as CVRunner creates it (Guice with CVModule), on a small model loaded by
 * DataModelProvider. RTECV_BASE, where the generator finds the model classes, is set by the pom.
 */
class ReportGeneratorTest {

    /**
     * JUnit injects a fresh directory per test, so copying into model/ never meets existing files.
     */
    @TempDir
    Path dir;

    @Test
    void writesTheThreeViewsOfTheModel() throws Exception {
        Path modelDir = Files.createDirectories(dir.resolve("model"));
        Path model = modelDir.resolve("SmallModel.xml");
        // The resource is resolved relative to this class's package, and Files.copy fails if the
        // target already exists.
        Files.copy(getClass().getResourceAsStream("SmallModel.xml"), model);
        // The schema must sit beside the model under the name RteModel.xsd, so it is taken from
        // the example directory, relative to the working directory.
        Files.copy(Paths.get("../stubs/example/RteModel.xsd"), modelDir.resolve("RteModel.xsd"));
        CVOperationStatusRegistry registry = new CVOperationStatusRegistry(Logger.getLogger(getClass().getName()));
        CmdLineParameters parameters = new ParserHandler(registry).parse(new String[] {
            "-dm", model.toString(), "-o", dir.resolve("out").toString(), "-m", "CHECKER"});
        IDataModel dataModel = new DataModelProvider(parameters, registry).loadDataModels();
        // A fresh TestSuiteRegistry is passed because CVModule requires one; this test never
        // inspects it.
        ReportGenerator generator = Guice.createInjector(new CVModule(dataModel, parameters, registry,
            new TestSuiteRegistry(), new LimitationChecker(registry))).getInstance(ReportGenerator.class);

        generator.run();

        File reportDir = dir.resolve("out/rtedatamodelreport").toFile();
        List<String> views = List.of("Detailed_View_Report", "Structural_View_Report", "Functional_View_Report");
        for (int i = 0; i < views.size(); i++) {
            // Position i of getDataModelReportFiles must be the XML of view i, so the order is
            // Detailed, Structural, Functional.
            assertEquals(new File(reportDir, views.get(i) + ".xml"), generator.getDataModelReportFiles().get(i));
            // Each view also has an HTML page under html/.
            assertTrue(new File(reportDir, "html/" + views.get(i) + ".html").isFile(), views.get(i));
        }
        assertTrue(new File(reportDir, "css/DataModelReport.css").isFile());
        assertTrue(new File(reportDir, "scripts/TreeViewToggler.js").isFile());

        // evaluate returns the string value of the first matching node, or an empty string when
        // nothing matches, which then fails assertEquals.
        XPath xpath = XPathFactory.newInstance().newXPath();
        // the provide port shows the require port it is connected to, with that port's component
        assertEquals("Receiver", xpath.evaluate(
            "/Model/Partitions/Partition/SwComponents/SwComponent[@name='Sender']/Ports"
                + "/ProvidePort[@name='Out']/PortInstance[@name='In']/SwComponentInstance/@name",
            parse(new File(reportDir, "Structural_View_Report.xml"))));
        // the task's event leads to the runnable it starts and on to the runnable's API function
        assertEquals("Rte_Write_Out_Speed", xpath.evaluate(
            "/Model/Partitions/Partition/Tasks/Task[@name='Task_10ms']/Events/TimingEvent/Executables"
                + "/Runnable[@name='SenderType_SendSpeed']/ApiFunctions/ApiFunction/@name",
            parse(new File(reportDir, "Functional_View_Report.xml"))));

        String html = Files.readString(reportDir.toPath().resolve("html/Functional_View_Report.html"));
        // The page in html/ refers to the script one directory up, matching the file checked
        // above. The space between the tags is part of the expected text.
        assertTrue(html.contains("src=\"../scripts/TreeViewToggler.js\"> </script>"), html);
        assertTrue(html.contains("<span class=\"toggler\">Executables</span>"), html);
    }

    /**
     * Uses a default factory, which is not namespace-aware, so the unprefixed XPath steps above
     * match the element names directly.
     */
    private static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }
}
