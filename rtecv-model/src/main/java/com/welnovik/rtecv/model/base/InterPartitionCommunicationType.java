/*
 * Four-valued enum that JAXB maps to and from the XML strings Disabled, Ioc, SharedMemory and
 * Mixed.
 */
package com.welnovik.rtecv.model.base;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum InterPartitionCommunicationType {

    @XmlEnumValue(value = "Disabled")
    DISABLED,

    @XmlEnumValue(value = "Ioc")
    IOC,

    @XmlEnumValue(value = "SharedMemory")
    SHARED_MEMORY,

    @XmlEnumValue(value = "Mixed")
    MIXED;
}
