/*
 * Pairs one communication signal with the dotted path of the struct leaf it fills, such as ".b.x",
 * as built by ImAbstractComSignalGroup. getName returns the signal's own name, so groupSignal must
 * be non-null when getName is called.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;

@ReportContainmentClass(container = ImAbstractSignal.class, feature = "groupSignals")
@ReportElementName(name = "GroupSignal")
public class ImGroupSignal extends ImObject {

    private final ImAbstractComSignal groupSignal;

    private final String dataElementReferencePath;

    public ImGroupSignal(ImAbstractComSignal groupSignal, String dataElementReferencePath) {
        this.groupSignal = groupSignal;
        this.dataElementReferencePath = dataElementReferencePath;
    }

    public String getDataElementReferencePath() {
        return dataElementReferencePath;
    }

    @Override
    public String getName() {
        return groupSignal.getName();
    }
}
