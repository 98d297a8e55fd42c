/*
 * Orders signals first by their variable data instances, using VariableDataInstanceComparator, and
 * only then by signal name.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;

import java.util.Comparator;

/** Compare two signals by priorities: 1. variable data instance 2. name */
public class ComSignalComparator implements Comparator<ImAbstractSignal> {

    @Override
    public int compare(ImAbstractSignal signalA, ImAbstractSignal signalB) {
        int compareResult = 0;

        compareResult = new VariableDataInstanceComparator().compare(
            signalA.getVariableDataInstance(),
            signalB.getVariableDataInstance());

        // The name comparison runs only when the instances compare equal, so it is purely a
        // tie-breaker and is case-sensitive.
        if (compareResult == 0) {
            compareResult = signalA.getName().compareTo(signalB.getName());
        }

        return compareResult;
    }

}
