/*
 * Models a module instance whose schedulable entities and API functions are not read directly from
 * XML. They are derived in initialize from the scheduler name prefixes held in bsnps. Both derived
 * lists are empty until initialize runs, and each call rebuilds them from scratch.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportElementName(name = "BswModule")
public class ImBswModuleInstance extends ImSwComponentInstance {

    @XmlElement(name = "ASR31SchMExclusiveAreaAPISupport")
    private boolean aSR31SchMExclusiveAreaAPISupport;

    @XmlElementWrapper(name = "bsnps")
    @XmlElement(name = "bsnp")
    private List<ImBswSchedulerNamePrefix> bsnps = new ArrayList<>();

    private List<ImSchedulableInstance> schedulables = new ArrayList<>();

    private List<ImAbstractApiFunction> apiFunctions = new ArrayList<>();

    // getters

    public boolean isASR31SchMExclusiveAreaAPISupport() {
        return aSR31SchMExclusiveAreaAPISupport;
    }

    public List<ImSchedulableInstance> getSchedulables() {
        return schedulables;
    }

    @Override
    public List<ImAbstractApiFunction> getApiFunctions() {
        return apiFunctions;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        super.initialize(model, parent);
        schedulables.clear();
        // Flattens every prefix's entities in prefix order and drops repeats with distinct, which
        // uses equals. Only ImSchedulableInstance objects are kept. Example: prefix A holds S1 and
        // C1, prefix B holds S1 and S2; if only the S entries are schedulable, the result is [S1,
        // S2].
        schedulables.addAll(bsnps.stream()
                .flatMap(bsnp -> bsnp.getBswModuleEntities().stream())
                .distinct()
                .filter(b -> b instanceof ImSchedulableInstance)
                .map(s -> (ImSchedulableInstance) s)
                .collect(Collectors.toList()));
        apiFunctions.clear();
        // Concatenates every prefix's API functions in prefix order. Unlike the schedulables, no
        // distinct step runs here, so a function listed under two prefixes appears twice.
        apiFunctions.addAll(bsnps.stream()
                .map(ImBswSchedulerNamePrefix::getApiFunctions)
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
    }
}
