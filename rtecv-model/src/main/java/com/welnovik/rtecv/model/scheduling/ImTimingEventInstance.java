/*
 * A timing event with an offset and a period read from the offsetNanos and periodNanos elements.
 * Its executables are derived from its task mappings during initialize.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;

@ReportElementName(name = "TimingEvent")
public class ImTimingEventInstance extends ImEventInstance implements Initializeable {

    @XmlElement(name = "offsetNanos")
    private long offset;

    @XmlElement(name = "periodNanos")
    private long period;

    public long getPeriod() {
        return period;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String getName() {
        // Takes the event name from the first mapping in list order, and falls back to the id when
        // there are no mappings.
        return getMappings().iterator().hasNext() ? getMappings().iterator().next().getEventName() : getId();
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // The parent is not used; only the executables are derived.
        initializeExecutables();
    }

    private void initializeExecutables() {
        getExecutableInstances().clear();
        // Collects each mapping's executable, skipping nulls and repeats, so one runnable mapped
        // into two tasks appears once.
        getExecutableInstances().addAll(getMappings().stream()
                .map(m -> m.getExecutableInstance())
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList()));
    }

}
