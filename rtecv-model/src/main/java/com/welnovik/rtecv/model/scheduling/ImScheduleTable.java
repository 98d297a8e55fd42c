/*
 * A schedule table read from XML with a flag and a tick offset. Its activation mechanism is not
 * stored but taken from the model during initialize, so getActivationMechanism returns null until
 * then.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import javax.xml.bind.annotation.XmlElement;

@ReportTopLevelClass
@ReportElementName(name = "ScheduleTable")
public class ImScheduleTable extends ImObject implements Initializeable {

    @XmlElement(name = "isSchMScheduleTable")
    private boolean isSchMScheduleTable;

    @XmlElement
    private int offsetInTicks;

    private ImScheduleTableActivationMechanism activationMechanism;

    public ImScheduleTableActivationMechanism getActivationMechanism() {
        return activationMechanism;
    }

    public int getOffsetInTicks() {
        return offsetInTicks;
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // The flag picks one of two model-wide settings. A SchM table uses the SchM mechanism and
        // any other table uses the RTE one, so all tables of one kind share the same value.
        this.activationMechanism = isSchMScheduleTable ? model.getSchMOsScheduleTableActivationMechanism()
                : model.getRteOsScheduleTableActivationMechanism();
    }

}
