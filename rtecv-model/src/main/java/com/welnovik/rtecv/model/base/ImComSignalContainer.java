/*
 * Holds a transformation chain bound from the transformerChain element; no accessor is declared,
 * so only the XML binding sets it.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;
import com.welnovik.rtecv.model.transformer.ImDataTransformationChain;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImComSignalContainer extends ImObject {

    @XmlElement(name = "transformerChain")
    private ImDataTransformationChain transformerChain;

}
