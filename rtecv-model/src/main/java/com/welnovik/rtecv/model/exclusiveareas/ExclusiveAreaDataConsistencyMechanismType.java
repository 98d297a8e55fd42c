/*
 * Lists the data consistency mechanisms an exclusive area can be configured with. Several Java
 * constant names differ from their XML strings, so renaming a constant leaves the XML format
 * unchanged, while editing an @XmlEnumValue changes which XML text maps to it.
 */
package com.welnovik.rtecv.model.exclusiveareas;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(value = String.class)
public enum ExclusiveAreaDataConsistencyMechanismType {

    @XmlEnumValue("All_Interrupt_Blocking")
    ALL_INTERRUPT_BLOCKING,
    @XmlEnumValue("OS_Interrupt_Blocking")
    OS_INTERRUPT_BLOCKING,
    @XmlEnumValue("OS_Resource")
    OS_RESOURCE,
    /**
     * Written and read as No_Data_Consistency in XML, even though the constant is named NO_LOCK.
     */
    @XmlEnumValue("No_Data_Consistency")
    NO_LOCK,
    @XmlEnumValue("Cooperative_Runnable")
    COOPERATIVE_RUNNABLE_PLACEMENT,
    @XmlEnumValue("EB_Fast_Lock")
    EB_FAST_LOCK,
    @XmlEnumValue("OS_Spinlock")
    OS_SPIN_LOCK,
    @XmlEnumValue("User_Callout")
    USER_CALLOUT_CONSISTENCY,
    @XmlEnumValue("RTE_Plugin")
    RTE_PLUGIN,
    @XmlEnumValue("Unconfigured")
    UNCONFIGURED;

}
