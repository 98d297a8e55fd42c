package com.welnovik.rtecv.datamodel.introspection.artifacts;

/**
 * This class represents a common pointer type.
 * It consists of its target type and const qualifications.
 *
 */
public class PointerType extends DataType {
  private final DataType targetType;
  /**
   * Const on the pointer itself, as in "int * const p".
   */
  private final boolean isConstPointer;
  /**
   * Const on the pointed-to type, as in "const int * p". Both flags can be set at once.
   */
  private final boolean isConstTarget;

  public PointerType(String name, DataType targetType, boolean isConstPointer,
      boolean isConstTarget) {
    super(name);
    this.targetType = targetType;
    this.isConstPointer = isConstPointer;
    this.isConstTarget = isConstTarget;
  }

  public DataType getTargetType() {
    return targetType;
  }

  public boolean isConstPointer() {
    return isConstPointer;
  }

  public boolean isConstTarget() {
    return isConstTarget;
  }
}
