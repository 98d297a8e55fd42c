/*
 * Wraps the Function that provides a consistency mechanism; equality, hashing and text all rest on
 * that function alone, and a null function is allowed.
 */
package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Represents a data consistency mechanism, identified by the function that provides it.
 */
public class DataConsistencyMechanism {
	private final Function function;

	public DataConsistencyMechanism(Function function) {
		this.function = function;
	}

	public Function getFunction() {
		return function;
	}

	@Override
	public String toString() {
		// Yields null rather than a string when no function is set.
		return Optional.ofNullable(getFunction()).map(Function::toString).orElse(null);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DataConsistencyMechanism) {
			final DataConsistencyMechanism dataConsistencyMechanism = (DataConsistencyMechanism) obj;
			return Objects.equals(getFunction(), dataConsistencyMechanism.getFunction());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is the function's hash, or 0 when the function is null, which stays consistent
		// with equals comparing through Objects.equals.
		return Stream.of(getFunction()).filter(Objects::nonNull).mapToInt(Object::hashCode).findFirst().orElse(0);
	}
}
