/*
 * Builds a DOM tree for one test suite in the inherited document and exposes it as XML bytes, or
 * as HTML bytes by passing the TestSuite.xsl stylesheet to the inherited getSource. serialize
 * writes the suite's attributes, name, title, description, every test case and the labels, and
 * builds the tree only once. The test case nodes come from a TestCaseSerializer that shares the
 * same document. The XML file name is an MD5 hash of getXml output, so equal XML content always
 * yields an equal name.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.resources.ResourceAccessor;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.transform.Transformer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Provides serialized results for a test suite including source files.
 * 
 */
public class TestSuiteSerializer extends AbstractSerializer {
    private TestSuite testSuite;
    private TestCaseSerializer testCaseSerializer;

    // @formatter:off
    private static final String ROOT_ELEMENT                    = "test-suite", 
                                ELEMENT_NAME                    = "name", 
                                ELEMENT_TITLE                   = "title", 
                                ELEMENT_DESCRIPTION             = "description", 
                                ELEMENT_TEST_CASES              = "test-cases", 
                                ELEMENT_LABELS                  = "labels", 
                                ATTR_START                      = "start", 
                                ATTR_STOP                       = "stop", 
                                ATTR_VERSION                    = "version"; 
    // @formatter:on

    /**
     * Construct a TestSuiteSerializer.
     * 
     * @param testSuite
     *            The test suite to serialize.
     * @param sourceFiles
     *            Source files accordingly.
     * 
     * @param statusRegistry
     *            The status registry for logging.
     */
    public TestSuiteSerializer(TestSuite testSuite, List<File> sourceFiles, CVOperationStatusRegistry statusRegistry) {
        super(statusRegistry);
        this.testSuite = testSuite;
        // The serializer is given the inherited document so that the nodes it returns belong to
        // that document and can be appended under test-cases directly.
        this.testCaseSerializer = new TestCaseSerializer(doc, sourceFiles);
    }

    @Override
    protected void setTransformerProperties(Transformer t) {
        // The base properties are applied first and the date parameter is added after them,
        // formatted as a four-digit year, two-digit month and two-digit day joined by hyphens.
        super.setTransformerProperties(t);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date());
        t.setParameter("current-date", date);
    }

    /**
     * Serialize the actual data into xml.
     */
    @Override
    protected void serialize() {
        // Make use of rootNode property to verify that the document is only build once.
        if (rootNode != null) {
            return;
        }
        // A DOM document accepts only one document element, so appending a second root on a
        // repeated call would throw a DOMException.
        rootNode = (Element) doc.appendChild(doc.createElement(ROOT_ELEMENT));
        rootNode.setAttribute(ATTR_START, String.valueOf(testSuite.getStart()));
        rootNode.setAttribute(ATTR_STOP, String.valueOf(testSuite.getStop()));
        rootNode.setAttribute(ATTR_VERSION, testSuite.getVersion());

        Node child = rootNode.appendChild(doc.createElement(ELEMENT_NAME));
        child.setTextContent(testSuite.getName());

        child = rootNode.appendChild(doc.createElement(ELEMENT_TITLE));
        child.setTextContent(testSuite.getTitle());

        child = rootNode.appendChild(doc.createElement(ELEMENT_DESCRIPTION));
        // The description is dereferenced twice, so the suite must carry a description with a
        // non-null type, or a NullPointerException is thrown.
        child.setTextContent(testSuite.getDescription().getText());
        ((Element) child).setAttribute("type", testSuite.getDescription().getType().toString());

        child = rootNode.appendChild(doc.createElement(ELEMENT_TEST_CASES));
        // Test cases are appended in the order the suite's list returns them.
        for (TestCase testCase : testSuite.getTestCases()) {
            child.appendChild(testCaseSerializer.serialize(testCase));
        }

        child = rootNode.appendChild(doc.createElement(ELEMENT_LABELS));
        // Each label becomes its own label element with one attribute, named by the key and
        // holding the mapped value: key owner with value qa gives an attribute owner set to qa. A
        // key that is not a legal XML name makes setAttribute throw a DOMException.
        for (String key : testSuite.getLabels().keySet()) {
            Element label = doc.createElement("label");
            label.setAttribute(key, testSuite.getLabels().get(key));
            child.appendChild(label);
        }
    }

    /**
     * @return Binary xml-code.
     */
    public byte[] getXml() {
        // Passes no stylesheet, unlike getHtml, which passes the TestSuite.xsl resource.
        return getSource(null);
    }

    /**
     * @return Binary html-code.
     */
    public byte[] getHtml() {
        return getSource(ResourceAccessor.RESOURCE_HTML_STYLESHEET);
    }

    /**
     * @return The test xml file name as {@code <datahash>}-testsuite{@code .xml}.
     */
    public String getXmlFileName() {
        String xmlFileName = "";
        try {

            // MD5 yields 16 bytes, which printHexBinary turns into 32 upper-case hex digits before
            // the suffix is added.
            byte[] hash = MessageDigest.getInstance("MD5").digest(getXml());
            xmlFileName = DatatypeConverter.printHexBinary(hash) + "-testsuite.xml";
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the error is registered, and if that call returns, the
            // initial value is returned.
            registry.addStatusAndAbort(RteCVOperationStatus.GENERIC_SERIALIZER_ERR_LOG_MSG().withException(e));
        }
        return xmlFileName;
    }

    /**
     * @return The HTML report file name as {@code <testSuiteName>}{@code .html}.
     */
    public String getHtmlFileName() {
        // The suite name is used unchanged as the base of the file name.
        return testSuite.getName() + ".html";
    }
}
