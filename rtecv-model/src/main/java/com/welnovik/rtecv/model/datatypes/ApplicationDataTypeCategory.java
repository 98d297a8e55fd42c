/*
 * Lists the categories an application data type can carry when read from XML. In each annotation,
 * the XML string JAXB maps to the constant equals the constant's own name.
 */
package com.welnovik.rtecv.model.datatypes;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ApplicationDataTypeCategory {
	@XmlEnumValue("VALUE")
	VALUE,
	@XmlEnumValue("ARRAY")
	ARRAY,
	@XmlEnumValue("VAL_BLK")
	VAL_BLK,
	@XmlEnumValue("STRUCTURE")
	STRUCTURE,
	@XmlEnumValue("BOOLEAN")
	BOOLEAN,
	@XmlEnumValue("COM_AXIS")
	COM_AXIS,
	@XmlEnumValue("RES_AXIS")
	RES_AXIS,
	@XmlEnumValue("CURVE")
	CURVE,
	@XmlEnumValue("MAP")
	MAP,
	@XmlEnumValue("CUBOID")
	CUBOID,
	@XmlEnumValue("CUBE_4")
	CUBE_4,
	@XmlEnumValue("CUBE_5")
	CUBE_5;
}
