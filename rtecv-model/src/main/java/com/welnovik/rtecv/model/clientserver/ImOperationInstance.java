/*
 * Base for operation instances on a port: it holds the application errors and arguments read from
 * XML and, once initialize runs with a port instance as parent, a back-link to that port.
 * ImPOperationInstance and ImROperationInstance call super.initialize before adding their own
 * connection logic, so the back-link is set before their links are resolved.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@ReportContainmentClass(container = ImPortInstance.class, feature = "operationInstances")
@ReportElementName(name = "OperationInstance")
public class ImOperationInstance extends ImObject implements Initializeable {

    private ImPortInstance portInstance;

    @XmlElementWrapper(name = "applicationErrors")
    @XmlElement(name = "applicationError")
    private List<ImApplicationError> applicationErrors = new ArrayList<>();

    /**
     * Both pArgument and rArgument elements map to ImArgumentInstance and land in this single list
     * in document order.
     */
    @XmlElementWrapper(name = "arguments")
    @XmlElements({
            @XmlElement(name = "pArgument", type = ImArgumentInstance.class),
            @XmlElement(name = "rArgument", type = ImArgumentInstance.class) })
    private List<ImArgumentInstance> arguments = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers change this instance.
     */
    public List<ImApplicationError> getApplicationErrors() {
        return applicationErrors;
    }

    public List<ImArgumentInstance> getArguments() {
        return arguments;
    }

    public ImPortInstance getPortInstance() {
        return this.portInstance;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Any other parent type leaves portInstance as it was, null if never set.
        if (parent instanceof ImPortInstance) {
            this.portInstance = (ImPortInstance) parent;
        }
    }
}
