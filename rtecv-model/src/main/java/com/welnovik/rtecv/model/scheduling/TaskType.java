/*
 * Task kinds read from the XML taskType element, with strings equal to the constant names.
 */
package com.welnovik.rtecv.model.scheduling;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(value = String.class)
public enum TaskType {

    @XmlEnumValue("BASIC")
    BASIC,
    @XmlEnumValue("EXTENDED")
    EXTENDED,
    @XmlEnumValue("AUTO")
    AUTO


}
