/*
 * An event that also holds the ImRVariableDataInstance objects it refers to, read from XML.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

public class ImDataReceivedEvent extends ImEventInstance {

    /**
     * JAXB resolves each rVariableDataInstanceRef ID against objects elsewhere in the document,
     * and the getter returns this list itself.
     */
    @XmlElementWrapper(name = "rVariableDataInstances")
    @XmlElement(name = "rVariableDataInstanceRef")
    @XmlIDREF
    private List<ImRVariableDataInstance> variableDataInstances = new ArrayList<>();

    public List<ImRVariableDataInstance> getVariableDataInstances() {
        return variableDataInstances;
    }

}
