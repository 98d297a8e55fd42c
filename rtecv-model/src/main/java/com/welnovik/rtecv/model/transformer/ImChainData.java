/*
 * Holds the chain name and signal name read from XML; getName returns the chain name, and
 * ImDataTransformationChain delegates both of its name getters here.
 */
package com.welnovik.rtecv.model.transformer;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImChainData extends ImObject {
    
    @XmlElement(name = "chainName")
    private String chainName;
    @XmlElement(name = "signalName")
    private String signalName;
    
    @Override
    public String getName() {
        return this.chainName;
    }

    public String getISignalName() {
        return signalName;
    }
}
