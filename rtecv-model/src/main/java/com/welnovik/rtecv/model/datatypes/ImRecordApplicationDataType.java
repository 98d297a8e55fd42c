/*
 * Record application data type keeping its members as an ordered list of sub elements.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ReportElementName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@ReportElementName(name = "RecordApplicationDataType")
public class ImRecordApplicationDataType extends ImAbstractApplicationDataType {

	/**
	 * All three element names in the wrapper unmarshal to the same class, so the list keeps
	 * document order but not which name each member came from.
	 */
	@XmlElementWrapper(name = "elements")
	@XmlElements( { 
	    @XmlElement(name = "primitiveElement", type = ImApplicationRecordSubElement.class),
	    @XmlElement(name = "arrayElement", type = ImApplicationRecordSubElement.class),
	    @XmlElement(name = "recordElement", type = ImApplicationRecordSubElement.class)
	})
	@SuppressWarnings("squid:S1700")
	private List<ImApplicationRecordSubElement> elements = new ArrayList<>();
	
	public List<ImApplicationRecordSubElement> getElements() {
		return elements;
	}

}
