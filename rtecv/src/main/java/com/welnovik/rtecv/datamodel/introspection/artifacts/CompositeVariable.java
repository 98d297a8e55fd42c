/*
 * A variable that owns named member variables in insertion order; the member map is filled by
 * callers through getMembers, and the last Variable constructor flag is always false.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeVariable extends Variable {

    private final Map<String, Variable> members = new LinkedHashMap<>();

    public CompositeVariable(String name, DataType type, FileLocation fileLocation, boolean isLocal, boolean isStatic, boolean isConst) {
        super(name, type, fileLocation, isLocal, isStatic, isConst, false);
    }

    public Map<String, Variable> getMembers() {
        return members;
    }
}
