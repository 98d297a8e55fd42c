package com.welnovik.rtecv.datamodel.introspection.artifacts;

/**
 * A reference represents a variable value, which references another variable by name.
 * This class only initially stores the name of the reference and does not resolve it.
 * The referenced variable is set later, after all variables have been scanned.
 */
public class ReferenceValue extends AbstractValue {
  /**
   * Null until resolveReferences in IntrospectionModelProvider finds a variable with this name. It
   * stays null if no such variable exists.
   */
  private Variable referencedVariable;
  private final String referencedVariableName;

  public ReferenceValue(String referencedVariableName) {
    this.referencedVariableName = referencedVariableName;
  }

  @Override
  public Variable getReferencedVariable() {
    return referencedVariable;
  }

  public void setReferencedVariable(Variable referencedVariable) {
    this.referencedVariable = referencedVariable;
  }

  public String getReferencedVariableName() {
    return referencedVariableName;
  }

  @Override
  public String getValue() {
    // A reference has no literal value; callers use getReferencedVariable instead.
    return null;
  }

  @Override
  public String toString() {
    // Falls back to the bare name while the reference is unresolved.
    return getReferencedVariable() != null ? "Reference to " + getReferencedVariable().toString()
        : "Unresolved reference to " + getReferencedVariableName();
  }
}
