package com.welnovik.rtecv.datamodel.introspection.artifacts;

import com.welnovik.rtecv.datamodel.introspection.transfer.DataTransfer;
import com.ibm.icu.impl.Pair;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

/** This class represents a source code variable. */
public class Variable {
  protected final String name;
  /**
   * The access sets below are returned live by the getters, and parsers add to them directly.
   * Insertion order is kept.
   */
  protected final Set<DataTransfer> readAccess = new LinkedHashSet<>();
  protected final Set<DataTransfer> writeAccess = new LinkedHashSet<>();
  protected final Set<FunctionStyleMacro> readingMacroAccess = new LinkedHashSet<>();
  protected final Set<FunctionStyleMacro> writingMacroAccess = new LinkedHashSet<>();
  protected final DataType type;
  protected final FileLocation fileLocation;
  private final boolean isLocal;
  private final boolean isStatic;
  private final boolean isConst;
  private final boolean isPointer;
  /**
   * Not final because it is set after construction. A reference inside it is resolved only after
   * the variables of all files are collected.
   */
  private AbstractValue initValue;

  /** Creates a new variable with given parameters. */
  public Variable(String name, DataType type, FileLocation fileLocation, boolean isLocal,
      boolean isStatic, boolean isConst, boolean isPointer) {
    this.name = name;
    this.type = type;
    // A null location is replaced by an empty one, so getFileName, getRange and toString need no
    // null checks.
    this.fileLocation = fileLocation != null ? fileLocation : new FileLocation();
    this.isLocal = isLocal;
    this.isStatic = isStatic;
    this.isConst = isConst;
    this.isPointer = isPointer;
  }

  public String getName() {
    return name;
  }

  /** Returns all data transfers reading this variable. */
  public Set<DataTransfer> getReadAccess() {
    return readAccess;
  }

  /** Returns all data transfers writing this variable. */
  public Set<DataTransfer> getWriteAccess() {
    return writeAccess;
  }

  /** Returns macros, if this variable is read by a Rte-Read-macro. */
  public Set<FunctionStyleMacro> getMacroReadAccess() {
    return readingMacroAccess;
  }

  /** Returns macros, if this variable is written by a Rte-Write-macro. */
  public Set<FunctionStyleMacro> getMacroWriteAccess() {
    return writingMacroAccess;
  }

  public DataType getType() {
    return type;
  }

  public String getFileName() {
    return fileLocation.getFileName();
  }

  public Pair<Integer, Integer> getRange() {
    return fileLocation.getRange();
  }

  public AbstractValue getInitialValue() {
    return initValue;
  }

  public void setInitValue(AbstractValue initValue) {
    this.initValue = initValue;
  }

  /** Indicates whether this variable is declared locally. */
  public boolean isLocal() {
    return isLocal;
  }

  public boolean isStatic() {
    return isStatic;
  }

  /** Indicates if the type of this variable is declared as const. */
  public boolean isConst() {
    return isConst;
  }

  /** Indicates if the variable is a pointer. */
  public boolean isPointer() {
    return isPointer;
  }

  /**
   * This method returns the referenced variable, if the initial value of this variable is a
   * reference. This method can only be used for variables, which initial value was already
   * resolved.
   *
   * @return referenced variable or null, if initial value is no reference
   */
  public Variable getReferencedVariable() {
    // Before resolveReferences has run, a ReferenceValue also yields null here.
    return Optional.ofNullable(getInitialValue()).map(AbstractValue::getReferencedVariable)
        .orElse(null);
  }

  @Override
  public String toString() {
    StringBuilder variableString = new StringBuilder();
    variableString.append(name);
    // The parentheses are left out when the location has no text.
    if (!fileLocation.toString().isEmpty()) {
      variableString.append(" (");
      variableString.append(fileLocation.toString());
      variableString.append(")");
    }
    return variableString.toString();
  }
}
