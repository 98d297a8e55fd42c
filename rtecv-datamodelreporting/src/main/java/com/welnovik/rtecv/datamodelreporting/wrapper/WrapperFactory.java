/*
 * Single shared factory that picks which feature of an object to wrap. It also owns the anonymous
 * ID map that ImObjectWrapper fills while naming objects that have no name.
 */
package com.welnovik.rtecv.datamodelreporting.wrapper;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrapperFactory {
    public static final WrapperFactory INSTANCE = new WrapperFactory();

    /**
     * Keys are the wrapped objects themselves. Because IDs are numbered by the map size, clearing
     * the map makes numbering start again at ID_0.
     */
    final Map<Object, String> anonymousInstanceIDs = new HashMap<>();

    private WrapperFactory() {}

    public void clearAnonymousInstanceIDs() {
        anonymousInstanceIDs.clear();
    }

    public ImObjectWrapper createNoMemberWrapper(ImObject object) {
        return new NoMemberWrapper(object);
    }

    public ImObjectWrapper createWrapper(ImObject object, List<String> members, CVOperationStatusRegistry registry) {
        ImObjectWrapper wrapper = null;
        // The order of the members decides which one is used: the first member the object has a
        // getter for wins. An empty list, or no match, gives a NoMemberWrapper.
        for (String member : members) {
            if (ImObjectWrapper.hasFeature(object, member)) {
                wrapper = new ImObjectWrapper(object, member, registry);
                break;
            }
        }

        if (wrapper == null) {
            wrapper = new NoMemberWrapper(object);
        }

        return wrapper;
    }
}
