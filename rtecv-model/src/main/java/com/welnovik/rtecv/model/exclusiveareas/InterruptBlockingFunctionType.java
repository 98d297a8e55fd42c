/*
 * Lists the ways interrupts can be blocked. Each is bound to a short XML string that differs from
 * its longer Java constant name.
 */
package com.welnovik.rtecv.model.exclusiveareas;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(value = String.class)
public enum InterruptBlockingFunctionType {

    @XmlEnumValue("SUSPEND_RESUME")
    SUSPEND_RESUME_ALL_INTERRUPTS,
    @XmlEnumValue("DISABLE_ENABLE")
    DISABLE_ENABLE_ALL_INTERRUPTS,
    @XmlEnumValue("TS_INT")
    TS_INT_DISABLE_ENABLE,
    @XmlEnumValue("USER_DEFINED")
    RTE_USERDEFINED_INT_LOCK_UNLOCK;

}
