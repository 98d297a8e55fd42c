/*
 * Groups module entities and SchM enter and exit API functions under one scheduler name prefix,
 * read from XML. The element name picks the concrete class, choosing from three entity types and
 * two API function types. ImBswModuleInstance.initialize flattens these lists across all of a
 * module's prefixes, so the classes created here decide what reaches the module's schedulables and
 * API functions.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImSchMEnterApiFunction;
import com.welnovik.rtecv.model.apifunctions.ImSchMExitApiFunction;
import com.welnovik.rtecv.model.scheduling.ImBswCalledInstance;
import com.welnovik.rtecv.model.scheduling.ImInterruptInstance;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

@ReportInternalClass
public class ImBswSchedulerNamePrefix extends ImObject {

    /**
     * The concrete class created per tag decides whether ImBswModuleInstance.initialize later
     * keeps the entity, since it keeps only ImSchedulableInstance objects.
     */
    @XmlElementWrapper(name = "bswModuleEntities")
    @XmlElements({
            @XmlElement(name = "bswCalledInstance", type = ImBswCalledInstance.class),
            @XmlElement(name = "bswInterruptInstance", type = ImInterruptInstance.class),
            @XmlElement(name = "bswSchedulableInstance", type = ImSchedulableInstance.class)
    })
    private List<ImBswModuleEntity> bswModuleEntities = new ArrayList<>();

    @XmlElementWrapper(name = "apis")
    @XmlElements({
            @XmlElement(name = "schMEnterAPIFunction", type = ImSchMEnterApiFunction.class),
            @XmlElement(name = "schMExitAPIFunction", type = ImSchMExitApiFunction.class)
    })
    private List<ImAbstractApiFunction> apiFunctions = new ArrayList<>();

    /**
     * Returns the live list; ImBswModuleInstance copies its elements into its own aggregate during
     * initialize.
     */
    public List<ImAbstractApiFunction> getApiFunctions() {
        return apiFunctions;
    }

    public List<ImBswModuleEntity> getBswModuleEntities() {
        return bswModuleEntities;
    }
}
