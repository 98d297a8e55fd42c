package com.welnovik.rtecv.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;

/**
 * With access type NONE, JAXB binds only members that carry an XML annotation. A new field stays
 * out of the XML until it is annotated.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class ImObject {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    /**
     * By default the qualified name is identical to {@link ImObject#getName()}.
     * Elements may override this method to return an appropriate fully qualified
     * {@link ImObject#getName()}.
     * 
     * @return the qualified name of the object
     */
    public String getQualifiedName() {
        return getName();
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // Falls back to the XML ID when no name element was read. Returns null when both name and
        // id are absent.
        return getName() != null ? getName() : getId();
    }

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------

    /**
     * XML ID of the element, used for references between elements.
     */
    @XmlAttribute(name = "id")
    @XmlID
    private String id;

    @XmlElement(name = "name")
    private String name;
}
