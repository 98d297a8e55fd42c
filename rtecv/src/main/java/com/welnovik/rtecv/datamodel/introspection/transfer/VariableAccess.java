/*
 * Data access that refers to a single Variable; ArrayVariableAccess extends it with index offsets.
 */
package com.welnovik.rtecv.datamodel.introspection.transfer;

import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;

/**
 * Represents accesses to a variable
 */
public class VariableAccess extends DataAccess {
	private final Variable variable;

	public VariableAccess(Variable variable) {
		this.variable = variable;
	}

	public Variable getVariable() {
		return variable;
	}

	@Override
	public String toString() {
		final StringBuffer variableAccessString = new StringBuffer(20);

		variableAccessString.append("Variable access: ");
		// The type prefix is left out when the variable has no type, which gives for example
		// "Variable access: counter".
		if (variable.getType() != null) {
			variableAccessString.append(variable.getType());
			variableAccessString.append(' ');
		}
		variableAccessString.append(variable.getName());
		return variableAccessString.toString();
	}
}
