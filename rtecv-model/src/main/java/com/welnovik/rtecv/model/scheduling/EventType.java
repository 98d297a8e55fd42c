/*
 * Marks an event as RTE or BSW; the XML strings equal the constant names.
 */
package com.welnovik.rtecv.model.scheduling;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(value = String.class)
public enum EventType {
    @XmlEnumValue("RTE")
    RTE,
    @XmlEnumValue("BSW")
    BSW
}
