/*
 * Models a struct type as its name plus member names mapped to member types, kept in insertion
 * order.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** This class represents a common structured type. */
public class StructType extends DataType {
  private final Map<String, DataType> elements = new LinkedHashMap<>();

  public StructType(String name, Map<String, DataType> elements) {
    super(name);
    // A null map gives a struct with no elements, and entries are copied, so later changes to the
    // caller's map do not reach this type.
    this.elements.putAll(Optional.ofNullable(elements).orElse(Collections.emptyMap()));
  }

  public Map<String, DataType> getElements() {
    return elements;
  }
}
