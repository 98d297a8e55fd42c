package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.ImObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Thrown by a limitation check; carries the model objects that the failure concerns besides the
 * checked element.
 */
public class LimitationCheckException extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<ImObject> invalidObjects;

    public LimitationCheckException(final String message) {
        this(message, Collections.emptyList());
    }

    public LimitationCheckException(final String message, final Collection<? extends ImObject> invalidObjects) {
        super(message);
        this.invalidObjects = new ArrayList<>(invalidObjects);
    }

    public List<ImObject> getInvalidObjects() {
        return invalidObjects;
    }
}
