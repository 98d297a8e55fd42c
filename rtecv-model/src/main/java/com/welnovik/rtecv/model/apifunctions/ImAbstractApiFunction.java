/*
 * Base of every API function in the model, filled in by JAXB from XML; it holds a forceUnconnected
 * flag and a list of executables, each referenced by XML ID. getRunnables derives its result from
 * getExecutables, so both keep the same order.
 */
package com.welnovik.rtecv.model.apifunctions;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportElementName(name = "ApiFunction")
@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "apiFunctions")
public abstract class ImAbstractApiFunction extends ImObject {

    // ------------------------------------------------------------------------
    // Section methods
    // ------------------------------------------------------------------------

    public boolean isForceUnconnected() {
        // A primitive boolean, so this is false when the XML has no forceUnconnected element.
        return forceUnconnected;
    }

    public List<ImRunnableInstance> getRunnables() {
        // Builds a fresh list on each call, keeping only runnable instances in their order; e.g.
        // [runnable A, executable B, runnable C] gives [A, C].
        return getExecutables().stream().filter(executable -> executable instanceof ImRunnableInstance)
                .map(executable -> (ImRunnableInstance) executable).collect(Collectors.toList());
    }

    public List<ImExecutableInstance> getExecutables() {
        // Returns the field itself, not a copy.
        return executables;
    }

    // ------------------------------------------------------------------------
    // Section variables
    // ------------------------------------------------------------------------

    @XmlElement(name = "forceUnconnected")
    private boolean forceUnconnected;

    @XmlElementWrapper(name = "executables")
    @XmlElement(name = "executableRef")
    @XmlIDREF
    private List<ImExecutableInstance> executables = new ArrayList<ImExecutableInstance>();

}
