/*
 * An event tied to one directly called executable, with its own name read from XML. Whether it
 * counts as an RTE or BSW event is decided from the executable's type, not from the stored event
 * type. initialize records the owning operation instance from the parent. It then makes the
 * inherited executable list hold just that executable, or nothing when none is set.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "OperationInvokedEvent")
public class ImDirectCallOperationInvokedEventInstance extends ImEventInstance implements Initializeable {

    /**
     * Set only by initialize, and only when the parent is an ImPOperationInstance.
     */
    private ImPOperationInstance pOperationInstance;

    @XmlElement(name = "eventName")
    private String eventName;

    @XmlElement(name = "executableRef")
    @XmlIDREF
    private ImExecutableInstance directCallExecutable;

    /**
     * @return the directCallExecutable
     */
    public ImExecutableInstance getDirectCallExecutable() {
        return directCallExecutable;
    }

    /**
     * @return the pOperationInstance
     */
    public ImPOperationInstance getOperationInstance() {
        return pOperationInstance;
    }

    @Override
    public String getName() {
        return eventName;
    }

    @Override
    public boolean isRteEvent() {
        // RTE only when the referenced executable is a runnable instance. A null reference or any
        // other executable kind makes this a BSW event through isBswEvent.
        return directCallExecutable instanceof ImRunnableInstance;
    }

    @Override
    public boolean isBswEvent() {
        return !isRteEvent();
    }

    /**
     * Delegates to the executable's direct callers, so directCallExecutable must be non-null.
     */
    public List<ImExecutableInstance> getCallingRunnables() {
        return directCallExecutable.getDirectCallers();
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        if (parent instanceof ImPOperationInstance) {
            pOperationInstance = (ImPOperationInstance) parent;
        }

        initializeExecutables();
    }

    private void initializeExecutables() {
        // Clearing first means a repeated initialize still leaves at most one entry.
        getExecutableInstances().clear();

        if (directCallExecutable != null) {
            getExecutableInstances().add(directCallExecutable);
        }
    }

}
