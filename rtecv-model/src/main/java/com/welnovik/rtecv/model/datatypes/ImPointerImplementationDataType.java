/*
 * Implementation pointer type holding const flags and extra native qualifiers for the pointer and
 * its target, plus the target type. For a typedef, the const and qualifier getters read these
 * values from the referenced type, which must then be a pointer type or the cast fails.
 * getTargetType always returns this object's own field.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ReportElementName;

import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "Pointer")
public class ImPointerImplementationDataType extends ImImplementationDataType {

	@XmlElement(name = "isTargetConst")
	private boolean constTarget;

	@XmlElement(name = "isConstPointer")
	private boolean constPointer;

	@XmlElement(name = "additionalNativeTypeQualifier")
	private String additionalNativeTypeQualifier;

	@XmlElement(name = "targetAdditionalNativeTypeQualifier")
	private String targetAdditionalNativeTypeQualifier;

	@XmlElement(name = "targetTypeRef")
	@XmlIDREF
	private ImImplementationDataType targetType;

	public boolean isConstTarget() {
		return isTypedef() ? ((ImPointerImplementationDataType) this.getReferencedType()).constTarget : constTarget;
	}

	public boolean isConstPointer() {
		return isTypedef() ? ((ImPointerImplementationDataType) this.getReferencedType()).constPointer : constPointer;
	}

	/**
	 * Example: a typedef whose referenced pointer has target qualifier Q returns Q whatever this
	 * object holds itself.
	 */
	public String getAdditionalTargetDeclaration() {
		return isTypedef() ? ((ImPointerImplementationDataType) this.getReferencedType()).targetAdditionalNativeTypeQualifier : targetAdditionalNativeTypeQualifier;
	}

	public String getAdditionalPointerDeclaration() {
		return isTypedef() ? ((ImPointerImplementationDataType) this.getReferencedType()).additionalNativeTypeQualifier : additionalNativeTypeQualifier;
	}

	public ImImplementationDataType getTargetType() {
		return targetType;
	}

	/**
	 * Compares the target's name with "void", so the target type must be set.
	 */
	public boolean isVoid() {
		return Objects.equals(this.targetType.getName(), "void");
	}
}
