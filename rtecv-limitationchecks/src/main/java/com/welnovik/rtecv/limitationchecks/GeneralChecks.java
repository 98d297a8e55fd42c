package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitIrvApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitReceiverApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractImplicitSenderApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAbstractSenderReceiverApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIFeedbackApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIInvalidateApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIStatusApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImImplicitPimApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImRteIrTriggerAPIFunction;
import com.welnovik.rtecv.model.apifunctions.ImRteTriggerAPIFunction;
import com.welnovik.rtecv.model.base.GenerationPhase;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImBswModuleInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.InterPartitionCommunicationType;
import com.welnovik.rtecv.model.scheduling.ImDataReceivedEvent;
import com.welnovik.rtecv.model.scheduling.ImDirectCallOperationInvokedEventInstance;
import com.welnovik.rtecv.model.scheduling.ImEventInstance;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Container for general limitation checks that cannot be sorted into another limitation check group.
 */
public class GeneralChecks extends LimitationCheckGroup {
	
	
	public GeneralChecks(LimitationChecker limitationChecker) {
		super(limitationChecker);
	}
	

	/**
	 * Performs all checks in the general limitation check group for the given model.
	 * @param model The intermediate model to validate.
	 */
	@Override
	public void performLimitationChecks(ImIntermediateModel model) {
		// These flattened lists are built once and shared by the per-element checks below.
		// Model-wide checks receive the model itself.
		List<ImAtomicSwComponentInstance> aswcs = getAtomicSoftwareComponentInstances(model);
		List<ImAbstractApiFunction> apis = getApiFunctions(model);
		List<ImPortInstance> ports = getPorts(model);
		
		limitationChecker.performLimitationCheck(noDisabledPartitioningLimitationCheck(), model, 
				"SafetyRTE.Limitation.General.NoDisabledPartitioning");
		limitationChecker.performLimitationCheck(noDevelopmentErrorTracingCheck(), model, 
				"SafetyRTE.Limitation.General.NoDevelopmentErrorTracing");
		limitationChecker.performLimitationCheck(noDisabledPartitionActiveCheck(), model,
				"SafetyRTE.Limitation.General.NoDisabledPartitionActiveCheck");
		limitationChecker.performLimitationCheck(noOSEKCompatibilityModeCheck(), model, 
				"SafetyRTE.Limitation.General.NoOSEKCompatibilityMode");
		limitationChecker.performLimitationCheck(generatorOutputCheck(), model, 
				"SafetyRTE.Limitation.General.GeneratorOutput");
		limitationChecker.performLimitationCheck(noSchMVersionInfoApiCheck(), model, 
				"SafetyRTE.Limitation.General.NoSchMVersionInfoApi");
		limitationChecker.performLimitationCheck(noCooperativeTasksSupportCheck(), model,
				"SafetyRTE.Limitation.General.NoCooperativeTasksSupport");
		limitationChecker.performLimitationCheck(noOneScheduleTablePerPartitionCheck(), model,
				"SafetyRTE.Limitation.General.NoOneScheduleTablePerPartition");
		limitationChecker.performLimitationCheck(noSinglePartitionCheck(), model, 
				"SafetyRTE.Limitation.General.NoSinglePartition");
		limitationChecker.performLimitationCheck(noRipsAPICheck(), model, 
				"SafetyRTE.Limitation.General.NoRipsAPI");
		// Events are taken from the model directly, not gathered per partition.
		limitationChecker.performLimitationCheck(usedEventsCheck(), model.getEvents(), 
				"SafetyRTE.Review.Limitation.General.UsedEvents");
		// BSW module instances are gathered only here because no other check in this group uses
		// them.
		limitationChecker.performLimitationCheck(schMExclusiveAreaLegacySupportCheck(), 
				getBswModuleInstances(model), "SafetyRTE.Limitation.General.SchMExclusiveAreaLegacySupport");
		// This check receives both the model and the component instances, because it combines
		// model-wide settings with per-instance memories.
		limitationChecker.performLimitationCheck(noMeasurementCalibrationCheck(), model, aswcs, 
				"SafetyRTE.Limitation.General.NoMeasurementCalibration");
		limitationChecker.performLimitationCheck(disabledSupportsMultipleInstantiationCheck(), aswcs, 
				"SafetyRTE.Limitation.General.NoMultipleInstantiation");
		limitationChecker.performLimitationCheck(noPerInstanceMemoryCheck(), aswcs,
				"SafetyRTE.Limitation.General.NoPerInstanceMemory");
		limitationChecker.performLimitationCheck(intraEcuImplicitCommunicationCheck(), apis, 
				"SafetyRTE.Limitation.General.IntraECUImplicitCommunication");
		limitationChecker.performLimitationCheck(noTriggerAPICheck(), apis, 
				"SafetyRTE.Limitation.General.NoTriggerAPI");
		limitationChecker.performLimitationCheck(noIndirectAPICheck(), ports,
				"SafetyRTE.Limitation.General.NoIndirectAPI");
		limitationChecker.performLimitationCheck(noModeManagementCheck(), ports, 
				"SafetyRTE.Limitation.General.NoModeManagement");
		limitationChecker.performLimitationCheck(noIocSupportCheck(), model, 
				"SafetyRTE.Limitation.General.NoIocSupport");
		limitationChecker.performLimitationCheck(noRteFreedomFromInterferenceReviewInstructionsCheck(), model, 
				"SafetyRTE.Limitation.General.NoRteFreedomFromInterferenceReviewInstructions");
	}
	
	
	private static List<ImPortInstance> getPorts(ImIntermediateModel model) {
		// Ports are gathered from every component instance in every partition, in partition order.
		// Duplicates are not removed.
		return model.getPartitions().stream()
				.flatMap(part -> part.getAtomicSoftwareComponentInstances().stream())
				.flatMap(aswc -> aswc.getPorts().stream())
				.collect(Collectors.toList());
	}
	
	
	private static List<ImAbstractApiFunction> getApiFunctions(ImIntermediateModel model) {
		return model.getPartitions().stream()
				.flatMap(part -> part.getAtomicSoftwareComponentInstances().stream())
				.flatMap(aswc -> aswc.getApiFunctions().stream())
				.collect(Collectors.toList());
	}


