/*
 * Converts a TestStep, and recursively its nested steps, into a step element. Each step gets
 * start, stop and status attributes, a title in which a source file name is turned into a link to
 * that file's source page, attachment elements, and nested step elements. Only top-level steps
 * carry an id, and title links from nested steps point at their top-level step's ID, the same
 * anchor that PatternMatchSerializer links to.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.reporting.TestAttachment;
import com.welnovik.rtecv.reporting.TestStep;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Serializer for {@link TestStep}.
 */
public class TestStepSerializer {

    private Document doc;
    private List<File> sourceFiles;
    private TestAttachmentSerializer testAttachmentSerializer;

    // XML constants
    private static final String ROOT_ELEMENT = "step";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_TITLE = "title";
    private static final String ELEMENT_ATTACHMENTS = "attachments";
    private static final String ELEMENT_STEPS = "steps";
    private static final String ATTR_START = "start";
    private static final String ATTR_STOP = "stop";
    private static final String ATTR_STATUS = "status";
    private static final String A_ELEMENT = "a"; // anchor element

    /**
     * Constructs a TestStepSerializer.
     *
     * @param doc the XML Document
     * @param sourceFiles List of input test suite source file objects
     */
    public TestStepSerializer(Document doc, List<File> sourceFiles) {
        this.doc = doc;
        this.sourceFiles = sourceFiles;
        testAttachmentSerializer = new TestAttachmentSerializer(doc);
    }

    /**
     * Returns a {@link Node} representing a {@link TestStep} object.
     *
     * @param testStep the TestStep
     * @return the Node representing the TestStep
     */
    public Node serialize(TestStep testStep) {
        // The walk finds the top-level step, which supplies both the id attribute and the anchor
        // of any title link.
        TestStep parent = testStep;
        while (parent.getParentStep() != null) {
            parent = parent.getParentStep();
        }

        Element rootNode = doc.createElement(ROOT_ELEMENT);
        rootNode.setAttribute(ATTR_START, String.valueOf(testStep.getStart()));
        rootNode.setAttribute(ATTR_STOP, String.valueOf(testStep.getStop()));
        rootNode.setAttribute(ATTR_STATUS, String.valueOf(testStep.getStatus()));

        // set id only on root steps
        if (testStep == parent) {
            rootNode.setAttribute("id", parent.createID());
        }

        Node child = rootNode.appendChild(doc.createElement(ELEMENT_NAME));
        child.setTextContent(testStep.getName());

        child = rootNode.appendChild(doc.createElement(ELEMENT_TITLE));
        String title = testStep.getTitle();
        // The first source file, in list order, whose name appears in the title is linked, and
        // only at its first occurrence. Example: "Run suite.robot now" gives text "Run ", an
        // anchor "suite.robot" and text " now".
        if (sourceFiles.stream().map(File::getName).anyMatch(n -> title.contains(n))) {
            String sourceFileName =
                sourceFiles.stream().map(File::getName).filter(n -> title.contains(n)).findFirst().get();
            int index = title.indexOf(sourceFileName);
            child.appendChild(doc.createTextNode(title.substring(0, index)));

            Element anchorElement = (Element) child.appendChild(doc.createElement(A_ELEMENT));
            anchorElement
                    .setAttribute("href", sourceFileName.replace(".", "_") + ".html#" + parent.createID());
            anchorElement.appendChild(doc.createTextNode(sourceFileName));

            // The trailing text node is added only when characters remain after the file name.
            if (index + sourceFileName.length() < title.length()) {
                child.appendChild(doc.createTextNode(title.substring(index + sourceFileName.length())));
            }
        } else {
            child.setTextContent(title);
        }

        child = rootNode.appendChild(doc.createElement(ELEMENT_ATTACHMENTS));
        for (TestAttachment attachment : testStep.getAttachments()) {
            child.appendChild(testAttachmentSerializer.serialize(attachment));
        }

        child = rootNode.appendChild(doc.createElement(ELEMENT_STEPS));
        for (TestStep step : testStep.getNestedSteps()) {
            // Recursion reuses this serializer, so nested steps share the document and source
            // list; its depth equals the nesting depth of the steps.
            child.appendChild(serialize(step));
        }

        return rootNode;
    }
}
