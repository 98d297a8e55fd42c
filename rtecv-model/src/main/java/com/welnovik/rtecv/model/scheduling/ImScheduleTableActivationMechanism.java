package com.welnovik.rtecv.model.scheduling;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * The activation mechanisms a schedule table can take, with XML strings equal to the constant
 * names.
 */
@XmlEnum(value = String.class)
public enum ImScheduleTableActivationMechanism {

    @XmlEnumValue("RELATIVE")
    RELATIVE,
    @XmlEnumValue("ABSOLUTE")
    ABSOLUTE,
    @XmlEnumValue("NEXT")
    NEXT;
}
