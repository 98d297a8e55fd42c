/*
 * Struct or union implementation type holding its members and a list of optional indices read from
 * XML. For a typedef, getElementsArray returns the referenced type's members.
 * getOptionalElementIndex always uses this object's own two lists.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ReportElementName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@ReportElementName(name = "StructUnion")
public class ImStructUnionImplementationDataType extends ImImplementationDataType {

	@XmlElementWrapper(name = "elements")
	@XmlElements({ @XmlElement(type = ImSubElement.class, name = "arrayElement"),
				   @XmlElement(type = ImSubElement.class, name = "functionPointerElement"),
				   @XmlElement(type = ImSubElement.class, name = "pointerElement"), 
				   @XmlElement(type = ImSubElement.class, name = "primitiveElement"),
				   @XmlElement(type = ImSubElement.class, name = "structureElement"), 
				   @XmlElement(type = ImSubElement.class, name = "unionElement") })
	@SuppressWarnings("squid:S1700")
	private List<ImSubElement> elementsArray = new ArrayList<>();

	/**
	 * Paired by position with elementsArray; ImSubElement counts an entry above -1 as optional.
	 */
	@XmlElementWrapper(name = "optionalElementIndices")
	@XmlElement(name = "optionalElementIndex")
	@SuppressWarnings("squid:S1700")
	private List<Integer> optionalElementIndices = new ArrayList<>();

	public List<ImSubElement> getElementsArray() {
		return isTypedef() ? ((ImStructUnionImplementationDataType) this.getReferencedType()).getElementsArray() : elementsArray;
	}
	
	public int getOptionalElementIndex(ImSubElement subElement) {
		Iterator<ImSubElement> subElementsIterator = this.elementsArray.iterator();
		Iterator<Integer> optionalElementIndicesIterator = this.optionalElementIndices.iterator();
		// Walks both lists in step and stops at the shorter. Example: elements [a, b, c] with
		// indices [-1, 0] give 0 for b, and -1 for c since c has no paired entry.
		while (subElementsIterator.hasNext() && optionalElementIndicesIterator.hasNext()) {
			int optionalElementIndex = optionalElementIndicesIterator.next();
			if (Objects.equals(subElementsIterator.next(), subElement)) {
				return optionalElementIndex;
			}
		}
		return -1;
	}
}
