/*
 * A flat holder for configuration values read from XML, exposed through read-only getters with no
 * logic. Where a field has an initializer, that value is kept when the XML leaves the element out,
 * because unmarshalling overwrites only the elements that are present. Fields with no initializer
 * fall back to Java defaults: false, 0, 0.0 or null. No method changes any field after
 * unmarshalling, so the values stay fixed for the object's life.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;
import com.welnovik.rtecv.model.exclusiveareas.InterruptBlockingFunctionType;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;
import com.welnovik.rtecv.model.senderreceiver.DataConsistencyMechanismType;
import com.welnovik.rtecv.model.senderreceiver.SendSignalQueueStrategy;
import com.welnovik.rtecv.model.senderreceiver.SpinlockAllocationStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportInternalClass
public class ImRteEcuCAccessor extends ImObject {

    /**
     * Each vfbTraceFunction element adds one string, in document order. The list is empty, not
     * null, when the wrapper is missing.
     */
    @XmlElementWrapper(name = "vfbTraceFunctions")
    @XmlElement(name = "vfbTraceFunction")
    private List<String> vfbTraceFunctions = new ArrayList<>();

    /**
     * DISABLED is the value when the XML has no interPartitionCommunication element.
     */
    @XmlElement(name = "interPartitionCommunication")
    private InterPartitionCommunicationType interPartitionCommunication = InterPartitionCommunicationType.DISABLED;

    /**
     * Read through isVfbEnabled, whose name differs from both the field and the element.
     */
    @XmlElement(name = "vfbTraceEnabled")
    private boolean vfbTraceEnabled;

    @XmlElement(name = "functionElision")
    private boolean functionElision;

    /**
     * Defaults to NODATACONSISTENCY when the element is absent.
     */
    @XmlElement(name = "dataConsistencyMechanism")
    private DataConsistencyMechanismType dataConsistencyMechanism = DataConsistencyMechanismType.NODATACONSISTENCY;

    /**
     * Defaults to SUSPEND_RESUME_ALL_INTERRUPTS when the element is absent.
     */
    @XmlElement(name = "interruptBlockingFunction")
    private InterruptBlockingFunctionType interruptBlockingFunction = InterruptBlockingFunctionType.SUSPEND_RESUME_ALL_INTERRUPTS;

    /**
     * A long with no initializer, so a missing element gives 0. No range check is made here.
     */
    @XmlElement(name = "bswSendSignalQueueLength")
    private long bswSendSignalQueueLength;

    @XmlElement(name = "bswSendSignalGroupQueueLength")
    private long bswSendSignalGroupQueueLength;

    /**
     * Defaults to ONE_PER_CHANNEL when the element is absent.
     */
    @XmlElement(name = "spinlockAllocationStrategy")
    private SpinlockAllocationStrategy spinlockAllocationStrategy = SpinlockAllocationStrategy.ONE_PER_CHANNEL;

    @XmlElement(name = "osSupportsSpinlockLockMethod")
    private boolean osSupportsSpinlockLockMethod;

    /**
     * Defaults to GLOBAL when the element is absent.
     */
    @XmlElement(name = "sendSignalQueueStrategy")
    private SendSignalQueueStrategy sendSignalQueueStrategy = SendSignalQueueStrategy.GLOBAL;

    /**
     * Defaults to ABSOLUTE when the element is absent. ImSchMEcuCAccessor uses the same default
     * for its own activation mechanism.
     */
    @XmlElement(name = "rteOsScheduleTableActivationMechanism")
    private ImScheduleTableActivationMechanism rteOsScheduleTableActivationMechanism = ImScheduleTableActivationMechanism.ABSOLUTE;

    @XmlElement(name = "partitionActiveCheckDisabled")
    private boolean partitionActiveCheckDisabled;

    @XmlElement(name = "detUsageEnabled")
    private boolean detUsageEnabled;

    @XmlElement(name = "oSEKCompatibilityMode")
    private boolean oSEKCompatibilityModeEnabled;

    /**
     * Has no initializer, so getGenerationPhase returns null when the element is missing. Callers
     * must handle that case.
     */
    @XmlElement(name = "generationPhase")
    private GenerationPhase generationPhase;

    @XmlElement(name = "measurementSupportEnabled")
    private boolean measurementSupportEnabled;

    @XmlElement(name = "oneScheduleTablePerPartitionEnabled")
    private boolean oneScheduleTablePerPartitionEnabled;

    @XmlElement(name = "rteRipsSupportEnabled")
    private boolean rteRipsSupportEnabled;

    @XmlElement(name = "generateEmptyStartStopStubs")
    private boolean generateEmptyStartStopStubsEnabled;

    @XmlElement(name = "taskChainsPresent")
    private boolean taskChainsPresent;

    @XmlElement(name = "directReadFromCom")
    private boolean directReadFromComEnabled;

    /**
     * A double with no initializer, so a missing element gives 0.0.
     */
    @XmlElement(name = "bswOsTaskPeriod")
    private double bswOsTaskPeriod;

    @XmlElement(name = "comTasksPresent")
    private boolean comTasksPresent;

    @XmlElement(name = "comCbkNotInterruptable")
    private boolean comCbkNotInterruptableEnabled;

    /**
     * A String with no initializer, so null when absent.
     */
    @XmlElement(name = "singleScheduleTablePartition")
    private String singleScheduleTablePartition;

    @XmlElement(name = "generateRteFreedomFromInterferenceReviewInstructions")
    private boolean generateRteFreedomFromInterferenceReviewInstructions;

    /**
     * The field name starts with "is" but the XML element name does not. The getter
     * isExecuteTransformersDespiteLocalDataUnqueued reads this field.
     */
    @XmlElement(name = "executeTransformersDespiteLocalDataUnqueued")
    private boolean isExecuteTransformersDespiteLocalDataUnqueued;

    @XmlElement(name = "optimizeCdsGeneration")
    private boolean optimizeCdsGeneration;

    /**
     * The reverse of the field above: here the XML element name starts with "is" and the field
     * does not, so the XML must spell it isInitializeImplicitWriteBufferBeforeRunnableExecutes.
     */
    @XmlElement(name = "isInitializeImplicitWriteBufferBeforeRunnableExecutes")
    private boolean initializeImplicitWriteBufferBeforeRunnableExecutes;

    public ImScheduleTableActivationMechanism getRteOsScheduleTableActivationMechanism() {
        return rteOsScheduleTableActivationMechanism;
    }

    public InterPartitionCommunicationType getInterPartitionCommunication() {
        return interPartitionCommunication;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up in later calls.
     */
    public List<String> getVfbTraceFunctions() {
        return vfbTraceFunctions;
    }

    public boolean isVfbEnabled() {
        return vfbTraceEnabled;
    }

    public boolean isFunctionElision() {
        return functionElision;
    }

    public DataConsistencyMechanismType getDataConsistencyMechanism() {
        return dataConsistencyMechanism;
    }

    public InterruptBlockingFunctionType getInterruptBlockingFunction() {
        return interruptBlockingFunction;
    }

    public long getBswSendSignalQueueLength() {
        return bswSendSignalQueueLength;
    }

    public long getBswSendSignalGroupQueueLength() {
        return bswSendSignalGroupQueueLength;
    }

    public SpinlockAllocationStrategy getSpinlockAllocationStrategy() {
        return spinlockAllocationStrategy;
    }

    public boolean isOsSupportsSpinlockLockMethod() {
        return osSupportsSpinlockLockMethod;
    }

    public SendSignalQueueStrategy getSendSignalQueueStrategy() {
        return sendSignalQueueStrategy;
    }

    public boolean isPartitionActiveCheckDisabled() {
        return partitionActiveCheckDisabled;
    }

    public boolean isDetUsageEnabled() {
        return detUsageEnabled;
    }

    /**
     * Reads oSEKCompatibilityModeEnabled, which comes from the oSEKCompatibilityMode element.
     */
    public boolean isOSEKCompatibilityMode() {
        return oSEKCompatibilityModeEnabled;
    }

    public GenerationPhase getGenerationPhase() {
        return generationPhase;
    }

    public boolean isMeasurementSupportEnabled() {
        return measurementSupportEnabled;
    }

    public boolean isOneScheduleTablePerPartitionEnabled() {
        return oneScheduleTablePerPartitionEnabled;
    }

    public boolean isRteRipsSupportEnabled() {
        return rteRipsSupportEnabled;
    }

    public boolean isGenerateEmptyStartStopStubs() {
        return generateEmptyStartStopStubsEnabled;
    }

    public boolean isTaskChainsPresent() {
        return taskChainsPresent;
    }

    public boolean isDirectReadFromCom() {
        return directReadFromComEnabled;
    }

    public double getBswOsTaskPeriod() {
        return bswOsTaskPeriod;
    }

    public boolean isComTasksPresent() {
        return comTasksPresent;
    }

    public boolean isComCbkNotInterruptable() {
        return comCbkNotInterruptableEnabled;
    }

    public String getSingleScheduleTablePartition() {
        return singleScheduleTablePartition;
    }

    public boolean isGenerateRteFreedomFromInterferenceReviewInstructions() {
        return generateRteFreedomFromInterferenceReviewInstructions;
    }

    public boolean isExecuteTransformersDespiteLocalDataUnqueued() {
        return isExecuteTransformersDespiteLocalDataUnqueued;
    }

    /**
     * Reads optimizeCdsGeneration, which comes from the optimizeCdsGeneration element.
     */
    public boolean isOptimizeCdsGenerationEnabled() {
        return optimizeCdsGeneration;
    }

    public boolean isInitializeImplicitWriteBufferBeforeRunnableExecutes() {
        return initializeImplicitWriteBufferBeforeRunnableExecutes;
    }
}
