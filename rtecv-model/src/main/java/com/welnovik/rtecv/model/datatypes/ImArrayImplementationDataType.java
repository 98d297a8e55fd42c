/*
 * Implementation array type that, on initialize, flattens its dimension chain into a list of
 * lengths. Each level holds its own dimension length and, through rawSubArrayType, the array for
 * the next inner dimension. For a typedef the walk starts from the referenced type. The list is
 * cleared and rebuilt on each initialize call, so it stays empty until then.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "Array")
public class ImArrayImplementationDataType extends ImImplementationDataType implements Initializeable {

	@XmlElement(name = "lengthOfCurrentDimension")
	private long lengthOfCurrentDimension;

	@XmlElement(name = "lengthOfAllDimensions")
	private long lengthOfAllDimensions;

	@XmlElement(name = "rawSubArrayTypeRef")
	@XmlIDREF
	private ImArrayImplementationDataType rawSubArrayType;

	@XmlElement(name = "nextDimensionTypeRef")
	@XmlIDREF
	private ImImplementationDataType nextDimensionType;

	@XmlElement(name = "baseType")
	@XmlIDREF
	private ImImplementationDataType baseType;

	@XmlElement(name = "arraySizeSemantics")
	private ArraySizeSemanticType arraySizeSemantics;

	/**
	 * Not bound to XML; filled only by initializeDimensionsArray.
	 */
	@SuppressWarnings("squid:S1700")
	private List<Long> dimensionsArray = new ArrayList<>();

	@XmlElement(name = "underlyingTypeRef")
	@XmlIDREF
	private ImImplementationDataType underlyingType;

	public List<Long> getDimensionsArray() {
		return dimensionsArray;
	}

	public ImImplementationDataType getUnderlyingType() {
		return underlyingType;
	}

	public ImImplementationDataType getBaseType() {
		return baseType;
	}

	public ArraySizeSemanticType getArraySizeSemantics() {
		return arraySizeSemantics;
	}

	public long getLengthOfAllDimensions() {
		return lengthOfAllDimensions;
	}

	@Override
	public void initialize(ImIntermediateModel model, ImObject parent) {
		initializeDimensionsArray();
	}

	private void initializeDimensionsArray() {
		this.dimensionsArray.clear();
		// getReferencedType follows one step, and that type must be an array here or the cast
		// throws ClassCastException.
		ImArrayImplementationDataType idt = isTypedef() ? (ImArrayImplementationDataType) getReferencedType() : this;
		// Example: a level of length 3 whose rawSubArrayType has length 4 and no further sub array
		// yields [3, 4]. The do-while records the starting level even when it has no sub array.
		do {
			dimensionsArray.add(idt.lengthOfCurrentDimension);
			idt = idt.rawSubArrayType;
		} while (idt != null);
	}
}
