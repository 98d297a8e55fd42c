package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.reporting.TestAttachment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Serializer for {@link TestAttachment}.
 */
public class TestAttachmentSerializer {

    private Document doc;

    // XML constants
    private static final String ROOT_ELEMENT = "attachment";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_SOURCE = "source";
    private static final String ATTR_TYPE = "type";

    /**
     * Constructs a TestAttachmentSerializer.
     *
     * @param doc the XML Document
     */
    public TestAttachmentSerializer(Document doc) {
        this.doc = doc;
    }

    /**
     * Returns a {@link Node} representing a {@link TestAttachment}.
     *
     * @param attachment the TestAttachment
     * @return the Node representing the TestAttachment
     */
    public Node serialize(TestAttachment attachment) {
        // Returns a detached element; the caller appends it.
        Element root = doc.createElement(ROOT_ELEMENT);
        // String.valueOf writes a null title or file name as the text "null".
        root.setAttribute(ATTR_TITLE, String.valueOf(attachment.getTitle()));
        root.setAttribute(ATTR_SOURCE, String.valueOf(attachment.getFileName()));
        root.setAttribute(ATTR_TYPE, attachment.getMimeType());
        return root;
    }
}
