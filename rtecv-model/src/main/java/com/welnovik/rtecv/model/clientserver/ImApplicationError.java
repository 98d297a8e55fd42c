/*
 * Models one application error read from XML as a code and a name, linked back to the operation
 * instance that contains it. The name doubles as getName(), and toString() builds a slash-joined
 * path from the owning port's interface and the error name, so it depends on initialize having
 * recorded the parent.
 */
package com.welnovik.rtecv.model.clientserver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import javax.xml.bind.annotation.XmlElement;

@ReportContainmentClass(container = ImOperationInstance.class, feature = "applicationErrors")
@ReportElementName(name = "ApplicationError")
public class ImApplicationError extends ImObject implements Initializeable {

    private ImOperationInstance operationInstance;

    @XmlElement(name = "errorCode")
    private String errorCode;

    @XmlElement(name = "errorName")
    private String errorName;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    @Override
    public String getName() {
        return errorName;
    }

    @Override
    public String toString() {
        // Needs a non-null operation instance with a port instance and port interface; an
        // interface printing as If1 and error name E_BUSY give If1/E_BUSY.
        return getOperationInstance().getPortInstance().getPortInterface().toString() + "/" + getName();
    }

    public ImOperationInstance getOperationInstance() {
        return operationInstance;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // A parent of any other type leaves operationInstance unchanged, null if never set.
        if (parent instanceof ImOperationInstance) {
            this.operationInstance = (ImOperationInstance) parent;
        }
    }
}
