/*
 * Narrows the inherited variable data reference to the receiver side for explicit reads.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

/**
 * Represents an abstract API function reading data explicitly
 */
public abstract class ImAbstractExplicitReceiverApiFunction extends ImAbstractExplicitSenderReceiverApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    @Override
    public ImRVariableDataInstance getVariableDataInstance() {
        // The cast needs the referenced instance to be an ImRVariableDataInstance, else
        // ClassCastException; null passes through.
        return (ImRVariableDataInstance) super.getVariableDataInstance();
    }

}
