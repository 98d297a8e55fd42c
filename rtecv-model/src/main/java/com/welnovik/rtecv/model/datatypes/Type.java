/*
 * Names the kind in an implementation data type's type element. The XML spelling is STRUCT here,
 * not STRUCTURE.
 */
package com.welnovik.rtecv.model.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum Type {
	@XmlEnumValue("ARRAY")
	ARRAY,
	@XmlEnumValue("STRUCT")
	STRUCT,
	@XmlEnumValue("UNION")
	UNION,
	@XmlEnumValue("INTEGER")
	INTEGER,
	@XmlEnumValue("FLOAT")
	FLOAT,
	@XmlEnumValue("POINTER")
	POINTER,		
	@XmlEnumValue("FUNCTION")
	FUNCTION;
}
