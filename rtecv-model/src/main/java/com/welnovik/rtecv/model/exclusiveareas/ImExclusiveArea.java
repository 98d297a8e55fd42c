/*
 * Models an exclusive area read from XML. JAXB fills the configured mechanism and two lists of
 * executables, both resolved from ID references. initialize then derives the other two fields. It
 * sets the owner link when the parent is a software component instance, and it makes the
 * executables list the union of both reference lists. Until initialize has run, getExecutables
 * returns an empty list and getSwComponentInstance returns null.
 */
package com.welnovik.rtecv.model.exclusiveareas;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "exclusiveAreas")
@ReportElementName(name = "ExclusiveArea")
public class ImExclusiveArea extends ImObject implements Initializeable {

    /**
     * Set only by initialize, from the parent. It keeps its earlier value when the parent is not
     * an ImSwComponentInstance.
     */
    private ImSwComponentInstance swComponentInstance;

    @XmlElement(name = "configuredDataConsistencyMechanism")
    private ExclusiveAreaDataConsistencyMechanismType implementationMechanism;

    @XmlElementWrapper(name = "canEnterExecutableInstances")
    @XmlElement(name = "executableRef")
    @XmlIDREF
    private List<ImExecutableInstance> canEnterExecutables = new ArrayList<>();

    @XmlElementWrapper(name = "runsInsideExecutableInstances")
    @XmlElement(name = "executableRef")
    @XmlIDREF
    private List<ImExecutableInstance> runsInsideExecutables = new ArrayList<>();

    /**
     * Derived list: the canEnterExecutables entries followed by the runsInsideExecutables entries.
     * Duplicates are kept, so an executable named in both lists appears twice.
     */
    private List<ImExecutableInstance> executables = new ArrayList<>();

    /**
     * @return the implementationMechanism
     */
    public ExclusiveAreaDataConsistencyMechanismType getImplementationMechanism() {
        return implementationMechanism;
    }

    /**
     * @return all executables that access this exclusive area
     */
    public List<ImExecutableInstance> getExecutables() {
        return executables;
    }

    /**
     * @return the swComponentInstance
     */
    public ImSwComponentInstance getSwComponentInstance() {
        return swComponentInstance;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        if (parent instanceof ImSwComponentInstance) {
            swComponentInstance = (ImSwComponentInstance) parent;
        }

        // Clearing first lets initialize run again without appending the same references a second
        // time.
        executables.clear();
        executables.addAll(canEnterExecutables);
        executables.addAll(runsInsideExecutables);
    }

}
