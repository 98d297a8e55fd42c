/*
 * A software component instance read from XML, with separate lists of provided and required ports,
 * exclusive areas and data type mapping sets. initialize records the owning partition when the
 * parent is one and rebuilds the combined ports list from the two typed lists. getPorts therefore
 * stays empty until initialize runs, and it does not follow later changes to the typed lists until
 * initialize runs again. getApiFunctions always returns an empty list here.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;
import com.welnovik.rtecv.model.datatypes.ImDataTypeMappingSet;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportTopLevelClass
@ReportElementName(name = "SwComponent")
public class ImSwComponentInstance extends ImObject implements Initializeable {

    @XmlElement(name = "objectCode")
    private boolean objectCode;

    @XmlElement(name = "componentTypeName")
    private String typeName;

    private ImPartition partition;

    /**
     * Both wrappers use the element name "port", so the wrapper, not the element, decides which
     * list and class an entry goes to.
     */
    @XmlElementWrapper(name = "providePorts")
    @XmlElement(name = "port")
    private List<ImProvidedPortInstance> providePorts = new ArrayList<>();

    @XmlElementWrapper(name = "requirePorts")
    @XmlElement(name = "port")
    private List<ImRequiredPortInstance> requirePorts = new ArrayList<>();

    /**
     * Not mapped to XML. It is built only in initialize, from the two typed lists.
     */
    private List<ImPortInstance> ports = new ArrayList<>();

    @XmlElementWrapper(name = "exclusiveAreas")
    @XmlElement(name = "exclusiveArea")
    private List<ImExclusiveArea> exclusiveAreas = new ArrayList<>();

    @XmlElementWrapper(name = "dataTypeMappingSets")
    @XmlElement(name = "dataTypeMappingSet")
    private List<ImDataTypeMappingSet> dataTypeMappingSets = new ArrayList<>();

    public boolean isObjectCode() {
        return objectCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public ImPartition getPartition() {
        return partition;
    }

    public List<ImProvidedPortInstance> getProvidePorts() {
        return providePorts;
    }

    public List<ImRequiredPortInstance> getRequirePorts() {
        return requirePorts;
    }

    public List<ImPortInstance> getPorts() {
        return ports;
    }

    public List<ImExclusiveArea> getExclusiveAreas() {
        return exclusiveAreas;
    }

    /**
     * Always returns the shared immutable empty list, so adding to the result throws
     * UnsupportedOperationException.
     */
    public List<ImAbstractApiFunction> getApiFunctions() {
        return Collections.emptyList();
    }

    public List<ImDataTypeMappingSet> getDataTypeMappingSets() {
        return dataTypeMappingSets;
    }

    @Override
    public void initialize(final ImIntermediateModel model, final ImObject parent) {
        // Any other parent type leaves partition unchanged, which is null if it was never set.
        if (parent instanceof ImPartition) {
            this.partition = (ImPartition) parent;
        }

        // Clearing before the addAll calls keeps repeated initialize calls from duplicating
        // entries. Provided ports come first, then required ports, each in XML order.
        ports.clear();
        ports.addAll(providePorts);
        ports.addAll(requirePorts);
    }
}
