/*
 * Model type with no fields of its own, declared for reporting as contained in a port instance's
 * modeDeclarationGroupInstances feature.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;

@ReportContainmentClass(container = ImPortInstance.class, feature = "modeDeclarationGroupInstances")
@ReportElementName(name = "ModeDeclarationGroupInstance")
public class ImModeDeclarationGroupInstance extends ImObject {
}
