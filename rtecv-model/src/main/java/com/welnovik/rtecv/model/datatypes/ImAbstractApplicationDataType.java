/*
 * Base for application data types read from XML, holding the source type string and category that
 * every subclass shares. Its qualified name is simply the XML applicationDataType value.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;

import javax.xml.bind.annotation.XmlElement;

@ReportTopLevelClass
@ReportElementName(name = "ApplicationDataType")
public abstract class ImAbstractApplicationDataType extends ImObject {

	/**
	 * Bound to the applicationDataType element rather than to an element named srcType.
	 */
	@XmlElement(name = "applicationDataType")
	private String srcType;

	@XmlElement(name = "category")
	private ApplicationDataTypeCategory category;

	public ApplicationDataTypeCategory getCategory() {
		return category;
	}

	public String getSrcType() {
		return srcType;
	}

	@Override
	public String getQualifiedName() {
		return getSrcType();
	}

}
