/*
 * Enum of argument directions whose XML strings match the constant names IN, INOUT and OUT.
 */
package com.welnovik.rtecv.model.clientserver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ImArgumentDirectionType {
    @XmlEnumValue("IN")
    IN,

    @XmlEnumValue("INOUT")
    INOUT,

    @XmlEnumValue("OUT")
    OUT;
}
