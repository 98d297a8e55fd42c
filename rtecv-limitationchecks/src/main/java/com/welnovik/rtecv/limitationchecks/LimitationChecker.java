package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * Runs the limitation checks on the intermediate model. A failing check is recorded as a SEVERE
 * status labelled with the check's id, and the failing element and the objects that the failure
 * concerns are flagged, so that the code verifiers can leave them out.
 */
public class LimitationChecker {

    private final CVOperationStatusRegistry registry;

    private final Set<ImObject> invalidObjects = Collections.newSetFromMap(new IdentityHashMap<>());

    public LimitationChecker(final CVOperationStatusRegistry registry) {
        this.registry = registry;
    }

    /**
     * Runs all limitation check groups on the model. Without a model there is nothing to check.
     *
     * @param model The intermediate model to validate, or null.
     */
    public void runLimitationChecks(final ImIntermediateModel model) {
        if (model == null) {
            return;
        }
        final List<LimitationCheckGroup> groups = Arrays.asList(new GeneralChecks(this),
                new ClientServerLimitationChecks(this), new DatatypesLimitationChecks(this),
                new ExclusiveAreasLimitationChecks(this), new InterRunnableVariablesLimitationChecks(this));
        for (final LimitationCheckGroup group : groups) {
            group.performLimitationChecks(model);
        }
    }

    public <T> void performLimitationCheck(final LimitationCheck<T> check, final T element, final String id) {
        try {
            check.validate(element);
        } catch (final LimitationCheckException e) {
            reportFailure(element, e, id);
        }
    }

    public <T> void performLimitationCheck(final LimitationCheck<T> check, final Collection<? extends T> elements,
            final String id) {
        for (final T element : elements) {
            performLimitationCheck(check, element, id);
        }
    }

    public <T> void performLimitationCheck(final LimitationCheckWithModel<T> check, final ImIntermediateModel model,
            final Collection<? extends T> elements, final String id) {
        for (final T element : elements) {
            try {
                check.validate(model, element);
            } catch (final LimitationCheckException e) {
                reportFailure(element, e, id);
            }
        }
    }

    /**
     * @param object a model object
     * @return false if a limitation check failed on the object or named it, true otherwise
     */
    public boolean isValid(final ImObject object) {
        return !invalidObjects.contains(object);
    }

    private void reportFailure(final Object element, final LimitationCheckException e, final String id) {
        registry.addStatus(new CVOperationStatus(e.getMessage(), Level.SEVERE).withLabel(id));
        if (element instanceof ImObject) {
            invalidObjects.add((ImObject) element);
        }
        invalidObjects.addAll(e.getInvalidObjects());
    }
}
