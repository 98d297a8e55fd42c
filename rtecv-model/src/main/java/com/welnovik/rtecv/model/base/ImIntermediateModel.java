/*
 * Root of the intermediate model that JAXB reads from an XML document whose root element is named
 * model. It holds the ECUC configuration accessor, the implementation and application data types,
 * the partitions, the events, the parameter component instances and the cooperative task groups.
 * Most getters take no state from this class and simply forward to a section of the ECUC accessor.
 * initialize must run after the partitions are loaded, because it builds the combined event list
 * that getEvents returns. Port interfaces are kept in a map that is filled only through
 * addOrGetPortInterface.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPortInterface;
import com.welnovik.rtecv.model.datatypes.ImAbstractApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImArrayApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImRecordApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.exclusiveareas.InterruptBlockingFunctionType;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImOsTaskGroup;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.senderreceiver.DataConsistencyMechanismType;
import com.welnovik.rtecv.model.senderreceiver.SendSignalQueueStrategy;
import com.welnovik.rtecv.model.senderreceiver.SpinlockAllocationStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "model")
@ReportTopLevelClass
@ReportElementName(name = "Model")
public class ImIntermediateModel extends ImObject implements Initializeable {
    private static final String NAME = "model";

    /**
     * The field starts as an empty accessor, so the forwarding getters have an object to call when
     * the XML has no ecuc element.
     */
    @XmlElement(name = "ecuc")
    private ImEcuCAccessor ecuc = new ImEcuCAccessor();

    /**
     * The child element name picks the concrete class. Structure and union elements both become
     * ImStructUnionImplementationDataType, so the Java type alone cannot tell them apart.
     */
    @XmlElementWrapper(name = "implementationDataTypes")
    @XmlElements({
        @XmlElement(name = "primitiveImplementationDataType", type = ImPrimitiveImplementationDataType.class),
        @XmlElement(name = "structureImplementationDataType", type = ImStructUnionImplementationDataType.class),
        @XmlElement(name = "unionImplementationDataType", type = ImStructUnionImplementationDataType.class),
        @XmlElement(name = "pointerImplementationDataType", type = ImPointerImplementationDataType.class),
        @XmlElement(name = "arrayImplementationDataType", type = ImArrayImplementationDataType.class)
    })
    private List<ImImplementationDataType> implementationDataTypes = new ArrayList<>();

    @XmlElementWrapper(name = "partitions")
    @XmlElement(name = "partition")
    private List<ImPartition> partitions = new ArrayList<>();

    /**
     * Every event element name except timingEventInstance maps to the plain ImEventInstance class.
     * Direct-call operation-invoked events are not listed here; initialize adds them to allEvents
     * from the partitions.
     */
    @XmlElementWrapper(name = "events")
    @XmlElements({
        @XmlElement(name = "timingEventInstance", type = ImTimingEventInstance.class),
        @XmlElement(name = "operationInvokedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "bswOperationInvokedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "backgroundEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "dataReceivedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "dataReceiveErrorEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "dataSendCompletedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "dataWriteCompletedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "externalTriggerOccurredEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "initEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "internalTriggerOccurredEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "modeSwitchedAckEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "modeSwitchEventGroupInstance", type = ImEventInstance.class),
        @XmlElement(name = "modeSwitchEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "synchronousServerFinishedEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "asynchronousServerCallReturnsEventInstance", type = ImEventInstance.class),
        @XmlElement(name = "transformerHardErrorEventInstance", type = ImEventInstance.class)
    })
    private List<ImEventInstance> events = new ArrayList<>();

    /**
     * Combined event list built by initialize from events plus the collected direct-call events.
     * It carries no XML annotation, unlike events.
     */
    private List<ImEventInstance> allEvents = new ArrayList<>();

    /**
     * The element holds only the XML ID of a partition, and JAXB resolves it to the referenced
     * object instead of unmarshalling a nested copy.
     */
    @XmlElement(name = "bswPartitionRef")
    @XmlIDREF
    private ImPartition bswPartition;

    /**
     * The compound primitive and vSA linear array element names reuse the primitive and array
     * classes, so their element kind is not kept in the Java type.
     */
    @XmlElementWrapper(name = "applicationDataTypes")
    @XmlElements({
        @XmlElement(name = "primitiveApplicationDataType", type = ImPrimitiveApplicationDataType.class),
        @XmlElement(name = "compoundPrimitiveApplicationDataType", type = ImPrimitiveApplicationDataType.class),
        @XmlElement(name = "arrayApplicationDataType", type = ImArrayApplicationDataType.class),
        @XmlElement(name = "vSALinearArrayApplicationDataType", type = ImArrayApplicationDataType.class),
        @XmlElement(name = "recordApplicationDataType", type = ImRecordApplicationDataType.class)
    })
    private List<ImAbstractApplicationDataType> applicationDataTypes = new ArrayList<>();

    @XmlElementWrapper(name = "parameterSoftwareComponents")
    @XmlElement(name = "parameterSwc")
    private List<ImParameterComponentInstance> parameterComponentInstances = new ArrayList<>();

    @XmlElementWrapper(name = "cooperativeTaskGroups")
    @XmlElement(name = "taskGroup")
    private List<ImOsTaskGroup> cooperativeTaskGroups = new ArrayList<>();

    /**
     * Interns port interfaces by qualified name. It has no XML mapping here, and only
     * addOrGetPortInterface fills it.
     */
    private Map<String, ImPortInterface> portInterfaces = new HashMap<>();

    public ImIntermediateModel() {
        // To allow the JAXB to run
    }

    public ImEcuCAccessor getEcuc() {
        return ecuc;
    }

    /**
     * Returns the live list, so a caller that changes it also changes what initialize walks when
     * it collects direct-call events.
     */
    public List<ImPartition> getPartitions() {
        return partitions;
    }

    public List<ImImplementationDataType> getImplementationDataTypes() {
        return implementationDataTypes;
    }

    /**
     * The result is the fixed text "model", whatever name the inherited object carries.
     */
    @Override
    public String toString() {
        return NAME;
    }

    public ImPartition getBswPartition() {
        return bswPartition;
    }

    /**
     * Returns allEvents, not the unmarshalled events list. The list is empty until initialize
     * runs, and afterwards holds the XML events first and the direct-call events after them.
     */
    public List<ImEventInstance> getEvents() {
        return allEvents;
    }

    /**
     * From here on, most getters forward to the RTE section of the ECUC accessor. The other
     * getters read the XFRM, COM, SchM or OS sections instead.
     */
    public List<String> getVfbTraceFunctions() {
        return ecuc.getRte().getVfbTraceFunctions();
    }

    public boolean isVfbEnabled() {
        return ecuc.getRte().isVfbEnabled();
    }

    public boolean isFunctionElision() {
        return ecuc.getRte().isFunctionElision();
    }

    public String getTransformerBufferLengthType() {
        return ecuc.getXfrm().getTransformerBufferLengthType();
    }

    /**
     * Returns null when no BSW partition reference is set. Otherwise it returns that partition's
     * COM task, which can itself be null.
     */
    public ImTask getBswOsTask() {
        return getBswPartition() != null ? getBswPartition().getComTask() : null;
    }

    public DataConsistencyMechanismType getDataConsistencyMechanism() {
        return ecuc.getRte().getDataConsistencyMechanism();
    }

    public InterruptBlockingFunctionType getInterruptBlockingFunction() {
        return ecuc.getRte().getInterruptBlockingFunction();
    }

    public long getBswSendSignalQueueLength() {
        return ecuc.getRte().getBswSendSignalQueueLength();
    }

    public long getBswSendSignalGroupQueueLength() {
        return ecuc.getRte().getBswSendSignalGroupQueueLength();
    }

    public SendSignalQueueStrategy getSendSignalQueueStrategy() {
        return ecuc.getRte().getSendSignalQueueStrategy();
    }

    public ImScheduleTableActivationMechanism getRteOsScheduleTableActivationMechanism() {
        return ecuc.getRte().getRteOsScheduleTableActivationMechanism();
    }

    public InterPartitionCommunicationType getInterPartitionCommunication() {
        return ecuc.getRte().getInterPartitionCommunication();
    }

    public SpinlockAllocationStrategy getSpinlockAllocationStrategy() {
        return ecuc.getRte().getSpinlockAllocationStrategy();
    }

    public boolean isOsSupportsSpinlockLockMethod() {
        return ecuc.getRte().isOsSupportsSpinlockLockMethod();
    }

    public List<ImAbstractApplicationDataType> getApplicationDataTypes() {
        return applicationDataTypes;
    }

    public List<ImParameterComponentInstance> getParameterComponentInstances() {
        return parameterComponentInstances;
    }

    public List<ImOsTaskGroup> getCooperativeTaskGroups() {
        return cooperativeTaskGroups;
    }

    public boolean isPartitionActiveCheckDisabled() {
        return ecuc.getRte().isPartitionActiveCheckDisabled();
    }

    public boolean isDetUsageEnabled() {
        return ecuc.getRte().isDetUsageEnabled();
    }

    public boolean isOSEKCompatibilityMode() {
        return ecuc.getRte().isOSEKCompatibilityMode();
    }

    public GenerationPhase getGenerationPhase() {
        return ecuc.getRte().getGenerationPhase();
    }

    public boolean isMeasurementSupportEnabled() {
        return ecuc.getRte().isMeasurementSupportEnabled();
    }

    public boolean isOneScheduleTablePerPartitionEnabled() {
        return ecuc.getRte().isOneScheduleTablePerPartitionEnabled();
    }

    public boolean isRteRipsSupportEnabled() {
        return ecuc.getRte().isRteRipsSupportEnabled();
    }

    public boolean isGenerateEmptyStartStopStubs() {
        return ecuc.getRte().isGenerateEmptyStartStopStubs();
    }

    public boolean isTaskChainsPresent() {
        return ecuc.getRte().isTaskChainsPresent();
    }

    public boolean isDirectReadFromCom() {
        return ecuc.getRte().isDirectReadFromCom();
    }

    /**
     * The RTE value is turned into text with String.valueOf, so a period of 10 comes back as "10".
     */
    public String getBswOsTaskPeriod() {
        return String.valueOf(ecuc.getRte().getBswOsTaskPeriod());
    }

    public boolean isComTasksPresent() {
        return ecuc.getRte().isComTasksPresent();
    }

    public boolean isComCbkNotInterruptable() {
        return ecuc.getRte().isComCbkNotInterruptable();
    }

    /**
     * Reads the COM section, not the RTE section.
     */
    public boolean isMultipleComInstances() {
        return ecuc.getCom().isMultipleComInstances();
    }

    /**
     * Reads the SchM section. The RTE counterpart is getRteOsScheduleTableActivationMechanism.
     */
    public ImScheduleTableActivationMechanism getSchMOsScheduleTableActivationMechanism() {
        return ecuc.getSchM().getSchMOsScheduleTableActivationMechanism();
    }

    public boolean isSchMVersionAPIUsed() {
        return ecuc.getSchM().isSchMVersionAPIUsed();
    }

    /**
     * This getter and the next read the OS section, which is backed by the two boolean fields of
     * ImOsEcuCAccessor.
     */
    public boolean isAllInternalOsResource() {
        return ecuc.getOs().isAllInternalOsResource();
    }

    public boolean isAllOsSpinlockLockMethodLockAllInterrupts() {
        return ecuc.getOs().isAllOsSpinlockLockMethodLockAllInterrupts();
    }

    public String getSingleScheduleTablePartition() {
        return ecuc.getRte().getSingleScheduleTablePartition();
    }

    public boolean isGenerateRteFreedomFromInterferenceReviewInstructions() {
        return ecuc.getRte().isGenerateRteFreedomFromInterferenceReviewInstructions();
    }

    public boolean isExecuteTransformersDespiteLocalDataUnqueued() {
        return ecuc.getRte().isExecuteTransformersDespiteLocalDataUnqueued();
    }

    /**
     * The first call for a name creates an ImPortInterface with that name and stores it. Later
     * calls with the same name return that same instance, so every caller shares one object per
     * qualified name.
     */
    public ImPortInterface addOrGetPortInterface(String qualifiedInterfaceName) {
        return portInterfaces.computeIfAbsent(qualifiedInterfaceName, x -> new ImPortInterface(x));
    }

    public boolean isInitializeImplicitWriteBufferBeforeRunnableExecutes() {
        return ecuc.getRte().isInitializeImplicitWriteBufferBeforeRunnableExecutes();
    }

    /**
     * The method clears allEvents before refilling it, so calling it again rebuilds the list
     * without duplicating entries. The model and parent arguments are not used.
     */
    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        allEvents.clear();
        allEvents.addAll(events);
        allEvents.addAll(collectDirectCallOperationInvokedEvents());
    }

    /**
     * Walks partitions, then atomic SWC instances, then provide ports, then operation instances.
     * It keeps only ImPOperationInstance entries that have a non-null invoked event and drops
     * repeats by equals. Example: suppose instances A and B both point to event E1, C has a null
     * event, and D is another operation-instance type. D is filtered out, C's null is dropped, and
     * E1 is kept once. The result is a single event.
     */
    private List<ImDirectCallOperationInvokedEventInstance> collectDirectCallOperationInvokedEvents() {
        return getPartitions().stream()
                              .flatMap(partition -> partition.getAtomicSoftwareComponentInstances().stream())
                              .flatMap(aswc -> aswc.getProvidePorts().stream())
                              .flatMap(port -> port.getOperationInstances().stream())
                              .filter(oi -> oi instanceof ImPOperationInstance)
                              .map(oi -> (ImPOperationInstance) oi)
                              .map(poi -> poi.getOperationInvokedEvent())
                              .filter(Objects::nonNull)
                              .distinct()
                              .collect(Collectors.toList());
    }

}
