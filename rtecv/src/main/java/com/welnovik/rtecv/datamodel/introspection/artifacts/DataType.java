/*
 * A named type that may reference another type, forming a chain that setReferencedType keeps free
 * of cycles; getLastTypeInReferenceChain walks it to its end, which is the type itself when it
 * references none.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import java.util.LinkedList;

public class DataType {

    private final String name;
    private DataType referencedType;

    public DataType(String name) {
        this(name, null);
    }

    public DataType(String name, DataType referencedType) {
        this.name = name;
        setReferencedType(referencedType);
    }

    public String getName() {
        return name;
    }

    public DataType getReferencedType() {
        return referencedType;
    }

    public final void setReferencedType(DataType referencedType) {
        // Both directions are checked, so a self-reference or a closing link is dropped: with A
        // referencing B, B.setReferencedType(A) finds B in A's chain and keeps B's previous
        // reference.
        if (referencedType != null &&
                (getReferenceChain().contains(referencedType) || referencedType.getReferenceChain().contains(this))) {
            // cycle detected => ignore referencedTypes introducing a cycle
            return;
        }
        this.referencedType = referencedType;
    }

    private LinkedList<DataType> getReferenceChain() {
        LinkedList<DataType> chain = new LinkedList<>();
        DataType current = this;
        while (current != null) {
            chain.add(current);
            current = current.getReferencedType();
        }
        return chain;
    }

    public final DataType getLastTypeInReferenceChain() {
        return getReferenceChain().getLast();
    }

    @Override
    public String toString() {
        return getName();
    }
}
