/*
 * Base for report tree nodes, each described by an element name plus an optional attribute and
 * value. Equality and hashing are based on those three accessors rather than identity. Two nodes
 * with the same element, attribute and value therefore compare equal even when they wrap different
 * objects. Null and empty strings both count as absent in hasValue and hasAttribute.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import java.util.Objects;

public abstract class ReportContext {
	public abstract String getAttribute();

	public abstract String getValue();

	public abstract String getElement();

	/**
	 * Objects.equals treats two null attributes or values as equal, so two GroupingContexts with
	 * the same name are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReportContext) {
			ReportContext context = (ReportContext) obj;
			return Objects.equals(context.getElement(), getElement())
					&& Objects.equals(context.getAttribute(), getAttribute())
					&& Objects.equals(context.getValue(), getValue());
		}

		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getElement(), getAttribute(), getValue());
	}

	/**
	 * Gives "element value", and a null value prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getElement());
		builder.append(" ");
		builder.append(getValue());
		return builder.toString();
	}

	public boolean hasValue() {
		String value = getValue();
		return value != null && !value.isEmpty();
	}

	public boolean hasAttribute() {
		String attribute = getAttribute();
		return attribute != null && !attribute.isEmpty();
	}
}
