/*
 * Concrete call API function that always reports itself as synchronous.
 */
package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents a synchronous call API function.
 */

public class ImSynchronousCallApiFunction extends ImAbstractCallApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    @Override
    public boolean isSynchronous() {
        // A fixed value for the class, so callers can tell the two call kinds apart.
        return true;
    }
}
