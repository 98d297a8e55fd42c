/*
 * Leaf report node for one string value of a feature. The element is the feature name and the
 * value is reported under the attribute "value".
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

public class DataTypeContext extends ReportContext {
	private static final String ATTRIBUTE = "value";

	private final String element;
	private final String value;

	DataTypeContext(String element, String value) {
		this.element = element;
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getAttribute() {
		return ATTRIBUTE;
	}

	@Override
	public String getElement() {
		return element;
	}
}
