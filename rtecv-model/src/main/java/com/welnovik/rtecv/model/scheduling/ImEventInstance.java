/*
 * Base event type holding what JAXB reads for every event: the tasks it refers to by ID, its RTE
 * or BSW type, and the event-to-task mappings it contains. The executables list is not filled
 * here. Subclasses rebuild it through getExecutableInstances in their own initialize. Getters
 * return the stored lists themselves, so subclasses and callers modify shared state.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.base.ImExecutableInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "Event")
public class ImEventInstance extends ImObject {

    @XmlElementWrapper(name = "tasks")
    @XmlElement(name = "taskRef")
    @XmlIDREF
    private List<ImTask> allTasks = new ArrayList<>();

    @XmlElement(name = "eventType")
    private EventType eventType;

    // event can be mapped to multiple tasks
    @XmlElementWrapper(name = "taskEventMappings")
    @XmlElement(name = "taskEventMapping")
    private List<ImEventToTaskMapping> mappings = new ArrayList<>();

    /**
     * Derived list with no XML mapping here, filled by subclasses.
     */
    private List<ImExecutableInstance> executables = new ArrayList<>();

    /**
     * @return the mappings
     */
    public List<ImEventToTaskMapping> getMappings() {
        return mappings;
    }

    /**
     * @return the allTasks
     */
    public List<ImTask> getAllTasks() {
        return allTasks;
    }

    /**
     * Based only on the task references, not on the mappings, so an event with mappings but no
     * task references counts as unmapped.
     */
    public boolean isMappedToTask() {
        return !getAllTasks().isEmpty();
    }

    /**
     * @return <code>true</code> if the event type is RTE
     */
    public boolean isRteEvent() {
        // If eventType is unset, both isRteEvent and isBswEvent return false.
        return Objects.equals(EventType.RTE, eventType);
    }

    /**
     * @return <code>true</code> if the event type is BSW
     */
    public boolean isBswEvent() {
        return Objects.equals(EventType.BSW, eventType);
    }

    public List<ImExecutableInstance> getExecutableInstances() {
        return executables;
    }

}
