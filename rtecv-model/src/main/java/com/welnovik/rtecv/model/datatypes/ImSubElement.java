/*
 * Member of a struct or union implementation type, pointing by XML ID to its element type.
 * initialize asks the parent for this member's optional index, and the member is optional when
 * that index is 0 or more. With any other parent both fields keep their defaults, false and 0.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImImplementationDataType.class, feature = "elementsArray")
@ReportElementName(name = "SubElement")
public class ImSubElement extends ImObject implements Initializeable {

	@XmlElement(name = "dataTypeRef")
	@XmlIDREF
	private ImImplementationDataType elementType;
	
	private boolean optional;

	private int optionalElementIndex;

	public ImImplementationDataType getElementType() {
		return elementType;
	}

	/**
	 * False when the element type is missing, is not a typedef or has no name.
	 */
	public boolean isTypeReference() {
		return this.elementType != null && this.elementType.isTypedef() && this.elementType.getName() != null;
	}

	public boolean isOptional() {
		return optional;
	}

	public int getOptionalElementIndex() {
		return optionalElementIndex;
	}
	
	@Override
	public void initialize(ImIntermediateModel model, ImObject parent) {
		if (parent instanceof ImStructUnionImplementationDataType) {
			ImStructUnionImplementationDataType structType = (ImStructUnionImplementationDataType) parent;
			// Example: with the parent's index list [-1, 2], the first member gets -1 and stays
			// non-optional, the second gets 2 and becomes optional.
			this.optionalElementIndex = structType.getOptionalElementIndex(this);
			this.optional = this.optionalElementIndex > -1;
		}		
	}
}
