/*
 * Models an atomic component instance that JAXB fills from XML: inter-runnable variables,
 * runnables, API functions, per-instance memories in two flavours, and referenced data types. The
 * apis list is polymorphic, so the element tag in the XML decides which API function subclass is
 * created. After unmarshalling, initialize must run. It merges the AR-typed and C-typed
 * per-instance memories into one list that callers read through getPerInstanceMemories. Getters
 * return the live lists, so changes callers make through them change the model itself.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImAsynchronousCallApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImDReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImEnterApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImExitApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIFeedbackApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIInvalidateApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIReadRefApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIStatusApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIWriteApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIWriteRefApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImImplicitPimApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvIReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvIWriteApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvIWriteRefApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvWriteApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImRteIrTriggerAPIFunction;
import com.welnovik.rtecv.model.apifunctions.ImRteTriggerAPIFunction;
import com.welnovik.rtecv.model.apifunctions.ImSendWriteApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImSynchronousCallApiFunction;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "atomicSwc")
public class ImAtomicSwComponentInstance extends ImSwComponentInstance {

    /**
     * The XML wrapper is named explicitInterRunnableVariables, and each interRunnableVariable
     * child inside it becomes one entry, in document order.
     */
    @XmlElementWrapper(name = "explicitInterRunnableVariables")
    @XmlElement(name = "interRunnableVariable")
    private List<ImInterRunnableVariable> interRunnableVariables = new ArrayList<>();

    @XmlElementWrapper(name = "runnables")
    @XmlElement(name = "runnable")
    private List<ImRunnableInstance> runnables = new ArrayList<>();

    /**
     * Each listed tag maps to one concrete ImAbstractApiFunction subclass, and JAXB picks the
     * class from the element name. A new API function type needs its own entry here before its XML
     * elements can land in this list. The tag names must match the XML exactly.
     */
    @XmlElementWrapper(name = "apis")
    @XmlElements({
            @XmlElement(name = "callSynchronousAPIFunction", type = ImSynchronousCallApiFunction.class),
            @XmlElement(name = "callAsynchronousAPIFunction", type = ImAsynchronousCallApiFunction.class),
            @XmlElement(name = "enterAPIFunction", type = ImEnterApiFunction.class),
            @XmlElement(name = "exitAPIFunction", type = ImExitApiFunction.class),
            @XmlElement(name = "irvReadAPIFunction", type = ImIrvReadApiFunction.class),
            @XmlElement(name = "irvWriteAPIFunction", type = ImIrvWriteApiFunction.class),
            @XmlElement(name = "irvIReadAPIFunction", type = ImIrvIReadApiFunction.class),
            @XmlElement(name = "irvIWriteAPIFunction", type = ImIrvIWriteApiFunction.class),
            @XmlElement(name = "irvIWriteRefAPIFunction", type = ImIrvIWriteRefApiFunction.class),
            @XmlElement(name = "readAPIFunction", type = ImReadApiFunction.class),
            @XmlElement(name = "writeAPIFunction", type = ImSendWriteApiFunction.class),
            @XmlElement(name = "dReadAPIFunction", type = ImDReadApiFunction.class),
            @XmlElement(name = "iReadAPIFunction", type = ImIReadApiFunction.class),
            @XmlElement(name = "iReadRefAPIFunction", type = ImIReadRefApiFunction.class),
            @XmlElement(name = "iWriteAPIFunction", type = ImIWriteApiFunction.class),
            @XmlElement(name = "iWriteRefAPIFunction", type = ImIWriteRefApiFunction.class),
            @XmlElement(name = "iInvalidateAPIFunction", type = ImIInvalidateApiFunction.class),
            @XmlElement(name = "iFeedbackAPIFunction", type = ImIFeedbackApiFunction.class),
            @XmlElement(name = "iStatusAPIFunction", type = ImIStatusApiFunction.class),
            @XmlElement(name = "pimAPIFunction", type = ImImplicitPimApiFunction.class),
            @XmlElement(name = "irTriggerAPIFunction", type = ImRteIrTriggerAPIFunction.class),
            @XmlElement(name = "triggerAPIFunction", type = ImRteTriggerAPIFunction.class),

    })
    private List<ImAbstractApiFunction> apiFunctions = new ArrayList<>();

    /**
     * Stays at the Java default of false when the XML has no supportsMultipleInstantiation
     * element.
     */
    @XmlElement(name = "supportsMultipleInstantiation")
    private boolean supportsMultipleInstantiation;

    @XmlElementWrapper(name = "cTypedPerInstanceMemorys")
    @XmlElement(name = "cTypedPerInstanceMemory")
    private List<ImPerInstanceMemory> cTypedPerInstanceMemories = new ArrayList<>();

    @XmlElementWrapper(name = "arTypedPerInstanceMemorys")
    @XmlElement(name = "arTypedPerInstanceMemory")
    private List<ImPerInstanceMemory> arTypedPerInstanceMemories = new ArrayList<>();

    /**
     * Derived list with no XML annotation of its own; initialize fills it from the two typed lists
     * above.
     */
    private List<ImPerInstanceMemory> perInstanceMemories = new ArrayList<>();

    /**
     * With XmlIDREF, each dataTypeRef element holds only an ID. JAXB resolves it to the
     * ImImplementationDataType object carrying that ID elsewhere in the same document.
     */
    @XmlElementWrapper(name = "includedDataTypeSets")
    @XmlElement(name = "dataTypeRef")
    @XmlIDREF
    private List<ImImplementationDataType> includedDataTypeSets = new ArrayList<>();

    /**
     * Returns the list read from the apis wrapper itself, not a copy.
     */
    @Override
    public List<ImAbstractApiFunction> getApiFunctions() {
        return apiFunctions;
    }

    public List<ImRunnableInstance> getRunnables() {
        return runnables;
    }

    public List<ImInterRunnableVariable> getInterRunnableVariables() {
        return interRunnableVariables;
    }

    public boolean isSupportsMultipleInstantiation() {
        return supportsMultipleInstantiation;
    }

    public List<ImPerInstanceMemory> getPerInstanceMemories() {
        return perInstanceMemories;
    }

    public List<ImImplementationDataType> getIncludedDataTypeSets() {
        return includedDataTypeSets;
    }

    /**
     * Runs the superclass initialization first, then rebuilds the merged per-instance memory list.
     * The list is cleared before refilling, so a second call does not double the entries. AR-typed
     * memories come before C-typed ones and duplicates are not removed: two AR-typed and one
     * C-typed entry give three entries, with the two AR-typed ones first.
     */
    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        super.initialize(model, parent);
        perInstanceMemories.clear();
        perInstanceMemories.addAll(arTypedPerInstanceMemories);
        perInstanceMemories.addAll(cTypedPerInstanceMemories);
    }
}