	private static List<ImAtomicSwComponentInstance> getAtomicSoftwareComponentInstances(ImIntermediateModel model) {
		return model.getPartitions().stream()
				.flatMap(part -> part.getAtomicSoftwareComponentInstances().stream())
				.collect(Collectors.toList());
	}


	private static List<ImBswModuleInstance> getBswModuleInstances(ImIntermediateModel model) {
		return model.getPartitions().stream()
				.flatMap(part -> part.getBswModuleInstances().stream())
				.collect(Collectors.toList());
	}


	/**
	 * Creates a limitation check for making sure that partitioning is not disabled.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noDisabledPartitioningLimitationCheck() {
		return (model) -> {
			// Objects.equals avoids a NullPointerException when the communication type is null. A
			// null value passes this check but is rejected by noIocSupportCheck, which accepts
			// only SHARED_MEMORY.
			if(Objects.equals(model.getInterPartitionCommunication(), InterPartitionCommunicationType.DISABLED)) {
				throw new LimitationCheckException("Configuration parameter /Rte/RteGeneration/InterPartitionCommunication is disabled.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the indirect API of ports is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImPortInstance> noIndirectAPICheck() {
		return (port) -> {
			if(port.isIndirectAPI()) {
				throw new LimitationCheckException("The indirect API is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that no software component instance has 
	 * "SupportsMultipleInstantiation" enabled.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImAtomicSwComponentInstance> disabledSupportsMultipleInstantiationCheck() {
		return (aswc) -> {
			if(aswc.isSupportsMultipleInstantiation()) {
				throw new LimitationCheckException("Multiple instantiation of software components is not supported by "
						+ "the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that development error tracing is disabled.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noDevelopmentErrorTracingCheck() {
		return (model) -> {
			if(model.isDetUsageEnabled()) {
				throw new LimitationCheckException("Development error tracing is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the partition active check is not disabled.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noDisabledPartitionActiveCheck() {
		return (model) -> {
			if(model.isPartitionActiveCheckDisabled()) {
				throw new LimitationCheckException("Disabling the partition active check is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that only intra-ECU implicit sender/receiver communication is used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImAbstractApiFunction> intraEcuImplicitCommunicationCheck() {
		return (api) -> {
			// These implicit API kinds are rejected whatever their ECU placement. Only implicit
			// sender and receiver APIs reach the inter-ECU test below.
			if(api instanceof ImImplicitPimApiFunction || api instanceof ImIInvalidateApiFunction
					|| api instanceof ImIFeedbackApiFunction || api instanceof ImIStatusApiFunction
					|| api instanceof ImAbstractImplicitIrvApiFunction) {
				throw new LimitationCheckException("Only intra-ECU implicit sender/receiver communication is supported "
						+ "by the RteCV.");
			} else if (api instanceof ImAbstractImplicitSenderApiFunction 
					|| api instanceof ImAbstractImplicitReceiverApiFunction) {
				// The cast assumes that both implicit sender and implicit receiver API types are
				// subtypes of ImAbstractSenderReceiverApiFunction. A type outside that hierarchy
				// would throw ClassCastException here.
				ImAbstractSenderReceiverApiFunction senderReceiverApi = (ImAbstractSenderReceiverApiFunction) api;
				ImAbstractVariableDataInstance vdi = senderReceiverApi.getVariableDataInstance();
				if(ImVariableDataInstanceInfo.isInterEcu(vdi)) {
					// The report names the data instance together with its connected instances and
					// signals, so every object on the inter-ECU path is flagged.
					throw new LimitationCheckException("Only intra-ECU implicit sender/receiver communication is "
							+ "supported by the RteCV.", getInvalidObjects(vdi));
				}
			}
		};
	}
	
	
	private static Collection<ImObject> getInvalidObjects(ImAbstractVariableDataInstance vdi) {
		// The order is the instance itself, then its connected instances, then its signals.
		// Duplicates are kept here; the collection overload removes them.
		List<ImObject> invalidObjects = new ArrayList<>();
		invalidObjects.add(vdi);
		invalidObjects.addAll(vdi.getConnectedVariableDataInstances());
		invalidObjects.addAll(vdi.getSignals());
		
		return invalidObjects;
	}
	
	
	private static List<ImObject> getInvalidObjects(Collection<? extends ImAbstractVariableDataInstance> vdis) {
		// LinkedHashSet removes objects shared between data instances while keeping first-seen
		// order. For example, if A and B are connected to each other, A yields [A, B] and B yields
		// [B, A], which merge to [A, B].
		Set<ImObject> invalidObjects = new LinkedHashSet<>();
		
		for(ImAbstractVariableDataInstance vdi: vdis) {
			invalidObjects.addAll(getInvalidObjects(vdi));
		}
		
		return new ArrayList<>(invalidObjects);
	}
	
	
	/**
	 * Creates a limitation check for making sure that the OSEK compatibility mode is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noOSEKCompatibilityModeCheck() {
		return (model) -> {
			if(model.isOSEKCompatibilityMode()) {
				throw new LimitationCheckException("OSEK compatibility mode is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that mode management is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImPortInstance> noModeManagementCheck() {
		return (port) -> {
			// A single mode declaration group instance on any port is enough to fail.
			if(!port.getModeDeclarationGroupInstances().isEmpty()) {
				throw new LimitationCheckException("Mode management is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the generator output is in "FULL" generation phase.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> generatorOutputCheck() {
		return (model) -> {
			// Any phase other than FULL is rejected, including null.
			if(!Objects.equals(model.getGenerationPhase(), GenerationPhase.FULL)) {
				throw new LimitationCheckException("RTE-only and SchM-only generator modes are not supported by the "
						+ "RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the SchM version info API is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noSchMVersionInfoApiCheck() {
		return (model) -> {
			if(model.isSchMVersionAPIUsed()) {
				throw new LimitationCheckException("SchM version info API function is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that there is no per-instance memory element in the configuration.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImAtomicSwComponentInstance> noPerInstanceMemoryCheck() {
		return (aswc) -> {
			// One per-instance memory on a component instance is enough to fail.
			if(!aswc.getPerInstanceMemories().isEmpty()) {
				throw new LimitationCheckException("Per-instance memory (PIM) is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that measurement support is disabled and that there are neither 
	 * parameter component instances nor per-instance memories.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheckWithModel<ImAtomicSwComponentInstance> noMeasurementCalibrationCheck() {
		// The model-wide conditions are evaluated again for every component instance passed in.
		// The PIM condition overlaps noPerInstanceMemoryCheck, so a component with a PIM fails
		// both checks.
		return (model, aswc) -> {
			if(model.isMeasurementSupportEnabled() || !model.getParameterComponentInstances().isEmpty() 
					|| !aswc.getPerInstanceMemories().isEmpty()) {
				throw new LimitationCheckException("Measurement and calibration is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that no trigger API is used. AUTOSAR trigger mechanism is not 
	 * supported by the RteCV.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImAbstractApiFunction> noTriggerAPICheck() {
		return (api) -> {
			if(api instanceof ImRteIrTriggerAPIFunction || api instanceof ImRteTriggerAPIFunction) {
				throw new LimitationCheckException("The trigger API, ExternalTriggerOccurredEvents, and "
						+ "InternalTriggerOccurredEvents are not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that only supported event types are used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImEventInstance> usedEventsCheck() {
		return (event) -> {
			// Only timing events and direct-call operation-invoked events are accepted. The empty
			// branch is the accepting case.
			if(event instanceof ImTimingEventInstance || event instanceof ImDirectCallOperationInvokedEventInstance) {
				// supported, everything is fine
			} else if(event instanceof ImDataReceivedEvent) {
				// Data-received events attach their variable data instances, plus connected
				// instances and signals, to the report. Every other unsupported event type is
				// reported without objects.
				ImDataReceivedEvent drEvent = (ImDataReceivedEvent) event;
				throw new LimitationCheckException("The event usage rules are not satisfied.", 
						getInvalidObjects(drEvent.getVariableDataInstances()));
			} else {
				throw new LimitationCheckException("The event usage rules are not satisfied.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the AUTOSAR 3.1 SchM exclusive area API is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImBswModuleInstance> schMExclusiveAreaLegacySupportCheck() {
		return (bswm) -> {
			if(bswm.isASR31SchMExclusiveAreaAPISupport()) {
				throw new LimitationCheckException("AUTOSAR 3.1 SchM API is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that there are no cooperative task groups in the configuration.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noCooperativeTasksSupportCheck() {
		return (model) -> {
			// The check fails if the model has at least one cooperative task group.
			if(!model.getCooperativeTaskGroups().isEmpty()) {
				throw new LimitationCheckException("Cooperative task groups are not supported by the RteCV.");
			}
		};
	}
	
	
	public static LimitationCheck<ImIntermediateModel> noOneScheduleTablePerPartitionCheck() {
		return (model) -> {
			if(model.isOneScheduleTablePerPartitionEnabled()) {
				throw new LimitationCheckException("The feature one schedule table per partition is not supported by "
						+ "the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that there are at least two partitions in the model.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noSinglePartitionCheck() {
		return (model) -> {
			// Zero partitions are rejected as well as one.
			if(model.getPartitions().size() < 2) {
				throw new LimitationCheckException("Configurations with less than two partitions are not supported by "
						+ "the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that the RIPS API is not used.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noRipsAPICheck() {
		return (model) -> {
			if(model.isRteRipsSupportEnabled()) {
				throw new LimitationCheckException("RIPS API is not supported by the RteCV.");
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that no VFB tracing is used by checking whether functions with the 
	 * appropriate prefixes are registered as trace hooks.
	 * @param prefixes The prefixes of trace functions to check for, e.g. Rte_IrvWriteHook and Rte_IrvReadHook.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noVfbTracingLimitationCheck(String... prefixes) {
		return (model) -> {
			// When VFB tracing is disabled, the registered trace functions are not inspected at
			// all.
			if(model.isVfbEnabled()) {
				// The set keeps each matching function once, even if it starts with several
				// prefixes. Order follows the prefixes first, then the trace function list.
				Set<String> invalidTraceHooks = new LinkedHashSet<>();
				// With no prefixes given, nothing is collected and the check never throws.
				for(String prefix: prefixes) {
					invalidTraceHooks.addAll(model.getVfbTraceFunctions().stream()
							.filter(f -> f.startsWith(prefix))
							.collect(Collectors.toList()));
				}
				if(!invalidTraceHooks.isEmpty()) {
					// For the prefixes Rte_IrvWriteHook and Rte_IrvReadHook, and functions
					// [Rte_IrvReadHook_X, Rte_IrvWriteHook_Y], the message lists
					// "Rte_IrvWriteHook_Y, Rte_IrvReadHook_X".
					throw new LimitationCheckException(String.format("VFB tracing is not supported by the RteCV. Either "
							+ "disable /Rte/RteGeneration/RteVfbTraceEnabled or remove all \"%s\" functions from "
							+ "/Rte/RteGeneration/RteVfbTraceFunction.", String.join(", ", invalidTraceHooks)));
				}
			}
		};
	}
	
	
	/**
	 * Creates a limitation check for making sure that shared memory is chosen for inter-partition communication, 
	 * because OS IOC for inter-partition sender-receiver communication is not supported by the RteCV.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheck<ImIntermediateModel> noIocSupportCheck() {
		return (model) -> {
			// Any value other than SHARED_MEMORY is rejected, including DISABLED and null. The
			// constant comes first, so a null from the model compares without throwing.
			if(!Objects.equals(InterPartitionCommunicationType.SHARED_MEMORY, model.getInterPartitionCommunication())) {
				throw new LimitationCheckException("OS IOC for inter-partition sender-receiver communication is not "
						+ "supported by the RteCV.");
			}
		};
	}
	
	
	public static LimitationCheck<ImIntermediateModel> noRteFreedomFromInterferenceReviewInstructionsCheck() {
		return (model) -> {
			if(model.isGenerateRteFreedomFromInterferenceReviewInstructions()) {
				throw new LimitationCheckException("Freedom from interference review instructions generated by the Rte "
						+ "are not supported by the RteCV. Either disable "
						+ "/Rte/RteGeneration/GenerateRteFreedomFromInterferenceReviewInstructions or set it to false.");
			}
		};
	}
	
}
