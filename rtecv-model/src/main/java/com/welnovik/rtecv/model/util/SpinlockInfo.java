package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Inquiry information on spinlocks
 */
public class SpinlockInfo {

	private SpinlockInfo() {

	}

	/**
	 * Calculate the spinlock resource name based on the spinlock allocation strategy
	 * if the critical section mechanism is a spinlock
	 *
	 * @param model   The intermediate model
	 * @param mechanism   Type of the critical section mechanism for this channel
	 * @param vdi transmission data
	 * @return the spinlock resource name
	 */
	public static Optional<String> calculateSpinlockResource(ImIntermediateModel model, CriticalSectionMechanismType mechanism, ImAbstractVariableDataInstance vdi) {
		// Objects.equals tolerates a null mechanism, which yields an empty result.
		if (Objects.equals(mechanism, CriticalSectionMechanismType.SPIN_LOCK)) {
            return calculateSpinlockResource(model, vdi);
        }
		return Optional.empty();
	}

	/**
	 * Calculate the spinlock resource name based on the spinlock allocation strategy
	 * of the model
	 *
	 * @param model   The intermediate model
	 * @param vdi transmission data
	 * @return the spinlock resource name
	 */
	public static Optional<String> calculateSpinlockResource(ImIntermediateModel model, ImAbstractVariableDataInstance vdi) {
		switch (model.getSpinlockAllocationStrategy()) {
		case ONE_PER_ECU:
			// One shared name is used for the whole ECU.
			return Optional.of("Spinlock_Global");
		case ONE_PER_CORE_GROUP:
			// The name joins the involved core ids in the order getInvolvedCores returns them. For
			// example, cores 0 and 2 give "SpinlockCores_0_2".
			return Optional.of("SpinlockCores_" + ImVariableDataInstanceInfo.getInvolvedCores(model, vdi).stream().map(String::valueOf).collect(Collectors.joining("_")));
		case ONE_PER_CHANNEL:
			// This strategy returns the same fixed name for every channel.
			return Optional.of("Rte_Spinlock_###");
		// Any other strategy has no spinlock resource.
		default:
			return Optional.empty();
		}
	}

}
