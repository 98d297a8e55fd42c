/*
 * Narrows the inherited variable data reference to the sender side for implicit writes.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;

/**
 * Represents an abstract API function writing data implicitly
 */
public abstract class ImAbstractImplicitSenderApiFunction
        extends ImAbstractImplicitSenderReceiverApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    @Override
    public ImPVariableDataInstance getVariableDataInstance() {
        // The cast needs the referenced instance to be an ImPVariableDataInstance, else
        // ClassCastException; a null reference passes through.
        return (ImPVariableDataInstance) super.getVariableDataInstance();
    }
}
