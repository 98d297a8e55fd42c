/*
 * Holds the data type mappings of a software component instance, read as dataTypeMap elements
 * inside one dataTypeMaps wrapper element.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "dataTypeMappingSets")
@ReportElementName(name = "DataTypeMappingSet")
public class ImDataTypeMappingSet extends ImObject {

	/**
	 * Starts as an empty list so a set without the wrapper still yields a list. The getter returns
	 * this same list object, so callers changing it change the set.
	 */
	@XmlElementWrapper(name = "dataTypeMaps")
	@XmlElement(name = "dataTypeMap")	
	@SuppressWarnings("squid:S1700")
	private List<ImDataTypeMapping> dataTypeMappings = new ArrayList<>();

	public List<ImDataTypeMapping> getDataTypeMappings() {
		return dataTypeMappings;
	}
}
