/*
 * Transformation chain attached to a signal and read from XML: a flag, a nested chainData element
 * and an ordered list of transformers. The chain name and signal name are not stored here but read
 * from chainData on each call.
 */
package com.welnovik.rtecv.model.transformer;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportContainmentClass(container = ImAbstractSignal.class, feature = "dataTransformationChain")
@ReportElementName(name = "TransformerChain")
public class ImDataTransformationChain extends ImObject {

    @XmlElement(name = "executeDespiteDataUnavailability")
    private boolean executeDespiteDataUnavailability;
    @XmlElement(name = "chainData")
    private ImChainData chainData;
    @XmlElementWrapper(name = "transformers")
    @XmlElement(name = "transformer")
    private List<ImTransformer> transformers;

    /**
     * Starts with an empty list, so getTransformers returns a list even when the XML has no
     * transformers element.
     */
    public ImDataTransformationChain() {
        this.transformers = new ArrayList<>();
    }

    /**
     * Gets the value of the executeDespiteDataUnavailability property.
     *
     */
    public boolean isExecuteDespiteDataUnavailability() {
        return executeDespiteDataUnavailability;
    }
    
    /**
     * Both this and getName dereference chainData, so they throw NullPointerException when the XML
     * had no chainData element.
     */
    public String getISignalName() {
        return chainData.getISignalName();
    }

    public List<ImTransformer> getTransformers() {
        return transformers;
    }

    @Override
    public String getName() {
        return chainData.getName();
    }

}
