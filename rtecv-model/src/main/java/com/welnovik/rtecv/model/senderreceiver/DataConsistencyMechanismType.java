/*
 * Names the data consistency mechanisms. The XML values keep their underscores, such as
 * NO_DATA_CONSISTENCY, while the Java constants drop them.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum DataConsistencyMechanismType {
    @XmlEnumValue("NO_DATA_CONSISTENCY")
    NODATACONSISTENCY,
    @XmlEnumValue("OS_RESOURCE")
    OSRESOURCE,
    @XmlEnumValue("INTERRUPT_BLOCKING")
    INTERRUPTBLOCKING;

}
