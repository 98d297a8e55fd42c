/*
 * Orders variable data instances by their owning component instance (SwComponentsComparator:
 * partition name, then component name), then by port name, then by their own name, so sorted lists
 * group instances by component and port.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;

import java.util.Comparator;

/**
 * Comparator for VDPIs
 */
public class VariableDataInstanceComparator implements Comparator<ImAbstractVariableDataInstance> {

	@Override
	public int compare(ImAbstractVariableDataInstance vdiA, ImAbstractVariableDataInstance vdiB) {
		int compareResult = new SwComponentsComparator().compare(vdiA.getPortInstance().getSwComponentInstance(), vdiB.getPortInstance().getSwComponentInstance());
		if (compareResult == 0) {
			compareResult = comparePortNames(vdiA.getPortInstance(), vdiB.getPortInstance());
			// Instance names decide only within one port of one component, e.g. "a" before "b".
			if(compareResult == 0) {
				compareResult = vdiA.getName().compareTo(vdiB.getName());
			}
		}
		return compareResult;
	}

	private int comparePortNames(ImPortInstance portA, ImPortInstance portB) {
		return portA.getName().compareTo(portB.getName());
	}
}
