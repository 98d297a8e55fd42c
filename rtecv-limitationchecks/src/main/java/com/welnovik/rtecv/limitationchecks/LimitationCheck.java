package com.welnovik.rtecv.limitationchecks;

/**
 * A limitation check on one element of the intermediate model.
 *
 * @param <T> the type of the checked element
 */
@FunctionalInterface
public interface LimitationCheck<T> {

    /**
     * Validates the element.
     *
     * @param element the element to check
     * @throws LimitationCheckException if the element is outside the limitations of the RteCV
     */
    void validate(T element) throws LimitationCheckException;
}
