/*
 * Model type with no fields of its own, declared for reporting as contained in a software
 * component instance's perInstanceMemories feature.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;

@ReportContainmentClass(container = ImSwComponentInstance.class, feature = "perInstanceMemories")
@ReportElementName(name = "PerInstanceMemorie")
public class ImPerInstanceMemory extends ImObject {
}
