/*
 * Application data type for arrays, adding an element type, a length and whether that length is
 * fixed or variable.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ReportElementName;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "ArrayApplicationDataType")
public class ImArrayApplicationDataType extends ImAbstractApplicationDataType {

	/**
	 * Resolved by XML ID and may be any application data type, another array included.
	 */
	@XmlElement(name = "baseType")
	@XmlIDREF
	private ImAbstractApplicationDataType baseType;

	/**
	 * A primitive long, so it reads as 0 when the length element is absent.
	 */
	@XmlElement(name = "length")
	private long length;

	@XmlElement(name = "arraySizeSemantics")
	private ArraySizeSemanticType arraySizeSemantics;

	public ImAbstractApplicationDataType getBaseType() {
		return baseType;
	}

	public long getLength() {
		return length;
	}

	public ArraySizeSemanticType getArraySizeSemantics() {
		return arraySizeSemantics;
	}
}
