/*
 * Provider-side variable data instance that derives several lists on initialization from XML
 * references and from the runnables of the owning component. initialize first lets the base class
 * record the port instance. It then fills the send signals, then the send signal groups, then the
 * combined signal list, which reads both. Next come the explicit and implicit runnables, and last
 * the runnables list, which merges those two. Each derived list is cleared before it is refilled,
 * so initializing again rebuilds instead of appending. Reordering the steps would let a merging
 * step read lists that are stale or still empty.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "PVariableDataInstance")
public class ImPVariableDataInstance extends ImAbstractVariableDataInstance {

    /**
     * The inter- and intra-partition lists stay separate as read from XML; initializeSendSignals
     * merges them with the inter-partition list first.
     */
    @XmlElementWrapper(name = "interPartitionSendSignals")
    @XmlElement(name = "sendSignalRef")
    @XmlIDREF
    private List<ImSendComSignal> interPartitionSendSignals = new ArrayList<ImSendComSignal>();

    @XmlElementWrapper(name = "intraPartitionSendSignals")
    @XmlElement(name = "sendSignalRef")
    @XmlIDREF
    private List<ImSendComSignal> intraPartitionSendSignals = new ArrayList<ImSendComSignal>();

    /**
     * Each mapping points to its group, and several mappings may name the same group;
     * initializeSendSignalGroups collapses such repeats.
     */
    @XmlElementWrapper(name = "interPartitionSendSignalGroupMappings")
    @XmlElement(name = "sendSignalGroupMappingRef")
    @XmlIDREF
    private List<ImSendComSignalGroupMapping> interPartitionSendSignalGroupMappings = new ArrayList<ImSendComSignalGroupMapping>();

    @XmlElementWrapper(name = "intraPartitionSendSignalGroupMappings")
    @XmlElement(name = "sendSignalGroupMappingRef")
    @XmlIDREF
    private List<ImSendComSignalGroupMapping> intraPartitionSendSignalGroupMappings = new ArrayList<ImSendComSignalGroupMapping>();

    @XmlElementWrapper(name = "connectedVariableDataInstances")
    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private List<ImRVariableDataInstance> connectedVariableDataInstances = new ArrayList<ImRVariableDataInstance>();

    @XmlElement(name = "transmissionAcknowledgements")
    private boolean transmissionAcknowledgements;

    /**
     * This field and the lists below it are not read from XML and stay empty until initialize
     * runs; their getters return the lists themselves.
     */
    private List<ImRunnableInstance> runnables = new ArrayList<ImRunnableInstance>();

    private List<ImRunnableInstance> explicitRunnables = new ArrayList<ImRunnableInstance>();

    private List<ImRunnableInstance> implicitRunnables = new ArrayList<ImRunnableInstance>();

    private List<ImAbstractSignal> signals = new ArrayList<ImAbstractSignal>();

    private List<ImSendComSignal> sendSignals = new ArrayList<ImSendComSignal>();

    private List<ImSendComSignalGroup> sendSignalGroups = new ArrayList<ImSendComSignalGroup>();

    @Override
    public List<ImRVariableDataInstance> getConnectedVariableDataInstances() {
        return connectedVariableDataInstances;
    }

    public List<ImSendComSignal> getSendSignals() {
        return sendSignals;
    }

    public List<ImSendComSignalGroup> getSendSignalGroups() {
        return sendSignalGroups;
    }

    @Override
    public List<ImAbstractSignal> getSignals() {
        return signals;
    }

    @Override
    public List<ImRunnableInstance> getRunnables() {
        return runnables;
    }

    @Override
    public List<ImRunnableInstance> getImplicitRunnables() {
        return implicitRunnables;
    }

    @Override
    public List<ImRunnableInstance> getExplicitRunnables() {
        return explicitRunnables;
    }

    public boolean isTransmissionAcknowledgements() {
        return transmissionAcknowledgements;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Must come first, because the runnable steps below read getPortInstance, which the base
        // initialize sets.
        super.initialize(model, parent);

        initializeSendSignals();
        initializeSendSignalGroups();
        initializeSignals();
        initializeExplicitRunnables();
        initializeImplicitRunnables();
        initializeRunnables();
    }

    /**
     * Send signals come first, then groups. Since the groups are ImAbstractSignal subtypes, both
     * kinds share one list.
     */
    private void initializeSignals() {
        signals.clear();
        signals.addAll(getSendSignals());
        signals.addAll(getSendSignalGroups());
    }

    private void initializeSendSignalGroups() {
        sendSignalGroups.clear();
        // Concatenates the inter-partition mappings and then the intra-partition ones, maps each
        // to its group, and drops repeats by equals while keeping first-seen order. Example:
        // mappings m1->g1, m2->g2, m3->g1 give [g1, g2].
        sendSignalGroups.addAll(
                Stream.concat(interPartitionSendSignalGroupMappings.stream(), intraPartitionSendSignalGroupMappings.stream())
                      .map(ImSendComSignalGroupMapping::getSignalGroup)
                      .distinct()
                      .collect(Collectors.toList()));
    }

    private void initializeSendSignals() {
        sendSignals.clear();
        // No de-duplication here, so a signal listed in both partitions appears twice.
        sendSignals.addAll(interPartitionSendSignals);
        sendSignals.addAll(intraPartitionSendSignals);
    }

    private void initializeExplicitRunnables() {
        // Needs a port instance. When the parent given to initialize was not an ImPortInstance,
        // getPortInstance() is null and this call fails.
        final List<ImRunnableInstance> runnablesFromSwc = SenderReceiver.getRunnablesFromSwc(getPortInstance()
                                                                                                         .getSwComponentInstance());

        explicitRunnables.clear();
        // Keeps the component's runnables whose data send points contain this instance, with
        // membership tested by the list's contains.
        explicitRunnables.addAll(runnablesFromSwc.stream()
                                                 .filter(runnable -> runnable.getDataSendPoints().contains(this))
                                                 .collect(Collectors.toList()));
    }

    private void initializeImplicitRunnables() {
        final List<ImRunnableInstance> runnablesFromSwc = SenderReceiver.getRunnablesFromSwc(getPortInstance()
                                                                                                         .getSwComponentInstance());

        implicitRunnables.clear();
        // Keeps the component's runnables whose data write accesses contain this instance.
        implicitRunnables.addAll(runnablesFromSwc.stream()
                                                 .filter(runnable -> runnable.getDataWriteAccesses().contains(this))
                                                 .collect(Collectors.toList()));
    }

    private void initializeRunnables() {
        // Explicit runnables first, then implicit; a runnable found in both lists appears twice.
        runnables.clear();
        runnables.addAll(explicitRunnables);
        runnables.addAll(implicitRunnables);
    }
}
