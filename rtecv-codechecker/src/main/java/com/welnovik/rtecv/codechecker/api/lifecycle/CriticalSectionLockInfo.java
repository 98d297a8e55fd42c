/*
 * Derives, once per variable data instance, how a channel is protected: partition scope, the
 * critical section mechanism and an optional spinlock resource, all computed from the model at
 * construction. getLock and getUnlock turn the mechanism into the C statements to emit. compareTo
 * orders instances and reports 0 only when partition, mechanism and spinlock resource all match
 * under the shared-spinlock strategy.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.SpinlockAllocationStrategy;
import com.welnovik.rtecv.model.util.CriticalSectionMechanismType;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SpinlockInfo;

import java.util.Objects;
import java.util.Optional;

/**
 * Template data class that provides information on a channel's locking and unlocking statements for critical sections.
 */
public class CriticalSectionLockInfo implements Comparable<CriticalSectionLockInfo> {
	private final Boolean intraPartition;
	private final CriticalSectionMechanismType criticalSectionMechanism;
	private final boolean oneSpinlockResourcePerChannel;
	private final Optional<String> spinlockResource;
	
	public CriticalSectionLockInfo(final ImIntermediateModel model, final ImAbstractVariableDataInstance vdi) {
		this.intraPartition = ImVariableDataInstanceInfo.isIntraPartition(model, vdi);
		this.criticalSectionMechanism = CriticalSectionMechanismType.ofVariableDataInstance(model, vdi);
		// Must run after criticalSectionMechanism is assigned, because the helper reads that
		// field; swapping the lines would always compute false.
		this.oneSpinlockResourcePerChannel = calculateOneSpinlockResourcePerChannel(model.getSpinlockAllocationStrategy());
		this.spinlockResource = SpinlockInfo.calculateSpinlockResource(model, criticalSectionMechanism, vdi);
	}
	
	private boolean calculateOneSpinlockResourcePerChannel(final SpinlockAllocationStrategy configuredSpinlockAllocationStrategy) {
		// True only for the spin-lock mechanism under the one-per-channel allocation strategy.
		return Objects.equals(criticalSectionMechanism, CriticalSectionMechanismType.SPIN_LOCK)
				&& Objects.equals(configuredSpinlockAllocationStrategy, SpinlockAllocationStrategy.ONE_PER_CHANNEL);
	}
	
	public Optional<String> getLock() {
		switch (criticalSectionMechanism) {
		case INTERRUPT_LOCK:
			return Optional.of("Rte_IntLock();");
		case SPIN_LOCK:
			// If no spinlock resource was computed, the spin-lock case yields empty, so no lock
			// statement is emitted.
			return spinlockResource.map(res -> "(void) GetSpinlock(" + res + ");");
		default:
			return Optional.empty();
		}
	}

	public Optional<String> getUnlock() {
		switch (criticalSectionMechanism) {
		case INTERRUPT_LOCK:
			return Optional.of("Rte_IntUnlock();");
		case SPIN_LOCK:
			return spinlockResource.map(res -> "(void) ReleaseSpinlock(" + res + ");");
		default:
			return Optional.empty();
		}
	}

	@Override
	public int compareTo(final CriticalSectionLockInfo other) {
		// Boolean ordering puts false before true, so inter-partition entries sort first.
		int compareResult = intraPartition.compareTo(other.intraPartition);
		if (compareResult == 0) {
			compareResult = criticalSectionMechanism.compareTo(other.criticalSectionMechanism);
			if (compareResult == 0) {
				// Gives 1, never -1, when they differ. With one spinlock per channel, two infos
				// never compare equal, even with the same resource.
				compareResult = !oneSpinlockResourcePerChannel && Objects.equals(spinlockResource, other.spinlockResource) ? 0 : 1;
			}
		}
		return compareResult;
	}

	@Override
	public String toString() {
		return String.format("[intraPartition = %b, criticalSectionMechanism = %s, spinlockResource = %s]",
				intraPartition, criticalSectionMechanism, spinlockResource.orElse("none"));
	}
	
}
