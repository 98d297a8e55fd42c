package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract class that serves as super class for generating
 * the necessary reporting XML data.
 */
public abstract class AbstractSerializer {

    /**
     * Caches transformed output per stylesheet URL, so each stylesheet is transformed at most once
     * per instance. A null key stands for plain XML output without a stylesheet.
     */
    protected Document doc = null;
    private final Map<URL, byte[]> sources = new LinkedHashMap<URL, byte[]>();

    /** Main reporting xml root node. */
    protected Element rootNode;

    /** The CVOperationStatusRegistry. */
    protected final CVOperationStatusRegistry registry;


    /**
     * Constructs a Serializer.
     *
     * @param statusRegistry the CVOperationStatusRegistry
     */
    protected AbstractSerializer(CVOperationStatusRegistry statusRegistry) {
        this.registry = statusRegistry;
        try {
            DocumentBuilderFactory docBuilderfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderfactory.newDocumentBuilder();
            // Creates an empty document with no root element. Each subclass appends its own single
            // root in serialize(). If the parser configuration fails, doc stays null.
            doc = docBuilder.getDOMImplementation().createDocument(null, null, null);
        } catch (ParserConfigurationException e) {
            registry.addStatusAndAbort(RteCVOperationStatus.GENERIC_SERIALIZER_ERR_LOG_MSG());
        }
    }

    /**
     * Returns a XML source. If a XSLT stylesheet is given, it
     * will be returned as HTML source. XML sourcecode will be returned, if no
     * stylesheet is given.
     *
     * @param styleSheet the source stylesheet
     * @return a XML source for this object.
     */
    protected final byte[] getSource(URL styleSheet) {
        // On a cache hit the stored bytes are returned without running serialize() or the
        // transform again, so later changes to doc do not show up for that stylesheet.
        if (!sources.containsKey(styleSheet)) {
            try {
                TransformerFactory transformerFactory = TransformerFactory.newInstance();

                final Transformer transformer;
                // A null stylesheet gives an identity transformer, which copies the DOM out
                // unchanged as XML.
                if (styleSheet != null) {
                    transformer = transformerFactory.newTransformer(new StreamSource(styleSheet.toExternalForm()));
                } else {
                    transformer = transformerFactory.newTransformer();
                }

                // Output properties must be set before transform(). Subclasses override this hook
                // to add stylesheet parameters.
                setTransformerProperties(transformer);
                final StringWriter writer = new StringWriter();

                // The DOM must be built before it is transformed. Subclasses return early once
                // rootNode exists, so a second stylesheet reuses the tree instead of appending a
                // second root.
                serialize();
                transformer.transform(new DOMSource(doc), new StreamResult(writer));

                // remember source
                sources.put(styleSheet, writer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (TransformerFactoryConfigurationError | TransformerException e) {
                // An empty array is cached on failure, so later calls with the same stylesheet
                // return it without retrying.
                sources.put(styleSheet, new byte[0]);
                registry.addStatusAndAbort(RteCVOperationStatus.GENERIC_SERIALIZER_ERR_LOG_MSG());
            }
        }

        return sources.get(styleSheet);
    }

    /**
     * Sets the output properties of a transformer.
     *
     * @param transformer transformer
     */
    protected void setTransformerProperties(Transformer transformer) {
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // This key is specific to the Apache/Xalan transformer; other transformer implementations
        // may ignore it.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
    }

    /**
     * Generates the necessary XML data.
     */
    protected abstract void serialize();
}
