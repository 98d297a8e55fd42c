/*
 * Enum of server argument policies, bound by JAXB to XML strings identical to the constant names;
 * ImArgumentInstance tests for POINTER_TO_VOID.
 */
package com.welnovik.rtecv.model.clientserver;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ServerArgumentImplPolicyType {
    @XmlEnumValue("ARGUMENT_TYPE")
    ARGUMENT_TYPE,

    @XmlEnumValue("POINTER_TO_BASETYPE")
    POINTER_TO_BASETYPE,

    @XmlEnumValue("POINTER_TO_VOID")
    POINTER_TO_VOID;
}
