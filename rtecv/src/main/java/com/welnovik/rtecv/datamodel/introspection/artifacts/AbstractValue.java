package com.welnovik.rtecv.datamodel.introspection.artifacts;

/**
 * Value of an expression: either literal text or a reference to a variable. getReferencedVariable
 * returns null for constants.
 */
public abstract class AbstractValue {

    /**
     * Returns the value as string. For constants, this is the constant value as string.
     *
     * @return the value as string
     */
    public abstract String getValue();

    /**
     * Returns the referenced variable if this is a variable type, or {@code null} otherwise.
     *
     * @return the referenced variable
     */
    public abstract Variable getReferencedVariable();
}
