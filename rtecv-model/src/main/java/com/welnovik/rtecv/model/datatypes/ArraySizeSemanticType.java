/*
 * Says whether an array length is fixed or variable. The XML strings use hyphens where the Java
 * constants use underscores.
 */
package com.welnovik.rtecv.model.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ArraySizeSemanticType {
	@XmlEnumValue("FIXED-SIZE")
	FIXED_SIZE,
	@XmlEnumValue("VARIABLE-SIZE")
	VARIABLE_SIZE;
}
