/*
 * Data access that holds an integer constant and, where the value came from a macro, the macro's
 * name; a null name is stored as an empty string so that toString can test isEmpty.
 */
package com.welnovik.rtecv.datamodel.introspection.transfer;

import java.util.Optional;

/**
 * Represents access to a constant or hardcoded value
 */
public class ConstantAccess extends DataAccess {
	// The raw value
	private final Integer value;
	// The macro definition name if applicable
	private final String macroDefinitionName;

	public ConstantAccess(Integer value, String macroDefinitionName) {
		this.value = value;
		this.macroDefinitionName = Optional.ofNullable(macroDefinitionName).orElse("");
	}

	public Integer getValue() {
		return value;
	}

	public String getMacroDefinitionName() {
		return macroDefinitionName;
	}

	/**
	 * Value 4 with macro BUF_LEN prints "Constant access: 4 (BUF_LEN)", and without a macro it
	 * prints "Constant access: 4".
	 */
	@Override
	public String toString() {
		final StringBuffer constantAccessString = new StringBuffer(20);

		constantAccessString.append("Constant access: ");
		constantAccessString.append(getValue().toString());
		if (!getMacroDefinitionName().isEmpty()) {
			constantAccessString.append(" (");
			constantAccessString.append(getMacroDefinitionName());
			constantAccessString.append(')');
		}
		return constantAccessString.toString();
	}
}
