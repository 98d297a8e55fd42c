/*
 * Provided-side operation instance that ties together ID-referenced required-side operation
 * instances, result and call signals, and a direct-call event mapping. XML fills the intra- and
 * inter-partition reference lists; initialize then rebuilds connectedOperationInstances from them,
 * so the merged list only holds entries after initialize has run.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "POperation")
public class ImPOperationInstance extends ImOperationInstance {

    /**
     * Both wrappers use the same inner element name; the wrapper alone decides which list a
     * reference goes to.
     */
    @XmlElementWrapper(name = "intraPartition")
    @XmlElement(name = "operationInstanceRef")
    @XmlIDREF
    private List<ImROperationInstance> intraPartitionROperationInstance = new ArrayList<>();

    @XmlElementWrapper(name = "interPartition")
    @XmlElement(name = "operationInstanceRef")
    @XmlIDREF
    private List<ImROperationInstance> interPartitionROperationInstance = new ArrayList<>();

    @XmlElement(name = "directCalledEventMapping")
    private ImDirectCallOperationInvokedEventInstance operationInvokedEvent;

    /**
     * Not bound to XML; derived in initialize and returned live by its getter.
     */
    private List<ImROperationInstance> connectedOperationInstances = new ArrayList<>();

    @XmlElementWrapper(name = "resultSignals")
    @XmlElement(name = "resultSignalRef")
    @XmlIDREF
    private List<ImSendComSignal> resultSignals = new ArrayList<>();

    @XmlElementWrapper(name = "callSignals")
    @XmlElement(name = "callSignalRef")
    @XmlIDREF
    private List<ImReceiveComSignal> callSignals = new ArrayList<>();

    public List<ImSendComSignal> getResultSignals() {
        return resultSignals;
    }

    public List<ImReceiveComSignal> getCallSignals() {
        return callSignals;
    }

    public List<ImROperationInstance> getConnectedOperationInstances() {
        return connectedOperationInstances;
    }

    public ImDirectCallOperationInvokedEventInstance getOperationInvokedEvent() {
        return operationInvokedEvent;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        super.initialize(model, parent);
        // Clearing first keeps a repeated initialize from appending the same references again.
        connectedOperationInstances.clear();
        // Intra-partition references come first, then inter-partition ones: intra [R1] and inter
        // [R2, R3] give [R1, R2, R3], and an instance listed in both appears twice.
        connectedOperationInstances.addAll(intraPartitionROperationInstance);
        connectedOperationInstances.addAll(interPartitionROperationInstance);
    }
}
