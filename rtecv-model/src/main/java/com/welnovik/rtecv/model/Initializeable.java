package com.welnovik.rtecv.model;

import com.welnovik.rtecv.model.base.ImIntermediateModel;

/**
 * Implemented by elements that need set-up against the intermediate model and the object that
 * contains them.
 */
public interface Initializeable {
    /**
     * This method initializes this element.
     * 
     * @param model
     *            an instance of the intermediate model
     * @param parent
     *            the object containing this element
     */
    void initialize(ImIntermediateModel model, ImObject parent);
}
