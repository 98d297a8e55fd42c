/*
 * Receiver-side variable data instance read from XML, whose lists of inter- and intra-partition
 * receive signals, signal-group mappings and connected provider instances are resolved as XML ID
 * references. initialize() runs the superclass step, then merges both signal lists into
 * receiveSignals and turns the group mappings into distinct receive signal groups. It then joins
 * those two into signals. Finally it collects the owning component's runnables that receive this
 * instance (explicit) or read it (implicit) and joins them into runnables. The derived lists are
 * cleared and refilled on each call, so they stay empty until initialize has run.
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

@ReportElementName(name = "RVariableDataInstance")
public class ImRVariableDataInstance extends ImAbstractVariableDataInstance {

    /**
     * Entries are resolved through XML ID references, so they are the same signal objects that
     * appear elsewhere in the unmarshalled model.
     */
    @XmlElementWrapper(name = "interPartitionReceiveSignals")
    @XmlElement(name = "receiveSignalRef")
    @XmlIDREF
    private List<ImReceiveComSignal> interPartitionReceiveSignals = new ArrayList<>();

    @XmlElementWrapper(name = "intraPartitionReceiveSignals")
    @XmlElement(name = "receiveSignalRef")
    @XmlIDREF
    private List<ImReceiveComSignal> intraPartitionReceiveSignals = new ArrayList<>();

    @XmlElementWrapper(name = "intraPartitionReceiveSignalGroupMappings")
    @XmlElement(name = "receiveSignalGroupMappingRef")
    @XmlIDREF
    private List<ImReceiveComSignalGroupMapping> intraPartitionReceiveSignalGroupMappings = new ArrayList<>();

    @XmlElementWrapper(name = "interPartitionReceiveSignalGroupMappings")
    @XmlElement(name = "receiveSignalGroupMappingRef")
    @XmlIDREF
    private List<ImReceiveComSignalGroupMapping> interPartitionReceiveSignalGroupMappings = new ArrayList<>();

    /**
     * Read from XML as ID references and returned unchanged; unlike the lists below, initialize
     * does not rebuild it.
     */
    @XmlElementWrapper(name = "connectedVariableDataInstances")
    @XmlElement(name = "variableDataInstanceRef")
    @XmlIDREF
    private List<ImPVariableDataInstance> connectedVariableDataInstances = new ArrayList<>();

    @XmlElement(name = "enableUpdate")
    private boolean enableUpdate;

    /**
     * Read from the element aliveTimeoutSecs as a double; getAliveTimeout turns it into text.
     */
    @XmlElement(name = "aliveTimeoutSecs")
    private double aliveTimeout;

    @XmlElement(name = "handleNeverReceived")
    private boolean handleNeverReceived;

    /**
     * Derived lists with no XML binding, filled only by initialize; each holds explicit runnables
     * first, then implicit ones.
     */
    private List<ImRunnableInstance> runnables = new ArrayList<>();
    private List<ImRunnableInstance> explicitRunnables = new ArrayList<>();
    private List<ImRunnableInstance> implicitRunnables = new ArrayList<>();

    private List<ImReceiveComSignal> receiveSignals = new ArrayList<>();
    private List<ImAbstractSignal> signals = new ArrayList<>();
    private List<ImReceiveComSignalGroup> receiveSignalGroups = new ArrayList<>();

    @Override
    public List<ImPVariableDataInstance> getConnectedVariableDataInstances() {
        return connectedVariableDataInstances;
    }

    @Override
    public List<ImRunnableInstance> getRunnables() {
        return runnables;
    }

    @Override
    public List<ImRunnableInstance> getExplicitRunnables() {
        return explicitRunnables;
    }

    @Override
    public List<ImRunnableInstance> getImplicitRunnables() {
        return implicitRunnables;
    }

    public List<ImReceiveComSignal> getReceiveSignals() {
        return receiveSignals;
    }

    public List<ImReceiveComSignalGroup> getReceiveSignalGroups() {
        return receiveSignalGroups;
    }

    @Override
    public List<ImAbstractSignal> getSignals() {
        return signals;
    }

    public boolean isEnableUpdate() {
        return enableUpdate;
    }

    /**
     * Formats with String.valueOf, so 0.5 gives "0.5" and a whole value of 2 gives "2.0".
     */
    public String getAliveTimeout() {
        return String.valueOf(aliveTimeout);
    }

    public boolean isHandleNeverReceived() {
        return handleNeverReceived;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {

        // Superclass setup comes first because the runnable steps below read getPortInstance(),
        // which this class does not set itself.
        super.initialize(model, parent);

        // Order matters: initializeSignals copies from receiveSignals and receiveSignalGroups, and
        // initializeRunnables copies from the explicit and implicit lists, so those must be filled
        // before them.
        initializeReceiveSignals();
        initializeReceiveSignalGroups();
        initializeSignals();

        initializeExplicitRunnables();
        initializeImplicitRunnables();
        initializeRunnables();
    }

    private void initializeSignals() {
        // Receive signals come first, then groups; nothing is deduplicated across the two.
        this.signals.clear();
        this.signals.addAll(getReceiveSignals());
        this.signals.addAll(getReceiveSignalGroups());
    }

    private void initializeReceiveSignalGroups() {
        this.receiveSignalGroups.clear();
        // Inter-partition mappings are read before intra-partition ones, and distinct() keeps only
        // the first occurrence of each group, so two mappings to group G yield a single G.
        this.receiveSignalGroups.addAll(Stream.concat(this.interPartitionReceiveSignalGroupMappings.stream(),
                this.intraPartitionReceiveSignalGroupMappings.stream())
                .map(ImReceiveComSignalGroupMapping::getSignalGroup).distinct()
                .collect(Collectors.toList()));
    }

    private void initializeReceiveSignals() {
        this.receiveSignals.clear();
        // There is no deduplication, so a signal listed as both inter- and intra-partition appears
        // twice.
        this.receiveSignals.addAll(this.interPartitionReceiveSignals);
        this.receiveSignals.addAll(this.intraPartitionReceiveSignals);
    }

    private void initializeExplicitRunnables() {
        // Candidates are the runnables of the component instance that owns this port; contains()
        // matches this instance by equals.
        List<ImRunnableInstance> runnablesFromSwc = SenderReceiver.getRunnablesFromSwc(this.getPortInstance().getSwComponentInstance());

        this.explicitRunnables.clear();
        this.explicitRunnables.addAll(runnablesFromSwc.stream().filter(
                runnable -> runnable.getDataReceivePointsByArgument().contains(this))
                .collect(Collectors.toList()));
    }

    private void initializeImplicitRunnables() {
        // Same candidate set as the explicit step, filtered on data read accesses instead of data
        // receive points.
        List<ImRunnableInstance> runnablesFromSwc = SenderReceiver.getRunnablesFromSwc(this.getPortInstance().getSwComponentInstance());

        this.implicitRunnables.clear();
        this.implicitRunnables.addAll(runnablesFromSwc.stream().filter(
                runnable -> runnable.getDataReadAccesses().contains(this))
                .collect(Collectors.toList()));
    }

    private void initializeRunnables() {
        this.runnables.clear();
        // A runnable that both receives and reads this instance appears twice.
        this.runnables.addAll(explicitRunnables);
        this.runnables.addAll(implicitRunnables);
    }
}
