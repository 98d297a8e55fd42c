/*
 * Variable access that also carries one optional index offset per array dimension; null offsets
 * are stored as an empty list.
 */
package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

/**
 * Represents access to an element of a variable array
 */
public class ArrayVariableAccess extends VariableAccess {
	private final List<OptionalInt> offsets;

	public ArrayVariableAccess(Variable variable, List<OptionalInt> offsets) {
		super(variable);
		this.offsets = Optional.ofNullable(offsets).orElse(Collections.emptyList());
	}

	public List<OptionalInt> getOffsets() {
		return offsets;
	}

	/**
	 * True only when at least one offset exists and all are present: [2, 3] gives true, while [2,
	 * empty] and [] give false.
	 */
	public boolean isArrayAccessDefined() {
		return !getOffsets().isEmpty() && getOffsets().stream().allMatch(offset -> offset.isPresent());
	}
}
