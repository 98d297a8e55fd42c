/*
 * A constant value held as text; it refers to no variable, so getReferencedVariable always yields
 * null.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

public class ConstantValue extends AbstractValue {

    private final String value;

    public ConstantValue(final String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Variable getReferencedVariable() {
        return null;
    }

    @Override
    public String toString() {
        return "Constant value: " + getValue();
    }
}
