package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;

/**
 * A guard condition of a data transfer that reflects the fact that a data access in a function only happens if under
 * certain conditions. A simple example for those are if() conditions where we want a data access within an if branch to
 * be inaccessible if a certain variable condition is true and vice versa.
 */
public class GuardCondition {
	// The value of condition variable that makes the data access non-executable
	private final Integer conditionValue;
	// The variable used inside the condition statement
	private final Variable conditionVariable;

	/**
	 * The argument order (variable, value) is the reverse of the field declaration order. Callers
	 * must not swap them, since both can be null and the compiler would not catch every mix-up.
	 */
	public GuardCondition(Variable conditionVariable, Integer conditionValue) {
		this.conditionValue = conditionValue;
		this.conditionVariable = conditionVariable;
	}

	public Integer getConditionValue() {
		return conditionValue;
	}

	public Variable getConditionVariable() {
		return conditionVariable;
	}

	@Override
	public String toString() {
		final StringBuffer conditionString = new StringBuffer();

		conditionString.append("GuardCondition: ");
		conditionString.append("Variable ");
		conditionString.append(conditionVariable);
		conditionString.append(" - ");
		conditionString.append("Value ");
		// toString requires a non-null condition value. A null variable prints as "null".
		conditionString.append(conditionValue.toString());
		return conditionString.toString();
	}
}
