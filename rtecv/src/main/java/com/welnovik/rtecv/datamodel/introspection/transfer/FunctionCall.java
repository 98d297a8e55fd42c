/*
 * Models one call edge from a calling function to a called function, along with the consistency
 * mechanisms that guard the call. Instances come only from allocate, which adds the new call to
 * the caller's called-call list and to the callee's calling-call list, so the edge can be followed
 * in both directions. The mechanisms are copied into an insertion-ordered set, and a null
 * collection gives an empty set.
 */
package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Represents a call from a calling function to a called function
 */
public class FunctionCall {

	private final Function callingFunction;
	private final Function calledFunction;
	// The data consistency mechanisms guarding this function call
	private final Set<DataConsistencyMechanism> dataConsistency = new LinkedHashSet<>();

	/**
	 * Private so that every instance goes through allocate and is registered on both functions.
	 */
	private FunctionCall(Function callingFunction, Function calledFunction,
			Collection<DataConsistencyMechanism> dataConsistency) {
		this.callingFunction = callingFunction;
		this.calledFunction = calledFunction;
		this.dataConsistency.addAll(Optional.ofNullable(dataConsistency).orElse(Collections.emptyList()));
	}

	public Function getCallingFunction() {
		return callingFunction;
	}

	public Function getCalledFunction() {
		return calledFunction;
	}

	public Set<DataConsistencyMechanism> getDataConsistency() {
		return dataConsistency;
	}

	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();

		buffer.append(getCallingFunction().getName());
		buffer.append(" -> ");
		buffer.append(getCalledFunction().getName());
		buffer.append(" (DataConsistencyMechanism: ");
		// Mechanisms appear in insertion order, for example "main -> read
		// (DataConsistencyMechanism: lock, guard)"; an empty set prints "()".
		buffer.append(String.join(", ", getDataConsistency().stream()
				.map(mechanism -> mechanism.getFunction().getName()).collect(Collectors.toList())));
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Each call creates and registers a new object, even when a call between the same two
	 * functions already exists.
	 */
	public static FunctionCall allocate(Function callingFunction, Function calledFunction,
			Collection<DataConsistencyMechanism> dataConsistency) {
		final FunctionCall functionCall = new FunctionCall(callingFunction, calledFunction, dataConsistency);

		// A null endpoint is stored in the object as given, and only the non-null side gets the
		// call registered.
		if (callingFunction != null) {
			callingFunction.getCalledFunctionCalls().add(functionCall);
		}

		if (calledFunction != null) {
			calledFunction.getCallingFunctionCalls().add(functionCall);
		}

		return functionCall;
	}
}
