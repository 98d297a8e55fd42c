/*
 * One member of a record application data type, listed in that record's elements, giving whether
 * it is optional and which application data type it has.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImRecordApplicationDataType.class, feature = "elements")
@ReportElementName(name = "ApplicationRecordSubElement")
public class ImApplicationRecordSubElement extends ImObject {
		
	@XmlElement(name = "optional")
	private boolean optional;

	/**
	 * The XML holds only an ID, which JAXB resolves to the object carrying that ID in the same
	 * document.
	 */
	@XmlElement(name = "dataTypeRef")
	@XmlIDREF	
	private ImAbstractApplicationDataType dataType;
	
	public boolean isOptional() {
		return optional;
	};
	
	public ImAbstractApplicationDataType getDataType() {
		return dataType;
	}
	
}
