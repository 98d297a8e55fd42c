package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.base.ImIntermediateModel;

/**
 * A limitation check on one element that also needs the whole intermediate model.
 *
 * @param <T> the type of the checked element
 */
@FunctionalInterface
public interface LimitationCheckWithModel<T> {

    /**
     * Validates the element within the model.
     *
     * @param model the intermediate model
     * @param element the element to check
     * @throws LimitationCheckException if the element is outside the limitations of the RteCV
     */
    void validate(ImIntermediateModel model, T element) throws LimitationCheckException;
}
