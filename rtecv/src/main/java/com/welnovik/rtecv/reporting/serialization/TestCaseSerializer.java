/*
 * Converts a TestCase into a detached test-case element in a shared document. Start, stop, status
 * and an optional severity become attributes. Name, title, description, steps, attachments and
 * labels become child elements in that fixed order, and each container is emitted even when it is
 * empty. Steps are delegated to TestStepSerializer, which gets the source file list for linking
 * step titles, and attachments go to TestAttachmentSerializer. Both helpers write into the same
 * document, so all nodes can be appended to one tree.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.reporting.TestAttachment;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStep;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Serializer for {@link TestCase}.
 */
public class TestCaseSerializer {

    private Document doc;
    private TestStepSerializer testStepSerializer;
    private TestAttachmentSerializer testAttachmentSerializer;

    // XML constants
    private static final String ROOT_ELEMENT = "test-case";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_TITLE = "title";
    private static final String ELEMENT_DESCRIPTION = "description";
    private static final String ELEMENT_STEPS = "steps";
    private static final String ELEMENT_ATTACHMENTS = "attachments";
    private static final String ELEMENT_LABELS = "labels";
    private static final String ATTR_START = "start";
    private static final String ATTR_STOP = "stop";
    private static final String ATTR_STATUS = "status";
    private static final String ATTR_SEVERITY = "severity";

    /**
     * Constructs a TestCaseSerializer.
     *
     * @param doc the XML document
     * @param sourceFiles the list of input test suite source File objects
     */
    public TestCaseSerializer(Document doc, List<File> sourceFiles) {
        this.doc = doc;
        // The helpers must share this document, because DOM does not allow appending a node
        // created by another Document without importing it.
        testStepSerializer = new TestStepSerializer(doc, sourceFiles);
        testAttachmentSerializer = new TestAttachmentSerializer(doc);
    }

    /**
     * Creates a {@link Node} for a given {@link TestCase} object.
     *
     * @param testCase the TestCase for which to create the Node
     * @return Node representing the TestCase
     */
    public Node serialize(TestCase testCase) {
        Element testCaseNode = doc.createElement(ROOT_ELEMENT);
        testCaseNode.setAttribute(ATTR_START, String.valueOf(testCase.getStart()));
        testCaseNode.setAttribute(ATTR_STOP, String.valueOf(testCase.getStop()));
        testCaseNode.setAttribute(ATTR_STATUS, testCase.getStatus().toString());
        // When severity is null, the attribute is left out entirely, so readers must treat a
        // missing attribute as no severity.
        if (testCase.getSeverity() != null) {
            testCaseNode.setAttribute(ATTR_SEVERITY, testCase.getSeverity().toString());
        }

        Node child = testCaseNode.appendChild(doc.createElement(ELEMENT_NAME));
        child.setTextContent(testCase.getName());

        child = testCaseNode.appendChild(doc.createElement(ELEMENT_TITLE));
        child.setTextContent(testCase.getTitle());

        child = testCaseNode.appendChild(doc.createElement(ELEMENT_DESCRIPTION));
        // Both the text and the type attribute that follows come from the same description object.
        child.setTextContent(testCase.getDescription().getText());
        ((Element) child).setAttribute("type", testCase.getDescription().getType().toString());

        child = testCaseNode.appendChild(doc.createElement(ELEMENT_STEPS));
        for (TestStep step : testCase.getTestSteps()) {
            // Each step is serialized together with its nested steps, recursively.
            child.appendChild(testStepSerializer.serialize(step));
        }

        child = testCaseNode.appendChild(doc.createElement(ELEMENT_ATTACHMENTS));
        for (TestAttachment attachment : testCase.getAttachments()) {
            child.appendChild(testAttachmentSerializer.serialize(attachment));
        }

        child = testCaseNode.appendChild(doc.createElement(ELEMENT_LABELS));
        // One label element is created per map entry, in the map's iteration order.
        for (Map.Entry<String, String> entry : testCase.getLabels().entrySet()) {
            Element label = (Element) child.appendChild(doc.createElement("label"));
            label.setAttribute("name", entry.getKey());
            label.setAttribute("value", entry.getValue());
        }

        // The node is returned unattached; the caller decides where it goes in the tree.
        return testCaseNode;
    }
}
