/*
 * Transformer protocol values; the XML text COMBased maps to COMBASED, and the other texts match
 * their constant names.
 */
package com.welnovik.rtecv.model.transformer;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ImTransformerProtocolEnum {

    @XmlEnumValue("COMBased")
    COMBASED,
    @XmlEnumValue("SOMEIP")
    SOMEIP,
    @XmlEnumValue("E2E")
    E2E,
    @XmlEnumValue("CUSTOM")
    CUSTOM;

}
