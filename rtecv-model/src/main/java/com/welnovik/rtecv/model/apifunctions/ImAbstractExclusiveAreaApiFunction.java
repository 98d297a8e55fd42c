/*
 * Base for API functions tied to one exclusive area, whose reference is read from the
 * exclusiveAreaRef element and resolved against another element's XML ID.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

public abstract class ImAbstractExclusiveAreaApiFunction extends ImAbstractApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------
    public ImExclusiveArea getExclusiveArea() {
        // Only JAXB sets this field, so it stays null when the XML has no exclusiveAreaRef.
        return exclusiveArea;
    }

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------
    @XmlElement(name = "exclusiveAreaRef")
    @XmlIDREF
    private ImExclusiveArea exclusiveArea;

}
