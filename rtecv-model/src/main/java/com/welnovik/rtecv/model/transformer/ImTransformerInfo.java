/*
 * Per-partition record read from XML that refers by ID to one ImTransformer and carries its
 * in-place flag, buffer length and module entry (XML element function). ImTransformer.initialize
 * copies these values from the first matching record.
 */
package com.welnovik.rtecv.model.transformer;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportInternalClass
public class ImTransformerInfo extends ImObject {

    @XmlElement(name = "needsOriginalData")
    private boolean needsOriginalData;
    @XmlElement(name = "inPlace")
    private boolean inplace;
    @XmlElement(name = "bufferLength")
    private long bufferLength;
    @XmlElement(name = "function")
    private String bswModuleEntry;
    @XmlElement(name = "transformerDataRef")
    @XmlIDREF
    private ImTransformer transformer;

    public String getBswModuleEntry() {
        return bswModuleEntry;
    }

    public ImTransformer getTransformer() {
        return transformer;
    }

    public long getBufferLength() {
        return bufferLength;
    }

    public boolean isInplace() {
        return inplace;
    }

}
