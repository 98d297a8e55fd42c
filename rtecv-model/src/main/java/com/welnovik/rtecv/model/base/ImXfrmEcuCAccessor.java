/*
 * Holds one XML-bound string, transformerBufferLengthType, read through a getter; it stays the
 * empty string when the element is absent.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImXfrmEcuCAccessor extends ImObject {

    @XmlElement(name = "transformerBufferLengthType")
    private String transformerBufferLengthType = "";

    public String getTransformerBufferLengthType() {
        return transformerBufferLengthType;
    }
}
