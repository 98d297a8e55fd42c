/*
 * Orders software component instances by partition name and then by component name, both compared
 * with String.compareTo, so the order is case-sensitive and lexicographic.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;

import java.util.Comparator;

/**
 * Comparator for SwCs
 */
public class SwComponentsComparator implements Comparator<ImSwComponentInstance> {

	@Override
	public int compare(ImSwComponentInstance swcA, ImSwComponentInstance swcB) {
		int compareResult = comparePartitionNames(swcA.getPartition(), swcB.getPartition());
		// Only when partition names tie does the component name decide; e.g. (P1, B) sorts after
		// (P1, A).
		if (compareResult == 0) {
			compareResult = swcA.getName().compareTo(swcB.getName());
		}
		return compareResult;
	}

	private int comparePartitionNames(ImPartition partitionA, ImPartition partitionB) {
		return partitionA.getName().compareTo(partitionB.getName());
	}
}
