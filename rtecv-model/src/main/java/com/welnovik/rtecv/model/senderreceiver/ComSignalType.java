/*
 * Lists the data types a communication signal can carry. JAXB reads and writes each constant as an
 * XML string identical to its name. ImAbstractComSignal stores one of them and returns it from
 * getSignalDataType.
 */
package com.welnovik.rtecv.model.senderreceiver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ComSignalType {
    @XmlEnumValue("UINT8")
    UINT8,
    @XmlEnumValue("UINT16")
    UINT16,
    @XmlEnumValue("UINT32")
    UINT32,
    @XmlEnumValue("UINT64")
    UINT64,
    @XmlEnumValue("SINT8")
    SINT8,
    @XmlEnumValue("SINT16")
    SINT16,
    @XmlEnumValue("SINT32")
    SINT32,
    @XmlEnumValue("SINT64")
    SINT64,
    @XmlEnumValue("FLOAT32")
    FLOAT32,
    @XmlEnumValue("FLOAT64")
    FLOAT64,
    @XmlEnumValue("BOOLEAN")
    BOOLEAN,
    @XmlEnumValue("UINT8_N")
    UINT8_N,
    @XmlEnumValue("UINT8_DYN")
    UINT8_DYN;
}
