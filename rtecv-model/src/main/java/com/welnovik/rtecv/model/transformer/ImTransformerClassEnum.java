/*
 * Transformer class values; XML uses short names such as SAFETY, which XmlEnumValue maps to
 * constants carrying an RTE_TRANSFORMER_ prefix.
 */
package com.welnovik.rtecv.model.transformer;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum ImTransformerClassEnum {

    @XmlEnumValue("CUSTOM")
    RTE_TRANSFORMER_CUSTOM,
    @XmlEnumValue("SAFETY")
    RTE_TRANSFORMER_SAFETY,
    @XmlEnumValue("SECURITY")
    RTE_TRANSFORMER_SECURITY,
    @XmlEnumValue("SERIALIZER")
    RTE_TRANSFORMER_SERIALIZER;
}
