/*
 * Lists the categories an implementation data type can carry. It is bound like the other enums,
 * with more values than Type, such as TYPE_REFERENCE and FIXED_LENGTH.
 */
package com.welnovik.rtecv.model.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ImplementationDataTypeCategory {
	@XmlEnumValue("VALUE")
	VALUE,
	@XmlEnumValue("TYPE_REFERENCE")
	TYPE_REFERENCE,
	@XmlEnumValue("DATA_REFERENCE")
	DATA_REFERENCE,
	@XmlEnumValue("FIXED_LENGTH")
	FIXED_LENGTH,
	@XmlEnumValue("STRUCTURE")
	STRUCTURE,
	@XmlEnumValue("ARRAY")
	ARRAY,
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
