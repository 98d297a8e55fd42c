/*
 * Holds one function-style macro: its name, its expansion text and its source location. It also
 * holds the variables its expansion mentions, which callers fill through the live set returned by
 * getAccessedVariables. toString gives the name, followed by the location in parentheses when the
 * location text is not empty.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import com.ibm.icu.impl.Pair;

import java.util.LinkedHashSet;
import java.util.Set;

/** This class represents a function-style macro. */
public class FunctionStyleMacro {
  private final String name;
  private final String expansion;
  private final FileLocation fileLocation;
  private final Set<Variable> accessedVariables = new LinkedHashSet<>();

  public FunctionStyleMacro(String name, String expansion, FileLocation fileLocation) {
    this.name = name;
    this.expansion = expansion;
    // A null location is replaced by a default one, so the getters and toString can use
    // fileLocation without null checks.
    this.fileLocation = fileLocation != null ? fileLocation : new FileLocation();
  }

  public String getName() {
    return name;
  }

  public String getExpansion() {
    return expansion;
  }

  public String getFileName() {
    return fileLocation.getFileName();
  }

  public Set<Variable> getAccessedVariables() {
    return accessedVariables;
  }

  public Pair<Integer, Integer> getRange() {
    return fileLocation.getRange();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(name);
    if (!fileLocation.toString().isEmpty()) {
      builder.append(" (");
      builder.append(fileLocation.toString());
      builder.append(")");
    }
    return builder.toString();
  }
}
