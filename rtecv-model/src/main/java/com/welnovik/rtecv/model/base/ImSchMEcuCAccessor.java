/*
 * A read-only holder for two scheduling settings read from XML, with no logic beyond getters.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImSchMEcuCAccessor extends ImObject {

    /**
     * Defaults to ABSOLUTE when the XML leaves the element out.
     */
    @XmlElement(name = "schMOsScheduleTableActivationMechanism")
    private ImScheduleTableActivationMechanism schMOsScheduleTableActivationMechanism = ImScheduleTableActivationMechanism.ABSOLUTE;

    /**
     * With no name given, the XML element name defaults to the field name, schMVersionAPIUsed. It
     * is false when absent.
     */
    @XmlElement
    private boolean schMVersionAPIUsed;

    public ImScheduleTableActivationMechanism getSchMOsScheduleTableActivationMechanism() {
        return schMOsScheduleTableActivationMechanism;
    }

    public boolean isSchMVersionAPIUsed() {
        return schMVersionAPIUsed;
    }
}
