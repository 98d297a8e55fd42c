/*
 * Narrows the inherited variable data reference to the receiver side for implicit reads.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

/**
 * Represents an abstract API function reading data implicitly
 */
public abstract class ImAbstractImplicitReceiverApiFunction
        extends ImAbstractImplicitSenderReceiverApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    @Override
    public ImRVariableDataInstance getVariableDataInstance() {
        // The cast needs the referenced instance to be an ImRVariableDataInstance, else
        // ClassCastException; a null reference passes through.
        return (ImRVariableDataInstance) super.getVariableDataInstance();
    }

}
