/*
 * Concrete call API function that always reports itself as asynchronous.
 */
package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an asynchronous call API function.
 */
public class ImAsynchronousCallApiFunction extends ImAbstractCallApiFunction {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    @Override
    public boolean isSynchronous() {
        // A fixed value for the class, so callers can tell the two call kinds apart.
        return false;
    }
}
