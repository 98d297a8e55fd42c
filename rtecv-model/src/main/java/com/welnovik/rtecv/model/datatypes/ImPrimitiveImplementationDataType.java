/*
 * Primitive implementation type whose initialize derives two strings. One is the name of the last
 * type in the reference chain, as read from XML. The other is the trailing letter suffix of the
 * zero initialization value. Both start empty and stay empty when their source is missing.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;

@ReportElementName(name = "Primitive")
public class ImPrimitiveImplementationDataType extends ImImplementationDataType implements Initializeable {
	
	/**
	 * The reluctant prefix leaves the whole final run of letters to the group. "0uL" gives "uL",
	 * while "0" does not match and leaves the suffix empty.
	 */
	private static final Pattern C_SUFFIX_PATTERN = Pattern.compile(".*?([a-zA-Z]+)");
	
	@XmlElement
	private String alignmentPostfix;

	@XmlElement
	private String zeroInitializationValue;

	private String cSuffix = "";

	private String underlyingCType = "";

	public String getAlignment() {
		return alignmentPostfix;
	}

	public String getUnderlyingCType() {
		return underlyingCType;
	}

	public String getCsuffix() {
		return cSuffix;
	}

	@Override
	public void initialize(ImIntermediateModel model, ImObject parent) {
		initializeUnderlyingCType();
		initializeCSuffix();
	}

	private void initializeCSuffix() {
		if (zeroInitializationValue != null) {
			Matcher matcher = C_SUFFIX_PATTERN.matcher(zeroInitializationValue);
			if (matcher.matches()) {
				cSuffix = matcher.group(1);
			}
		}
	}

	private void initializeUnderlyingCType() {
		if (this.getLastTypeOfTypeReferenceChain() != null) {
			underlyingCType = this.getLastTypeOfTypeReferenceChain().getName();
		}
	}	
}
