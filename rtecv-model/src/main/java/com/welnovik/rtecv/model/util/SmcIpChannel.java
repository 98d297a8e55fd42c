package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class contains helper methods for the SMC protocol.
 */
public class SmcIpChannel {

	private SmcIpChannel() {
	}

	/**
	 * Return the length of the SMC signal queue for a given core.
	 * Only send points outside the BSW partition that have at least one send signal are considered.
	 * Each queued send point contributes the BSW send signal queue length,
	 * each unqueued send point contributes one slot.
	 * 
	 * @param model    the model
	 * @param coreId   the id of the send core
	 * @return the number of queue slots
	 */
	public static long getSmcSignalQueueLength(ImIntermediateModel model, long coreId) {
		// Worked example: a queue length of 4 with two queued send points and one unqueued gives 4
		// * 2 + 1 = 9 slots. With no matching send points the result is 0.
		long bswQueueLength = model.getBswSendSignalQueueLength();
		// Send points in the BSW partition are already removed by getSmcQueueSendPoints. Only
		// points with at least one send signal remain.
		List<ImAbstractVariableDataInstance> pvdis = getSmcQueueSendPoints(model, coreId).stream().filter(pvdi -> !pvdi.getSendSignals().isEmpty()).collect(Collectors.toList());
		long queuedCount = pvdis.stream().filter(ImVariableDataInstanceInfo::isVdpQueued).count();
		long unqueuedCount = pvdis.size() - queuedCount;
		return bswQueueLength * queuedCount + unqueuedCount;
	}

	/**
	 * Return the length of the SMC signal group queue for a given core.
	 * Only send points outside the BSW partition that have at least one send signal group are considered.
	 * Each queued send point contributes the BSW send signal group queue length,
	 * each unqueued send point contributes one slot.
	 * 
	 * @param model    the model
	 * @param coreId   the id of the send core
	 * @return the number of queue slots
	 */
	public static long getSmcSignalGroupQueueLength(ImIntermediateModel model, long coreId) {
		long bswQueueLength = model.getBswSendSignalGroupQueueLength();
		// Same count as for signals, but it uses send signal groups and the group queue length.
		List<ImPVariableDataInstance> pvdis = getSmcQueueSendPoints(model, coreId).stream().filter(pvdi -> !pvdi.getSendSignalGroups().isEmpty()).collect(Collectors.toList());
		long queuedCount = pvdis.stream().filter(ImVariableDataInstanceInfo::isVdpQueued).count();
		long unqueuedCount = pvdis.size() - queuedCount;
		return bswQueueLength * queuedCount + unqueuedCount;
	}

	/**
	 * Check interruptibility of the SMC send point for a given channel and core.
	 * 
	 * @param model   the model
	 * @param pvdi    the send var data
	 * @param coreId  the id of the send core
	 * @return if send point access is interruptible
	 */
	public static boolean isSmcSendInterruptible(ImIntermediateModel model, ImPVariableDataInstance pvdi, long coreId) {
		// The preemption check covers every task that shares the core's signal queue or group
		// queue, not only the tasks of this pvdi.
		return ImPreemptionInfo.ofTasks(getSmcQueueSenderTasks(model, pvdi, coreId)).canInterruptEachOther();
	}

	/**
	 * Check interruptibility of the SMC write point for a given channel.
	 * 
	 * @param model  the model
	 * @param pvdi   the send var data
	 * @return if write point access is interruptible
	 */
	public static boolean isSmcWriteInterruptible(ImIntermediateModel model, ImPVariableDataInstance pvdi) {
		ImPreemptionInfo senderTasks = ImPreemptionInfo.ofExecutables(pvdi.getExplicitRunnables());
		// Stays empty when the pvdi has neither signals nor connected receive points.
		ImPreemptionInfo receiverTasks = ImPreemptionInfo.ofExecutables(Collections.emptyList());

		// Signals are checked first, so a pvdi that has signals ignores its connected receivers.
		if (!pvdi.getSignals().isEmpty()) {
			// signals are received by the BSW OS task
			receiverTasks = ImPreemptionInfo.ofTasks(Arrays.asList(model.getBswOsTask()));
		} else if (!pvdi.getConnectedVariableDataInstances().isEmpty()) {
			// receivers are the runnables of all connected receive points
			List<ImRunnableInstance> receiverRunnables = pvdi.getConnectedVariableDataInstances().stream().flatMap(rVdi -> rVdi.getRunnables().stream()).distinct().collect(Collectors.toList());
			receiverTasks = ImPreemptionInfo.ofExecutables(receiverRunnables);
		}

		return isBufferAccessInterruptible(senderTasks, receiverTasks);
	}

