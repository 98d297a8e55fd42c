/*
 * Policy values that ImAbstractVariableDataInstance reads from its invalidationPolicy XML element;
 * each XML string equals its constant name.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum HandleInvalidEnum {

    @XmlEnumValue("NONE")
    NONE,
    @XmlEnumValue("KEEP")
    KEEP,
    @XmlEnumValue("REPLACE")
    REPLACE,
    @XmlEnumValue("EXTERNAL_REPLACEMENT")
    EXTERNAL_REPLACEMENT;
}
