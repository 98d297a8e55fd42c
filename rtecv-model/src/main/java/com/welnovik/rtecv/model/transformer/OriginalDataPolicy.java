/*
 * Original-data policy read from XML; ImTransformer treats only USE_ORIGINAL_DATA as needing
 * original data.
 */
package com.welnovik.rtecv.model.transformer;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum OriginalDataPolicy {

    @XmlEnumValue("USE_ORIGINAL_DATA")
    USE_ORIGINAL_DATA,
    @XmlEnumValue("DO_NOT_USE_ORIGINAL_DATA")
    DO_NOT_USE_ORIGINAL_DATA
}