	/**
	 * Check interruptibility of the SMC read point for a given channel.
	 * 
	 * @param model  the model
	 * @param rvdi   the receive var data
	 * @return if read point access is interruptible
	 */
	public static boolean isSmcReadInterruptible(ImIntermediateModel model, ImRVariableDataInstance rvdi) {
		ImPreemptionInfo receiverTasks = ImPreemptionInfo.ofExecutables(rvdi.getExplicitRunnables());
		ImPreemptionInfo senderTasks = ImPreemptionInfo.ofExecutables(Collections.emptyList());

		// This mirrors isSmcWriteInterruptible: signals win over connected send points.
		if (!rvdi.getSignals().isEmpty()) {
			// signals are sent by the BSW OS task
			senderTasks = ImPreemptionInfo.ofTasks(Arrays.asList(model.getBswOsTask()));
		} else if (!rvdi.getConnectedVariableDataInstances().isEmpty()) {
			// senders are the runnables of all connected send points
			List<ImRunnableInstance> senderRunnables = rvdi.getConnectedVariableDataInstances().stream().flatMap(pVdi -> pVdi.getRunnables().stream()).distinct().collect(Collectors.toList());
			senderTasks = ImPreemptionInfo.ofExecutables(senderRunnables);
		}

		return isBufferAccessInterruptible(senderTasks, receiverTasks);
	}

	/**
	 * A send point with both send signals and send signal groups is checked against the signal
	 * queue only.
	 */
	private static List<ImTask> getSmcQueueSenderTasks(ImIntermediateModel model, ImPVariableDataInstance pvdi, long coreId) {
		if (!pvdi.getSendSignals().isEmpty()) {
			return getSmcSignalQueueSenderTasks(model, coreId);
		}

		if (!pvdi.getSendSignalGroups().isEmpty()) {
			return getSmcSignalGroupQueueSenderTasks(model, coreId);
		}

		return Collections.emptyList();
	}

	private static List<ImTask> getSmcSignalQueueSenderTasks(ImIntermediateModel model, long coreId) {
		// returns the tasks of all send points with send signals
		return getSmcQueueSendPoints(model, coreId).stream().filter(pvdi -> !pvdi.getSendSignals().isEmpty()).map(ImVariableDataInstanceInfo::getTasks)
				.flatMap(Collection::stream).distinct().collect(Collectors.toList());
	}

	private static List<ImTask> getSmcSignalGroupQueueSenderTasks(ImIntermediateModel model, long coreId) {
		// returns the tasks of all send points with send signal groups
		return getSmcQueueSendPoints(model, coreId).stream().filter(pvdi -> !pvdi.getSendSignalGroups().isEmpty()).map(ImVariableDataInstanceInfo::getTasks)
				.flatMap(Collection::stream).distinct().collect(Collectors.toList());
	}

	private static List<ImPVariableDataInstance> getSmcQueueSendPoints(ImIntermediateModel model, long coreId) {
		// Send points in the BSW partition never count toward the SMC queues or their sender
		// tasks.
		return SenderReceiver.getDataSendPoints(model, coreId).stream().filter(pvdi -> !isOnBswPartition(model, pvdi)).collect(Collectors.toList());
	}

	private static boolean isOnBswPartition(ImIntermediateModel model, ImAbstractVariableDataInstance vdi) {
		ImPartition vdiPartition = vdi.getPortInstance().getSwComponentInstance().getPartition();
		ImPartition bswPartition = model.getBswPartition();
		return vdiPartition.equals(bswPartition);
	}

	private static boolean isBufferAccessInterruptible(ImPreemptionInfo senderTasks, ImPreemptionInfo receiverTasks) {
		// Access is interruptible if senders can preempt each other, or if either side can preempt
		// the other.
		return senderTasks.canInterruptEachOther() || senderTasks.canBeInterruptedBy(receiverTasks) || receiverTasks.canBeInterruptedBy(senderTasks);
	}
}
