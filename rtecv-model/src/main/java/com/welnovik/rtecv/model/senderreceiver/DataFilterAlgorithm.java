/*
 * Enumerates the filter algorithms that an ImDataFilter can hold, and JAXB maps each from an XML
 * string equal to its constant name. The enum records only which algorithm is selected and carries
 * no behaviour.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum DataFilterAlgorithm {
    @XmlEnumValue("ALWAYS")
    ALWAYS,
    @XmlEnumValue("NEVER")
    NEVER,
    @XmlEnumValue("MASKEDNEWEQUALSX")
    MASKEDNEWEQUALSX,
    @XmlEnumValue("MASKEDNEWDIFFERSX")
    MASKEDNEWDIFFERSX,
    @XmlEnumValue("MASKEDNEWDIFFERSMASKEDOLD")
    MASKEDNEWDIFFERSMASKEDOLD,
    @XmlEnumValue("NEWISWITHIN")
    NEWISWITHIN,
    @XmlEnumValue("NEWISOUTSIDE")
    NEWISOUTSIDE,
    @XmlEnumValue("ONEEVERYN")
    ONEEVERYN;

}
