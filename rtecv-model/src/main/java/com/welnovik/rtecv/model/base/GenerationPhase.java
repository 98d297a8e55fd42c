/*
 * Fixed set of generation phases, each read from and written to XML under its own constant name
 * through its JAXB enum value.
 */
package com.welnovik.rtecv.model.base;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Indicates the phase of the current configuration.
 */
@XmlEnum(String.class)
public enum GenerationPhase {
    @XmlEnumValue("FULL") FULL, @XmlEnumValue("RTE_ONLY") RTE_ONLY, @XmlEnumValue("RTE_CONTRACT") RTE_CONTRACT,

    @XmlEnumValue("BSW_SCHED_ONLY") BSW_SCHED_ONLY, @XmlEnumValue("BSW_SCHED_CONTRACT") BSW_SCHED_CONTRACT,

    @XmlEnumValue("NONE") NONE;
}
