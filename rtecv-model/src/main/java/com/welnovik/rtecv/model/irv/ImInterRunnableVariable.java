/*
 * Models an inter-runnable variable of an atomic component instance and works out which runnables
 * read it and which write it. The data type is resolved from XML by ID reference, and the
 * component link comes from the parent passed to initialize. The reader and writer lists are built
 * by scanning the component's read or write API functions that point to this variable and are not
 * forced unconnected, then collecting their runnables. Both lists and toString depend on the
 * component link being set first.
 */
package com.welnovik.rtecv.model.irv;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.apifunctions.ImAbstractIrvApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvReadApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImIrvWriteApiFunction;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.util.ApiFunctionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "interRunnableVariables")
@ReportElementName(name = "InterRunnableVariable")
public class ImInterRunnableVariable extends ImObject implements Initializeable {

    private ImAtomicSwComponentInstance swComponentInstance;

    @XmlElement(name = "implementationDataTypeRef")
    @XmlIDREF
    private ImImplementationDataType dataType;

    /**
     * Filled only by initialize. The getter returns this same list object, so callers share it
     * with the model.
     */
    private List<ImRunnableInstance> readingRunnables = new ArrayList<>();
    private List<ImRunnableInstance> writingRunnables = new ArrayList<>();

    public ImImplementationDataType getDataType() {
        return dataType;
    }

    /**
     * Keeps the component's API functions of the given class that reference this variable by
     * equals and are not forced unconnected, flattens their runnables and drops repeats. For
     * example, two write functions on this variable that share runnable R yield R once. It needs
     * swComponentInstance set, otherwise the first call throws NullPointerException.
     */
    private List<ImRunnableInstance> getRunnables(Class<? extends ImAbstractIrvApiFunction> irvAPIFunctionClass) {

        return ApiFunctionUtils.getApiFunctions(getSwComponentInstance().getApiFunctions(), irvAPIFunctionClass)
        .stream()
        .filter(api -> Objects.equals(this, api.getInterRunnableVariable()))
        .filter(api -> !api.isForceUnconnected())
        .flatMap(api -> api.getRunnables().stream())
        .distinct()
        .collect(Collectors.toList());

    }

    public List<ImRunnableInstance> getReadingRunnables() {
        return this.readingRunnables;
    }

    public List<ImRunnableInstance> getWritingRunnables() {
        return this.writingRunnables;
    }

    @Override
    public String toString() {
        // Builds text such as component/name from the component's own toString, so it also needs
        // the component link set.
        return getSwComponentInstance().toString() + "/" + getName();
    }

    /**
     * @return the swComponentInstance
     */
    public ImAtomicSwComponentInstance getSwComponentInstance() {
        return swComponentInstance;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // A parent that is not an atomic component instance leaves the earlier link in place, and
        // the lookups below need that link to exist.
        if (parent instanceof ImAtomicSwComponentInstance) {
            this.swComponentInstance = (ImAtomicSwComponentInstance) parent;
        }
        // Each step clears its own list before refilling it, so calling initialize again does not
        // duplicate entries.
        initializeReadingRunnables();
        initializeWritingRunnables();
    }

    private void initializeWritingRunnables() {
        this.writingRunnables.clear();
        writingRunnables.addAll(getRunnables(ImIrvWriteApiFunction.class));
    }

    private void initializeReadingRunnables() {
        this.readingRunnables.clear();
        readingRunnables.addAll(getRunnables(ImIrvReadApiFunction.class));
    }

}
