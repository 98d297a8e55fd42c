/*
 * Renders one source file as an HTML page in which matched pattern regions are marked. serialize
 * reads the content through FileCache and interleaves text elements for unmatched stretches with
 * the nodes PatternMatchSerializer builds for each match, all in the inherited document. getHtml
 * sends the result through the source file stylesheet via getSource, and getHtmlFileName gives the
 * page name that other report pages link to.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.resources.ResourceAccessor;
import com.welnovik.rtecv.util.files.FileCache;
import com.welnovik.rtecv.util.patterns.PatternMatch;

import java.io.File;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates the source HTML pages.
 */
public class SourceFileSerializer extends AbstractSerializer {

    public static final boolean COMMENT_AS_MATCH = true;
    public static final boolean WHOLE_MATCH_AS_PARTIAL = false;

    // XML constants
    private static final String ROOT_ELEMENT = "source-file";
    private static final String TEXT_ELEMENT = "text";

    private final File file;
    private final List<PatternMatch> matchedPatterns;

    private PatternMatchSerializer patternMatchSerializer;

    /**
     * Constructs a SourceFileSerializer.
     *
     * @param file the input File
     * @param matchedPatterns List of {@link PatternMatch} objects belonging to
     *        this File
     * @param statusRegistry CVOperationStatusRegistry
     */
    public SourceFileSerializer(File file, List<PatternMatch> matchedPatterns,
        CVOperationStatusRegistry statusRegistry) {

        super(statusRegistry);

        this.file = file;
        this.matchedPatterns = matchedPatterns;
        // The helper needs the document that the super constructor creates, so it can only be
        // built after super.
        this.patternMatchSerializer = new PatternMatchSerializer(doc);
    }

    /**
     * Returns the HTML file name.
     *
     * @return the HTML file name
     */
    public String getHtmlFileName() {
        // Example: "suite.robot" gives "suite_robot.html"; IndexFileSerializer and
        // TestStepSerializer build their links to this page by the same rule.
        return file.getName().replace(".", "_") + ".html";
    }

    @Override
    protected void serialize() {
        if (rootNode != null) {
            return;
        }

        final String fileContent = FileCache.getFileContent(file);
        rootNode = (Element) doc.appendChild(doc.createElement(ROOT_ELEMENT));
        int currentIndex = 0;
        // Matches must come in ascending start order without overlap, because substring throws
        // when a start lies before the previous end. Example: 30 characters of content with
        // matches [5,10) and [15,20) give text 0-5, match nodes, text 10-15, match nodes, and then
        // trailing text 20-30.
        for (PatternMatch match : matchedPatterns) {
            // Once a match has reached the end of the content, no text remains to emit.
            if (currentIndex >= fileContent.length()) {
                break;
            }

            Element text = (Element) rootNode.appendChild(doc.createElement(TEXT_ELEMENT));
            text.appendChild(doc.createTextNode(fileContent.substring(currentIndex, match.getStart())));

            for (Node node : patternMatchSerializer.serialize(match)) {
                rootNode.appendChild(node);
            }

            currentIndex = match.getEnd();
        }

        if (currentIndex < fileContent.length()) {
            Element text = (Element) rootNode.appendChild(doc.createElement(TEXT_ELEMENT));
            text.appendChild(doc.createTextNode(fileContent.substring(currentIndex)));
        }
    }

    @Override
    protected void setTransformerProperties(Transformer transformer) {
        super.setTransformerProperties(transformer);
        // Turning indentation off keeps the transformer from inserting line breaks or spaces
        // between text and match elements, which would change the displayed source.
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");
        // The file name, the stylesheet and script names go to the stylesheet as parameters for
        // the page header and assets.
        transformer.setParameter("file-name", file.getName());
        transformer.setParameter("css-file-name", "qtcreator_light.css");
        transformer.setParameter("script-file-name", "highlight.pack.js");
    }

    /**
     * Returns a HTML source.
     *
     * @return a HTML source.
     */
    public byte[] getHtml() {
        return getSource(ResourceAccessor.RESOURCE_SOURCEFILE_STYLESHEET);
    }
}
