/*
 * Common base for signals and signal groups. It holds an optional transformation chain resolved
 * from an XML ID reference. It also holds a variable data instance and a sender data type, which
 * are set during initialization rather than read from XML.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.transformer.ImDataTransformationChain;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "Signal")
public abstract class ImAbstractSignal extends ImObject {

    @XmlElement(name = "transformerChainRef")
    @XmlIDREF
    private ImDataTransformationChain dataTransformationChain;

    private ImImplementationDataType senderDatatype;

    private ImAbstractVariableDataInstance variableDataInstance;

    public ImDataTransformationChain getDataTransformationChain() {
        return dataTransformationChain;
    }

    public ImImplementationDataType getSenderDataType() {
        return senderDatatype;
    }

    public ImAbstractVariableDataInstance getVariableDataInstance() {
        return variableDataInstance;
    }

    /**
     * Called by subclasses from their initialize methods. A null instance clears
     * variableDataInstance but keeps any earlier sender data type. Otherwise the sender type is
     * copied from the instance's sender implementation data type.
     */
    protected void initSignal(final ImAbstractVariableDataInstance vdi) {
        variableDataInstance = vdi;

        if (variableDataInstance != null) {
            senderDatatype = variableDataInstance.getSenderImplementationDataType();
        }
    }

}
