/*
 * Sorts event-to-task mappings ascending by getPositionInTask.
 */
package com.welnovik.rtecv.codechecker.util;

import com.welnovik.rtecv.model.scheduling.ImEventToTaskMapping;

import java.util.Comparator;

public class EventToTaskMappingComparator implements Comparator<ImEventToTaskMapping> {

    @Override
    public int compare(ImEventToTaskMapping eventMappingA, ImEventToTaskMapping eventMappingB) {
        // Long.compare avoids the overflow that subtracting longs could cause.
        return Long.compare(eventMappingA.getPositionInTask(), eventMappingB.getPositionInTask());
    }

}
