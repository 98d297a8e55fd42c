/*
 * Records one placement of an event in a task: the task by name, a position, the executable run
 * there and an event name, all read from XML. The owning event is not read from XML but set by
 * initialize from the parent. ImTask selects the mappings whose taskName equals its own name.
 * ImTimingEventInstance uses the first mapping's eventName as its name.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImEventInstance.class, feature = "mappings")
@ReportElementName(name = "EventToTaskMapping")
public class ImEventToTaskMapping extends ImObject implements Initializeable {

    private ImEventInstance event;

    /**
     * Links to the task by name, not by ID reference, so a task finds this mapping only when the
     * names are exactly equal.
     */
    @XmlElement(name = "taskName")
    private String taskName;

    @XmlElement(name = "position")
    private long position;

    /**
     * May be absent; readers such as ImTask and ImTimingEventInstance skip a null executable.
     */
    @XmlElement(name = "executableRef")
    @XmlIDREF
    private ImExecutableInstance executableInstance;

    @XmlElement(name = "eventName")
    private String eventName;

    /**
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * @return the event
     */
    public ImEventInstance getEvent() {
        return event;
    }

    /**
     * @return the positionInTask
     */
    public long getPositionInTask() {
        return position;
    }

    public ImExecutableInstance getExecutableInstance() {
        return executableInstance;
    }

    /**
     * @return the eventName
     */
    public String getEventName() {
        return eventName;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Only an ImEventInstance parent sets the event; otherwise getEvent keeps returning null
        // or the earlier value.
        if (parent instanceof ImEventInstance) {
            event = (ImEventInstance) parent;
        }

    }

}
