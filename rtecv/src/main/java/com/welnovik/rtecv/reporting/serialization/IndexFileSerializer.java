/*
 * Builds the XML model behind the report index page and renders it to HTML through the index
 * stylesheet. The constructor stores and sorts three lists. serialize turns them into a files root
 * with one section each for source files, data model report files and test suites. getHtml passes
 * the stylesheet to the inherited getSource, which applies setTransformerProperties, calls
 * serialize and then transforms. The relative links written here follow the same naming rules as
 * the pages that SourceFileSerializer and the data model report produce.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.resources.ResourceAccessor;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.transform.Transformer;

import org.w3c.dom.Element;

/**
 * Generates the index HTML page.
 */
public class IndexFileSerializer extends AbstractSerializer {

    /** The name of the the generated HTML page. */
    private static final String FILE_NAME = "reports.html";

    /**
     * Status written for a suite that has no test cases, in place of a computed one.
     */
    private static final String NO_STATUS = "NO TESTCASE";
    private static final String DOCUMENT_VERSION = "1.0.0";

    // XML constants
    private static final String ROOT_ELEMENT = "files";
    private static final String SRC_FILES_ELEMENT = "source-files";
    private static final String DATA_MODEL_REPORT_FILES_ELEMENT = "data-model-report-files";
    private static final String TEST_SUITE_FILES_ELEMENT = "test-suite-files";
    private static final String FILE_ELEMENT = "file";

    private final List<File> sourceFiles;
    private List<File> dataModelReportFiles;
    private final List<TestSuite> testSuites;

    /**
     * Constructs an IndexFileSerializer.
     *
     * @param sourceFiles List of input test suite source files
     * @param dataModelReportFiles List of data model report source files
     * @param testSuites List of generated test suites
     * @param statusRegistry CVOperationStatusRegistry
     */
    public IndexFileSerializer(List<File> sourceFiles, List<File> dataModelReportFiles, List<TestSuite> testSuites,
        CVOperationStatusRegistry statusRegistry) {

        super(statusRegistry);

        this.sourceFiles = sourceFiles;
        this.dataModelReportFiles = dataModelReportFiles;
        this.testSuites = testSuites;

        // sort lists
        Collections.sort(sourceFiles, Comparator.comparing(File::getName));
        // Sorting happens in place on the lists the caller passed in, so their order also changes
        // outside this object; names compare by String natural order.
        Collections.sort(dataModelReportFiles, Comparator.comparing(File::getName));
        Collections.sort(testSuites, Comparator.comparing(TestSuite::getName));
    }

    @Override
    protected void serialize() {
        // getSource calls serialize once for each stylesheet it has not cached yet; without this
        // guard a second call would try to append a second document element, which DOM rejects.
        if (rootNode != null) {
            return;
        }

        rootNode = (Element) doc.appendChild(doc.createElement(ROOT_ELEMENT));

        // source files
        Element sourceFilesElement = (Element) rootNode.appendChild(doc.createElement(SRC_FILES_ELEMENT));
        for (File file : sourceFiles) {
            Element fileElement = (Element) sourceFilesElement.appendChild(doc.createElement(FILE_ELEMENT));
            fileElement.setAttribute("name", file.getName());
            // Example: "suite.robot" gives "html/suite_robot.html", which is
            // SourceFileSerializer.getHtmlFileName with the html folder prefixed.
            fileElement.setAttribute("file-name", "html/" + file.getName().replace(".", "_") + ".html");
        }

        // dataModelReportFiles files
        Element dataModelReportFilesElement =
            (Element) rootNode.appendChild(doc.createElement(DATA_MODEL_REPORT_FILES_ELEMENT));
        for (File file : dataModelReportFiles) {
            Element fileElement = (Element) dataModelReportFilesElement.appendChild(doc.createElement(FILE_ELEMENT));
            // Every ".xml" is removed, and the character class turns each slash, underscore or
            // plus into a space; for example "model_a.xml" gives name "model a", file-name
            // "../rtedatamodelreport/html/model_a.html" and xml-file-name
            // "../rtedatamodelreport/model_a.xml".
            fileElement.setAttribute("name", file.getName().replace(".xml", "").replaceAll("[/_/+]", " "));
            fileElement.setAttribute("file-name", "../rtedatamodelreport/html/"
                + file.getName().replace(".xml", ".html"));
            fileElement.setAttribute("xml-file-name", "../rtedatamodelreport/" + file.getName());
        }

        // test suite files
        Element testSuiteFiles = (Element) rootNode.appendChild(doc.createElement(TEST_SUITE_FILES_ELEMENT));
        for (TestSuite testSuite : testSuites) {
            Element fileElement = (Element) testSuiteFiles.appendChild(doc.createElement(FILE_ELEMENT));
            fileElement.setAttribute("name", testSuite.getName());

            try {
                // The suite status is the test case status whose TestStatus constant has the
                // lowest ordinal; with cases at ordinals 3, 1 and 3, the constant at ordinal 1 is
                // written.
                fileElement.setAttribute("status", testSuite.getTestCases().stream().map(TestCase::getStatus)
                    .min(Comparator.comparing(TestStatus::ordinal)).get().name());
                fileElement.setAttribute("file-name", "html/" + testSuite.getName() + ".html");
            } catch (NoSuchElementException e) {
                fileElement.setAttribute("status", NO_STATUS);
            }
        }
    }

    @Override
    protected void setTransformerProperties(Transformer transformer) {
        super.setTransformerProperties(transformer);

        // The date uses the default time zone at call time; since getSource caches its output,
        // later calls keep the date of the first rendering.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date());

        transformer.setParameter("current-date", date);
        // These values go to the stylesheet as parameters and are not part of the XML tree.
        transformer.setParameter("version", DOCUMENT_VERSION);
    }

    /**
     * Return html file name.
     *
     * @return html file name
     */
    public String getHtmlFileName() {
        return FILE_NAME;
    }

    /**
     * Returns a HTML source.
     *
     * @return a HTML source.
     */
    public byte[] getHtml() {
        // The bytes are cached per stylesheet URL, so repeated calls do not rebuild the page.
        return getSource(ResourceAccessor.RESOURCE_INDEXFILE_STYLESHEET);
    }
}
