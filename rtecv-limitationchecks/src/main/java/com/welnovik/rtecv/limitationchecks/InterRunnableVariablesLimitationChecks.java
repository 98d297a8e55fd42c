package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds all limitation checks that limit the usage of inter-runnable variables in any way.
 */
public class InterRunnableVariablesLimitationChecks extends LimitationCheckGroup {
	
	
	public InterRunnableVariablesLimitationChecks(LimitationChecker limitationChecker) {
		super(limitationChecker);
	}
	

	/**
	 * distinct() drops repeats by equals, so an inter-runnable variable reachable from several
	 * component instances is checked once.
	 */
	private static List<ImInterRunnableVariable> getInterRunnableVariables(ImIntermediateModel model) {
		return model.getPartitions().stream()
				.flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
				.flatMap(aswc -> aswc.getInterRunnableVariables().stream())
				.distinct()
				.collect(Collectors.toList());
	}


	/**
	 * Performs all checks in the inter-runnable variables limitation check group for the given model.
	 * @param model The intermediate model to validate.
	 */
	@Override
	public void performLimitationChecks(ImIntermediateModel model) {
		List<ImInterRunnableVariable> irvs = getInterRunnableVariables(model);
		
		// Both checks are skipped when the model has no inter-runnable variables. In that case IRV
		// trace hooks are not inspected.
		if(!irvs.isEmpty()) {
			limitationChecker.performLimitationCheck(noVfbTracingLimitationCheck(), model, 
					"SafetyRTE.Limitation.InterRunnableVariables.NoVfbTracing");
			
			limitationChecker.performLimitationCheck(singleTaskMappingCheck(), model, irvs,
					"SafetyRTE.Limitation.InterRunnableVariables.SingleTaskMapping");
		}
	}
	
	
	public static LimitationCheck<ImIntermediateModel> noVfbTracingLimitationCheck() {
		// Delegates with the two IRV hook prefixes. Any registered trace function that starts with
		// either prefix fails the check.
		return (model) -> GeneralChecks.noVfbTracingLimitationCheck("Rte_IrvWriteHook", "Rte_IrvReadHook")
				.validate(model);
	}
	
	
	/**
	 * Every inter-runnable variable must only be accessed by runnable entities that are mapped to one single task or 
	 * by different runnable entities that are mapped to the same task.
	 * @return An instance of the limitation check.
	 */
	public static LimitationCheckWithModel<ImInterRunnableVariable> singleTaskMappingCheck() {
		return (model, irv) -> {
			Iterator<ImRunnableInstance> iterator = getRunnables(irv);
			// A variable with no accessing runnable, or whose first runnable has no task mapping,
			// gets an empty set. It then fails the size test below.
			Set<String> taskNames = iterator.hasNext() ? getTaskNames(iterator.next(), model) : Collections.emptySet();
			
			if(taskNames.size() != 1) {
				throw new LimitationCheckException(String.format("Inter-runnable variable %s is accessed from a runnable "
						+ "entity that is not mapped to one single task. This is not supported by the RteCV.", irv));
			}
			
			while(iterator.hasNext()) {
				// Task sets are compared as sets, so order does not matter. If the first runnable
				// maps to {T1}, a runnable mapped to {T1} passes, while {T2} or {T1, T2} fails.
				if(!Objects.equals(taskNames, getTaskNames(iterator.next(), model))) {
					throw new LimitationCheckException(String.format("Inter-runnable variable %s is accessed from runnable "
							+ "entities that are not all mapped to the same task. This is not supported by the RteCV.",
							irv));
				}
			}
		};
	}


	private static Iterator<ImRunnableInstance> getRunnables(ImInterRunnableVariable irv) {
		// Readers come first, then writers. A runnable that both reads and writes is visited only
		// once.
		return Stream.concat(irv.getReadingRunnables().stream(), irv.getWritingRunnables().stream())
				.distinct()
				.iterator();
	}


	private static Set<String> getTaskNames(ImRunnableInstance runnable, ImIntermediateModel model) {
		// Scans every event mapping in the model for this runnable. Several mappings to the same
		// task count as one entry, and the TreeSet keeps task names sorted.
		return model.getEvents().stream()
				.flatMap(ev -> ev.getMappings().stream())
				.filter(m -> Objects.equals(runnable, m.getExecutableInstance()))
				.map(m -> m.getTaskName())
				.collect(Collectors.toCollection(TreeSet::new));
	}
	
}
