package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.FileLocation;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.ibm.icu.impl.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Represents a data access which affects one variable access and one source variable access.
 */
public class DataTransfer {
	// Represents all data consistency mechanisms detected in the function call hierarchy related to this data access
	private final Set<DataConsistencyMechanism> dataConsistency = new LinkedHashSet<>();
	// The source and target of the data access
	private final DataAccess destination;
	private final FileLocation fileLocation;
	private final Function function;
	private final DataAccess source;
	// Function local data transfers, keyed by the variable they write to
	private final Map<Variable, DataTransfer> context = new LinkedHashMap<>();
	// Functions called by the containing function
	private final Set<Function> functionContext = new LinkedHashSet<>();
	// The set of conditions guarding the execution of the data access
	private final List<GuardCondition> conditions = new ArrayList<>();

	/**
	 * Constructs a new data transfer.
	 *
	 * @param function        The function that contains this data transfer
	 * @param source          The source (data provider)
	 * @param destination     The destination (data receiver)
	 * @param dataConsistency A set of data consistency mechanism identified in the function call hierarchy
	 * @param fileLocation    The source code location of the container function
	 * @param localTransfers  Other data transfers within the function that are affecting this transfer.
	 */
	private DataTransfer(Function function, DataAccess source, DataAccess destination,
			Collection<DataConsistencyMechanism> dataConsistency, FileLocation fileLocation,
			List<DataTransfer> localTransfers) {
		// Private so that instances come from allocate, which registers the back-links on the
		// function and the variables.
		this.function = function;
		this.source = source;
		this.destination = destination;
		this.dataConsistency.addAll(Optional.ofNullable(dataConsistency).orElse(Collections.emptyList()));
		// A missing location is replaced with an empty FileLocation so getFileName, getRange,
		// equals and hashCode never dereference null.
		this.fileLocation = fileLocation != null ? fileLocation : new FileLocation();
		// Copies the function's called functions at construction time. Calls added to the function
		// later are not reflected here.
		this.functionContext.addAll(Optional.ofNullable(function).map(Function::getCalledFunctions)
				.orElse(Collections.emptySet()));

		// Register function local data accesses
		for (final DataTransfer localTransfer : Optional.ofNullable(localTransfers).orElse(Collections.emptyList())) {
			// Local transfers without a destination variable are dropped. If two transfers write
			// the same variable, the later one in the list replaces the earlier one.
			if (localTransfer != null && localTransfer.getDestination() != null
					&& localTransfer.getDestination().getVariable() != null) {
				context.put(localTransfer.getDestination().getVariable(), localTransfer);
			}
		}
	}

	/**
	 * Allocates a new data transfer
	 *
	 * @param function
	 * @param source
	 * @param destination
	 * @param dataConsistency
	 * @param fileLocation
	 * @param localTransfers
	 */
	public static DataTransfer allocate(Function function, DataAccess source, DataAccess destination,
			Collection<DataConsistencyMechanism> dataConsistency, FileLocation fileLocation,
			List<DataTransfer> localTransfers) {
		// A null function is tolerated. The transfer is then simply not registered in any
		// function.
		final DataTransfer dataTransfer = new DataTransfer(function, source, destination, dataConsistency, fileLocation,
				localTransfers);

		Optional.ofNullable(function).map(Function::getDataTransfers)
				.ifPresent(dataTransfers -> dataTransfers.add(dataTransfer));

		// Source and destination are registered separately: the source as a read access, the
		// destination as a write access. Both variables are recorded as accessed by the function.
		if (source instanceof VariableAccess) {
			final VariableAccess variableAccess = (VariableAccess) source;

			if (variableAccess.getVariable() != null) {
				Optional.ofNullable(function).map(Function::getAccessedVariables)
						.ifPresent(variables -> variables.add(variableAccess.getVariable()));

				if (variableAccess.getVariable().getReadAccess() != null) {
					variableAccess.getVariable().getReadAccess().add(dataTransfer);
				}
			}
		}

		if (destination instanceof VariableAccess) {
			final VariableAccess variableAccess = (VariableAccess) destination;

			if (variableAccess.getVariable() != null) {
				Optional.ofNullable(function).map(Function::getAccessedVariables)
						.ifPresent(variables -> variables.add(variableAccess.getVariable()));

				if (variableAccess.getVariable().getWriteAccess() != null) {
					variableAccess.getVariable().getWriteAccess().add(dataTransfer);
				}
			}
		}

		return dataTransfer;
	}

	/**
	 * Determines whether or not this data transfer can theoretically interrupt {@code otherDataTransfer}
	 */
	public boolean canInterrupt(DataTransfer otherDataTransfer) {
		// Requires non-null functions on both transfers. An unguarded transfer ignores protection
		// entirely. Any consistency mechanism on the other transfer prevents interruption.
		return getFunction().canInterrupt(otherDataTransfer.getFunction())
				&& (getConditions().isEmpty() || !isProtected(otherDataTransfer))
				&& otherDataTransfer.getDataConsistency().isEmpty();
	}

	public Map<Variable, DataTransfer> getContext() {
		return context;
	}

	public Set<Function> getFunctionContext() {
		return functionContext;
	}

	/**
	 * Check if this data transfer is protected against an interruption from {@code otherDataTransfer}
	 */
	private boolean isProtected(DataTransfer otherDataTransfer) {
		// Protected when the guard conditions evaluate false in the other transfer's local
		// context, or when every caller of the other function evaluates them false. The isEmpty
		// check keeps a function with no callers from passing allMatch vacuously.
		return IntrospectionUtils.isFalseCondition(getConditions(), otherDataTransfer.getContext())
				|| (!otherDataTransfer.getFunction().getCallingFunctions().isEmpty()
						&& otherDataTransfer.getFunction().getCallingFunctions().stream().allMatch(
								func -> func.isFalseCondition(getConditions(), otherDataTransfer.getFunction())));
	}

	public Set<DataConsistencyMechanism> getDataConsistency() {
		return dataConsistency;
	}

	public VariableAccess getDestination() {
		// Returns null when the destination is not a variable access, e.g. a ConstantAccess.
		return destination instanceof VariableAccess ? (VariableAccess) destination : null;
	}

	public String getFileName() {
		return fileLocation.getFileName();
	}

	public Function getFunction() {
		return function;
	}

	public Pair<Integer, Integer> getRange() {
		return fileLocation.getRange();
	}

	public DataAccess getSource() {
		return source;
	}

	public List<GuardCondition> getConditions() {
		return conditions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getFileName() == null) ? 0 : getFileName().hashCode());
		result = prime * result + ((getRange() == null) ? 0 : getRange().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DataTransfer other = (DataTransfer) obj;
		if (getFileName() == null) {
			if (other.getFileName() != null) {
				return false;
			}
		} else if (!getFileName().equals(other.getFileName())) {
			return false;
		}
		if (getRange() == null) {
			if (other.getRange() != null) {
				return false;
			}
		} else if (!getRange().equals(other.getRange())) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Null parts are printed as "null" by StringBuffer.append(Object).
		final StringBuffer dataTransferString = new StringBuffer(20);

		dataTransferString.append("DataTransfer: ");
		dataTransferString.append(function);
		dataTransferString.append(' ');
		dataTransferString.append(source);
		dataTransferString.append(" --> ");
		dataTransferString.append(destination);
		return dataTransferString.toString();
	}
}
