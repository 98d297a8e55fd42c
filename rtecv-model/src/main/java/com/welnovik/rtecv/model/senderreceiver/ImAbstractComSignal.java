/*
 * Base for a single communication signal read from XML. It holds the signal's data type and two
 * ID-referenced lists of variable data instances, one intra-partition and one inter-partition. On
 * initialization the first instance found, searching the intra-partition list before the
 * inter-partition one, is passed to ImAbstractSignal.initSignal. That call also copies the sender
 * data type from the chosen instance.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "Signal")
public abstract class ImAbstractComSignal extends ImAbstractSignal implements Initializeable {

    @XmlElement(name = "type")
    private ComSignalType type;

    @XmlElementWrapper(name = "interPartitionVariableDataInstances")
    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private List<ImAbstractVariableDataInstance> interPartitionVariableDataInstances = new ArrayList<ImAbstractVariableDataInstance>();

    @XmlElementWrapper(name = "intraPartitionVariableDataInstances")
    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private List<ImAbstractVariableDataInstance> intraPartitionVariableDataInstances = new ArrayList<ImAbstractVariableDataInstance>();

    /**
     * Returns the value of the XML type element, or null when that element was absent.
     */
    public ComSignalType getSignalDataType() {
        return type;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Only the first instance counts. If both lists are empty, null is passed, which clears
        // the variable data instance and leaves the sender data type as it was.
        final ImAbstractVariableDataInstance variableDataInstance = Stream
                .concat(intraPartitionVariableDataInstances.stream(), interPartitionVariableDataInstances.stream())
                .findFirst().orElse(null);

        super.initSignal(variableDataInstance);
    }
}
