/*
 * A runnable belonging to an atomic component. Most of its data comes from XML, but initialize
 * fills several derived lists from the API functions it inherits. initialize first runs the parent
 * class setup, then records whether the mapped executable is a BSW module entity and sets the
 * owning component. It then rebuilds the server call points and the data send, receive, read and
 * write lists. Each list keeps only API functions that are not force-unconnected, and duplicates
 * are removed. getQualifiedName and toString rely on the owning component that initialize sets.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.apifunctions.ImAbstractCallApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractExplicitReceiverApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractExplicitSenderApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitReceiverApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitSenderApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIWriteApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImSendWriteApiFunction;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ApiFunctionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "Runnable")
public class ImRunnableInstance extends ImExecutableInstance {

    @XmlElement(name = "waitPoints")
    private boolean waitPoints;

    /**
     * Holds an ID reference, so unmarshalling resolves it to the element carrying that ID. It is
     * null when the element is absent.
     */
    @XmlElement(name = "mappedExecutableInstanceRef")
    @XmlIDREF
    private ImExecutableInstance mappedExecutableInstance;

    /**
     * None of these fields has an XML mapping. They are filled only by initialize, and they stay
     * empty or null until it runs.
     */
    private ImAtomicSwComponentInstance swComponentInstance;
    private List<ImPVariableDataInstance> dataSendPoints = new ArrayList<>();
    private List<ImRVariableDataInstance> dataReceivePointsByArgument = new ArrayList<>();
    private List<ImPVariableDataInstance> dataWriteAccesses = new ArrayList<>();
    private List<ImRVariableDataInstance> dataReadAccesses = new ArrayList<>();
    private List<ImAbstractCallApiFunction> serverCallPoints = new ArrayList<>();

    @XmlElementWrapper(name = "runnableArguments")
    @XmlElement(name = "runnableArgument")
    private List<String> runnableArguments = new ArrayList<>();

    /**
     * Stays false until initialize sets it from mappedExecutableInstance.
     */
    private boolean mappedToBswModuleEntity = false;

    public boolean isMappedToBswModuleEntity() {
        return mappedToBswModuleEntity;
    }

    public List<ImAbstractCallApiFunction> getServerCallPoints() {
        return serverCallPoints;
    }

    public List<ImRVariableDataInstance> getDataReceivePointsByArgument() {
        return dataReceivePointsByArgument;
    }

    public List<ImPVariableDataInstance> getDataSendPoints() {
        return dataSendPoints;
    }

    public List<ImRVariableDataInstance> getDataReadAccesses() {
        return dataReadAccesses;
    }

    public List<ImPVariableDataInstance> getDataWriteAccesses() {
        return dataWriteAccesses;
    }

    public ImAtomicSwComponentInstance getSwComponentInstance() {
        return swComponentInstance;
    }

    public boolean isWaitPoints() {
        return waitPoints;
    }

    /**
     * Joins the component type name and the runnable name with an underscore, so type "SwcA" and
     * runnable "Run10ms" give "SwcA_Run10ms". Throws NullPointerException if initialize has not
     * set an atomic component owner.
     */
    @Override
    public String getQualifiedName() {
        return this.getSwComponentInstance().getTypeName() + "_" + this.getName();
    }

    @Override
    public List<String> getRunnableArguments() {
        return runnableArguments;
    }

    @Override
    public String toString() {
        // Same parts as getQualifiedName but joined with "/", for example "SwcA/Run10ms".
        return this.getSwComponentInstance().getTypeName() + "/" + this.getName();
    }

    @Override
    public void initialize(final ImIntermediateModel model, final ImObject parent) {
        // Runs before the list builders below, which all read getApiFunctions().
        super.initialize(model, parent);
        // Relies on the ID reference having been resolved during unmarshalling, which happens
        // before initialize is called.
        initializeMappedToBswModuleEntity();
        initializeSwComponentInstance(parent);
        initializeServerCallPoints();
        initializeDataReceivePointsByArgument();
        initializeDataSendPoints();
        initializeDataReadAccesses();
        initializeDataWriteAccesses();
    }

    /**
     * A parent that is not an atomic component leaves swComponentInstance unchanged.
     */
    private void initializeSwComponentInstance(final ImObject parent) {
        if (parent instanceof ImAtomicSwComponentInstance) {
            swComponentInstance = (ImAtomicSwComponentInstance) parent;
        }
    }

    private void initializeDataSendPoints() {
        // Clearing first means calling initialize again rebuilds the list instead of adding a
        // second copy of each entry.
        dataSendPoints.clear();
        // Keeps send/write functions that are not force-unconnected and takes the variable data
        // instance of each. distinct then collapses repeats: two send functions on the same data
        // instance give one entry, in the order first seen.
        dataSendPoints.addAll(ApiFunctionUtils
                .getApiFunctions(getApiFunctions(), ImSendWriteApiFunction.class).stream()
                .filter(apiFunction -> !apiFunction.isForceUnconnected())
                .map(ImAbstractExplicitSenderApiFunction::getVariableDataInstance).distinct()
                .collect(Collectors.toList()));
    }

    private void initializeDataReceivePointsByArgument() {
        dataReceivePointsByArgument.clear();
        // Same pattern for explicit read functions. If force-unconnected is true for all of them,
        // the list ends up empty.
        dataReceivePointsByArgument.addAll(ApiFunctionUtils.getApiFunctions(getApiFunctions(),
                ImReadApiFunction.class).stream()
                .filter(apiFunction -> !apiFunction.isForceUnconnected())
                .map(ImAbstractExplicitReceiverApiFunction::getVariableDataInstance).distinct()
                .collect(Collectors.toList()));
    }

    private void initializeDataWriteAccesses() {
        dataWriteAccesses.clear();
        // Collects the variable data instances targeted by implicit write functions, one entry per
        // distinct instance.
        dataWriteAccesses.addAll(ApiFunctionUtils
                .getApiFunctions(getApiFunctions(), ImIWriteApiFunction.class).stream()
                .filter(apiFunction -> !apiFunction.isForceUnconnected())
                .map(ImAbstractImplicitSenderApiFunction::getVariableDataInstance).distinct()
                .collect(Collectors.toList()));
    }

    private void initializeDataReadAccesses() {
        dataReadAccesses.clear();
        // Collects the variable data instances targeted by implicit read functions, one entry per
        // distinct instance.
        dataReadAccesses.addAll(ApiFunctionUtils
                .getApiFunctions(getApiFunctions(), ImIReadApiFunction.class).stream()
                .filter(apiFunction -> !apiFunction.isForceUnconnected())
                .map(ImAbstractImplicitReceiverApiFunction::getVariableDataInstance).distinct()
                .collect(Collectors.toList()));
    }

    private void initializeServerCallPoints() {
        serverCallPoints.clear();
        // Unlike the other builders, this one stores the call functions themselves, not a data
        // instance. distinct here compares the functions using their equals.
        serverCallPoints.addAll(ApiFunctionUtils.getApiFunctions(getApiFunctions(),
                ImAbstractCallApiFunction.class).stream().filter(api -> !api.isForceUnconnected())
                .distinct().collect(Collectors.toList()));
    }

    private void initializeMappedToBswModuleEntity() {
        // instanceof is false for null, so a runnable with no mapped executable counts as not
        // mapped to a BSW module entity.
        mappedToBswModuleEntity = mappedExecutableInstance instanceof ImBswModuleEntity;
    }
}
