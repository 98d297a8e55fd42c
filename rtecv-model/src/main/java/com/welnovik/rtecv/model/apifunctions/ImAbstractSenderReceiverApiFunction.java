/*
 * Base for sender/receiver API functions holding one variable data instance, referenced from
 * variableDataInstanceRef and resolved by XML ID. Receiver and sender subclasses override the
 * getter and cast to narrow its return type.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Represents an abstract sender/receiver API function accessing a variable data instance
 */
public abstract class ImAbstractSenderReceiverApiFunction extends ImAbstractApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------
    public ImAbstractVariableDataInstance getVariableDataInstance() {
        // The subclass overrides call this and cast the result, so the type stored here decides
        // whether those casts succeed.
        return variableDataInstance;
    }

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------
    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private ImAbstractVariableDataInstance variableDataInstance;

}
