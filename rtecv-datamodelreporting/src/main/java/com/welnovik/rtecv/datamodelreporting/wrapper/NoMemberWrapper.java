/*
 * Stands for an object that has none of the requested features: it reports no model objects, no
 * string values and isMany false, but still gets a display name from the superclass constructor.
 */
package com.welnovik.rtecv.datamodelreporting.wrapper;

import com.welnovik.rtecv.model.ImObject;

import java.util.Collections;
import java.util.List;

public class NoMemberWrapper extends ImObjectWrapper {

    NoMemberWrapper(ImObject object) {
        // The feature name and the registry stay null, so getFeatureName and getRegistry return
        // null for this wrapper.
        super(object, null, null);
    }

    @Override
    public List<ImObject> getImObjects() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getStringValues() {
        return Collections.emptyList();
    }

    @Override
    public boolean isMany() {
        return false;
    }

}
