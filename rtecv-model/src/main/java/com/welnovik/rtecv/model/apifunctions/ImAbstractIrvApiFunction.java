/*
 * Base for API functions that access one inter-runnable variable, referenced from the
 * interRunnableVariableRef element and resolved against that variable's XML ID.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Represents an abstract api function to {@link ImInterRunnableVariable}
 */
public abstract class ImAbstractIrvApiFunction extends ImAbstractApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------
    public ImInterRunnableVariable getInterRunnableVariable() {
        // Only JAXB sets this field, so it stays null when the XML has no
        // interRunnableVariableRef.
        return interRunnableVariable;
    }

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------
    @XmlElement(name = "interRunnableVariableRef")
    @XmlIDREF
    private ImInterRunnableVariable interRunnableVariable;

}
