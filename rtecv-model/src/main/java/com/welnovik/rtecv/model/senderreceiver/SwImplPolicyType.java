/*
 * Software implementation policy values; each XML text is fixed by XmlEnumValue, so renaming a
 * constant does not change what is read.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum SwImplPolicyType {

    @XmlEnumValue("CONST")
    CONST,
    @XmlEnumValue("FIXED")
    FIXED,
    @XmlEnumValue("MEASUREMENTPOINT")
    MEASUREMENTPOINT,
    @XmlEnumValue("QUEUED")
    QUEUED,
    @XmlEnumValue("STANDARD")
    STANDARD,
}
