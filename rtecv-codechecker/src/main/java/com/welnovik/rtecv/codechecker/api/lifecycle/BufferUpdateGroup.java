package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.scheduling.ImEventToTaskMapping;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.scheduling.ImTimingEventInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A group of runnables sharing either a common period and offset or a common timing event. Note: A runnable can be part
 * of multiple groups.
 */
public class BufferUpdateGroup {
	/**
	 * Each group is in the context of a task. This name must only be used for debugging and error messages.
	 */
	private final String taskName;
	/**
	 * The first entry is the runnable that created the group. Later entries were added only after
	 * their events matched.
	 */
	private final Collection<ImRunnableInstance> runnables = new ArrayList<>();
	/**
	 * Holds the creating runnable's events. Every later runnable is matched against these, and
	 * they are never extended.
	 */
	private final Collection<ImTimingEventInstance> events = new ArrayList<>();
	
	/**
	 * Creates a set of buffer update groups so that each group contains runnables with the same period / offset or
	 * event. A runnable can be part of multiple groups but it must occur only once in each group.
	 *
	 * @param runnables
	 *            the runnables to split into groups
	 * @param task
	 *            the task in which the runnables are scheduled
	 * @return the collection of groups, or an empty collection if {@code runnables} is empty
	 */
	public static Collection<BufferUpdateGroup> createBufferUpdateGroupsByPeriodOffset(final List<ImRunnableInstance> runnables,
			final ImTask task) {
		// Groups are filled first-fit in the order of the task's event-to-task mappings. Each
		// runnable lands in exactly one group. A runnable with no timing event mapped in this task
		// appears in no group.
		final Collection<BufferUpdateGroup> bufferUpdateGroups = new ArrayList<>();
		for (final Map.Entry<ImRunnableInstance, Collection<ImTimingEventInstance>> entry : getRunnableToEventsMapping(
				runnables, task).entrySet()) {
			boolean added = false;
			final Iterator<BufferUpdateGroup> groupsIterator = bufferUpdateGroups.iterator();
			while (!added && groupsIterator.hasNext()) {
				final BufferUpdateGroup group = groupsIterator.next();
				added = group.addRunnableByEventPeriodOffset(entry.getKey(), entry.getValue());
			}
			if (!added) {
				// Events with the same offset and period are kept once, so duplicates do not
				// change later matching.
				bufferUpdateGroups.add(new BufferUpdateGroup(entry.getKey(),
						getEventsWithUniquePeriodOffset(entry.getValue()), task));
			}
		}

		return bufferUpdateGroups;
	}
	
	/**
	 * Creates a set of buffer update groups so that each group contains runnables with the same period / offset or
	 * event. A runnable can be part of multiple groups but it must occur only once in each group.
	 *
	 * @param runnables
	 *            the runnables to split into groups
	 * @param task
	 *            the task in which the runnables are scheduled
	 * @return the collection of groups, or an empty collection if {@code runnables} is empty
	 */
	public static Collection<BufferUpdateGroup> createBufferUpdateGroupsByEvent(final List<ImRunnableInstance> runnables,
			final ImTask task) {
		final Collection<BufferUpdateGroup> bufferUpdateGroups = new ArrayList<>();
		for (final Map.Entry<ImRunnableInstance, Collection<ImTimingEventInstance>> entry : getRunnableToEventsMapping(
				runnables, task).entrySet()) {
			boolean added = false;
			final Iterator<BufferUpdateGroup> groupsIterator = bufferUpdateGroups.iterator();
			while (!added && groupsIterator.hasNext()) {
				final BufferUpdateGroup group = groupsIterator.next();
				added = group.addRunnableByEventEquality(entry.getKey(), entry.getValue());
			}
			if (!added) {
				// Unlike the period/offset variant, all events are kept, because matching here
				// compares event instances.
				bufferUpdateGroups.add(new BufferUpdateGroup(entry.getKey(), entry.getValue(), task));
			}
		}

		return bufferUpdateGroups;
	}

