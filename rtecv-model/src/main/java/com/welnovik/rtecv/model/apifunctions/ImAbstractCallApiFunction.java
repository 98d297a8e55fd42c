package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.clientserver.ImROperationInstance;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Represents an abstract asynchronous or synchronous call API function
 */
public abstract class ImAbstractCallApiFunction extends ImAbstractApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    public ImROperationInstance getROperationInstance() {
        // Resolved from the operationInstanceRef ID reference during unmarshalling. Null when that
        // element is absent. Subclasses fix isSynchronous to a constant rather than storing it.
        return rOperationInstance;
    }

    /**
     * @return true if the call is a synchronous call, false if the call is an asynchronous call
     */
    public abstract boolean isSynchronous();

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------
    @XmlElement(name = "operationInstanceRef")
    @XmlIDREF
    private ImROperationInstance rOperationInstance;

}
