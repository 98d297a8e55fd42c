/*
 * Base for implementation data types read from XML, holding what every kind shares: source type
 * name, category, kind, flags, policy, size and two type references. A set referencedType makes
 * the type a typedef; subclasses then read their own properties from that referenced type.
 * lastTypeOfTypeReferenceChain is read from XML, not computed here.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.senderreceiver.SwImplPolicyType;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "ImplementationDataType")
public abstract class ImImplementationDataType extends ImObject {

	@XmlElement
	@XmlIDREF
	private ImImplementationDataType referencedType;

	@XmlElement(name = "srcType")
	private String srcType;

	@XmlElement(name = "atomicAccess")
	private boolean atomicAccess;

	@XmlElement(name = "type")
	private Type type;

	@XmlElement(name = "swImplPolicy")
	private SwImplPolicyType swImplPolicy;

	/**
	 * Kept as text; getSize parses it with Long.valueOf, which throws NumberFormatException when
	 * it is null or not a decimal long.
	 */
	@XmlElement
	private String sizeOf;

	@XmlElement(name = "isRteEmitter")
	private boolean rteEmitter;

	@XmlElement(name = "category")
	private ImplementationDataTypeCategory category;

	@XmlElement
	@XmlIDREF
	private ImImplementationDataType lastTypeOfTypeReferenceChain;

	public Long getSize() {
		return Long.valueOf(this.sizeOf);
	}

	public boolean isTypedef() {
		return this.referencedType != null;
	}

	/**
	 * Follows only one step, so for a typedef of a typedef it returns the intermediate typedef. A
	 * non-typedef returns itself.
	 */
	public ImImplementationDataType getReferencedType() {
		return isTypedef() ? this.referencedType : this;
	}

	public boolean isRteEmitter() {
		return rteEmitter;
	}

	public ImplementationDataTypeCategory getCategory() {
		return category;
	}

	public Type getType() {
		return type;
	}

	public boolean isAtomicAccess() {
		return atomicAccess;
	}

	public SwImplPolicyType getSwImplPolicy() {
		return swImplPolicy;
	}

	/**
	 * Anonymous means neither a source type name nor a typedef target is set.
	 */
	public boolean isAnonymousImplementationDataType() {
		return this.srcType == null && this.referencedType == null;
	}

	@Override
	public String getQualifiedName() {
		return getSrcType();
	}

	public String getSrcType() {
		return srcType;
	}

	public ImImplementationDataType getLastTypeOfTypeReferenceChain() {
		return lastTypeOfTypeReferenceChain;
	}
}
