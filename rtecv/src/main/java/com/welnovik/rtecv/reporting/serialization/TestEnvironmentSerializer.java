/*
 * Writes a TestEnvironment as a plain XML document rather than HTML. serialize builds an
 * environment root holding id and name, followed by one parameter element per environment
 * parameter, each with name, key and value children. getXml renders the tree through getSource
 * without a stylesheet, so the output is the tree itself with the base class output properties.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestEnvironment;
import com.welnovik.rtecv.reporting.TestEnvironmentParameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Serializer for {@link TestEnvironment}.
 */
public class TestEnvironmentSerializer extends AbstractSerializer {

    private final TestEnvironment environment;

    // XML constants
    private static final String ROOT_ELEMENT = "environment";
    private static final String ELEMENT_ID = "id";
    private static final String ELEMENT_NAME = "name";
    private static final String ELEMENT_PARAMETER = "parameter";
    private static final String ELEMENT_KEY = "key";
    private static final String ELEMENT_VALUE = "value";

    /**
     * Constructs a TestEnvironmentSerializer instance.
     *
     * @param environment the environment to be serialized
     * @param statusRegistry the CVOperationStatusRegistry
     */
    public TestEnvironmentSerializer(TestEnvironment environment, CVOperationStatusRegistry statusRegistry) {
        super(statusRegistry);
        this.environment = environment;
    }

    /**
     * Returns a XML source.
     *
     * @return a XML source for this object.
     */
    public byte[] getXml() {
        // A null stylesheet selects an identity transformer; the result is cached under the null
        // key, so repeated calls return the same bytes.
        return super.getSource(null);
    }

    @Override
    protected void serialize() {
        // The guard stops a repeated call from appending a second document element.
        if (rootNode != null) {
            return;
        }

        rootNode = (Element) doc.appendChild(doc.createElement(ROOT_ELEMENT));

        // id
        Element environmentId = (Element) rootNode.appendChild(doc.createElement(ELEMENT_ID));
        environmentId.setTextContent(environment.getId());

        // name
        Element environmentName = (Element) rootNode.appendChild(doc.createElement(ELEMENT_NAME));
        environmentName.setTextContent(environment.getName());

        // parameters
        for (TestEnvironmentParameter parameter : environment.getParameters()) {
            // Parameters follow id and name, in the order in which getParameters iterates them.
            final Node paramElement = rootNode.appendChild(doc.createElement(ELEMENT_PARAMETER));

            final Element paramName = (Element) paramElement.appendChild(doc.createElement(ELEMENT_NAME));
            paramName.setTextContent(parameter.getName());

            final Element paramKey = (Element) paramElement.appendChild(doc.createElement(ELEMENT_KEY));
            paramKey.setTextContent(parameter.getKey());

            final Element paramValue = (Element) paramElement.appendChild(doc.createElement(ELEMENT_VALUE));
            paramValue.setTextContent(parameter.getValue());

        }
    }
}