	/**
	 * Only mappings from a runnable instance to a timing event count, and runnables not in the
	 * list are ignored. The LinkedHashSet drops a repeated event for a runnable, and the map keeps
	 * first-seen order. Every value holds at least one event.
	 */
	private static Map<ImRunnableInstance, Collection<ImTimingEventInstance>> getRunnableToEventsMapping(
			final List<ImRunnableInstance> runnables, final ImTask task) {
		final Map<ImRunnableInstance, Collection<ImTimingEventInstance>> runnableToEventsMap = new LinkedHashMap<>();
		for (final ImEventToTaskMapping mapping : task.getEventToTaskMappings()) {
			if (mapping.getExecutableInstance() instanceof ImRunnableInstance && mapping.getEvent() instanceof ImTimingEventInstance) {
				final ImRunnableInstance runnable = (ImRunnableInstance) mapping.getExecutableInstance();
				final ImTimingEventInstance event = (ImTimingEventInstance) mapping.getEvent();
				if (runnables.contains(runnable)) {
					runnableToEventsMap.computeIfAbsent(runnable, x -> new LinkedHashSet<>()).add(event);
				}
			}
		}
		return runnableToEventsMap;
	}
	
	/**
	 * The key is "offset/period". For example, offset 5 and period 10 give "5/10". The first event
	 * seen for each key wins.
	 */
	private static Collection<ImTimingEventInstance> getEventsWithUniquePeriodOffset(final Collection<ImTimingEventInstance> events) {
		final Map<String, ImTimingEventInstance> uniqueEvents = new LinkedHashMap<>();
		for (final ImTimingEventInstance event : events) {
			uniqueEvents.putIfAbsent(Long.toString(event.getOffset()) + "/" + Long.toString(event.getPeriod()), event);
		}
		return uniqueEvents.values();
	}
	
	private static boolean isSamePeriodAndOffset(final ImTimingEventInstance first, final ImTimingEventInstance second) {
		return first.getPeriod() == second.getPeriod() && first.getOffset() == second.getOffset();
	}
	
	private BufferUpdateGroup(final ImRunnableInstance runnable, final Collection<ImTimingEventInstance> events,
			final ImTask task) {
		this.taskName = task.getName();
		runnables.add(runnable);
		this.events.addAll(events);
	}
	
	/**
	 * Attempts to add the runnable to this group by checking if both the runnable and this group have the same timing
	 * events based on period and offset.
	 *
	 * @param runnable
	 *            the runnable
	 * @param runnableEvents
	 *            the {@link ImTimingEventInstance timing events} of {@code runnable}
	 * @return {@code true} if the runnable was added to the group
	 */
	private boolean addRunnableByEventPeriodOffset(final ImRunnableInstance runnable,
			final Collection<ImTimingEventInstance> runnableEvents) {
		// The check runs in both directions, so the match is set equality by period and offset,
		// ignoring counts. A runnable with events 10/0 and 10/0 joins a group holding one 10/0
		// event. A runnable whose events are only a subset of the group's is rejected.
		for (final ImTimingEventInstance runnableEvent : runnableEvents) {
			if (events.stream().noneMatch(groupEvent -> isSamePeriodAndOffset(runnableEvent, groupEvent))) {
				return false;
			}
		}
		for (final ImTimingEventInstance groupEvent : events) {
			if (runnableEvents.stream().noneMatch(runnableEvent -> isSamePeriodAndOffset(runnableEvent, groupEvent))) {
				return false;
			}
		}
		runnables.add(runnable);
		return true;
	}
	
	/**
	 * Attempts to add the runnable to this group by checking if both the runnable and this group have the same timing events.
	 *
	 * @param runnable
	 *            the runnable
	 * @param runnableEvents
	 *            the {@link ImTimingEventInstance timing events} of {@code runnable}
	 * @return {@code true} if the runnable was added to the group
	 */
	private boolean addRunnableByEventEquality(final ImRunnableInstance runnable,
			final Collection<ImTimingEventInstance> runnableEvents) {
		// Matching uses contains, so events compare by equals. Both loops are needed, otherwise a
		// subset would match.
		for (final ImTimingEventInstance runnableEvent : runnableEvents) {
			if (!events.contains(runnableEvent)) {
				return false;
			}
		}
		for (final ImTimingEventInstance groupEvent : events) {
			if (!runnableEvents.contains(groupEvent)) {
				return false;
			}
		}
		runnables.add(runnable);
		return true;
	}
	
	/**
	 * Returns the live internal list, so changes made by callers alter the group.
	 */
	public Collection<ImRunnableInstance> getRunnables() {
		return runnables;
	}
	
	public Collection<ImTimingEventInstance> getEvents() {
		return events;
	}
	
	/**
	 * Shows the task name and events only, not the runnables.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append(taskName);
		builder.append(" --> ");
		builder.append("[").append(String.join(", ", events.stream()
				.map(e -> e.toString()).collect(Collectors.toList()))).append("]");
		return builder.toString();
	}
}
