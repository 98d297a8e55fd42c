package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.base.ImIntermediateModel;

/**
 * A group of limitation checks that the limitation checker runs on the model.
 */
public abstract class LimitationCheckGroup {

    protected final LimitationChecker limitationChecker;

    protected LimitationCheckGroup(final LimitationChecker limitationChecker) {
        this.limitationChecker = limitationChecker;
    }

    /**
     * Performs all checks of this group for the given model.
     *
     * @param model The intermediate model to validate.
     */
    public abstract void performLimitationChecks(ImIntermediateModel model);
}
