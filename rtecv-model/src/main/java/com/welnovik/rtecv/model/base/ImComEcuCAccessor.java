/*
 * Holds four container lists bound from XML: received and transmitted, each for signals and for
 * signal groups. It also holds a flag for multiple Com instances, and only the flag has a getter.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@ReportInternalClass
public class ImComEcuCAccessor extends ImObject {

    /**
     * Starts null at construction, unlike the other model lists here, which start as empty lists.
     * The rx and tx lists share an element name, so only the wrapper tells them apart.
     */
    @XmlElementWrapper(name = "rxSignalGroupInfos")
    @XmlElement(name = "signalGroupContainer")
    private List<ImComSignalContainer> rxSignalGroupInfos;

    @XmlElementWrapper(name = "txSignalGroupInfos")
    @XmlElement(name = "signalGroupContainer")
    private List<ImComSignalContainer> txSignalGroupInfos;

    @XmlElementWrapper(name = "rxSignalInfos")
    @XmlElement(name = "signalContainer")
    private List<ImComSignalContainer> rxSignalInfos;

    @XmlElementWrapper(name = "txSignalInfos")
    @XmlElement(name = "signalContainer")
    private List<ImComSignalContainer> txSignalInfos;

    @XmlElement(name = "multipleComInstances")
    private boolean multipleComInstances;

    public boolean isMultipleComInstances() {
        return multipleComInstances;
    }
}
