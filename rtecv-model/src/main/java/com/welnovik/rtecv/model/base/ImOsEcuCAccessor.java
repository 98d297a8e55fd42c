/*
 * Holds the two OS-section flags of the ECUC configuration, which are read from XML elements. Each
 * flag stays false when its element is absent, because that is the Java default for the fields.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImOsEcuCAccessor extends ImObject {

    @XmlElement
    private boolean allInternalOsResource;

    @XmlElement
    private boolean allOsSpinlockLockMethodLockAllInterrupts;

    public ImOsEcuCAccessor() {
        // To allow the JAXB to run
    }

    public boolean isAllInternalOsResource() {
        return allInternalOsResource;
    }

    public boolean isAllOsSpinlockLockMethodLockAllInterrupts() {
        return allOsSpinlockLockMethodLockAllInterrupts;
    }
}
