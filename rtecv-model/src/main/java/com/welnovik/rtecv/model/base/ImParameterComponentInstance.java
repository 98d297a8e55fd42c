/*
 * Software component instance subtype that adds no state, only its report element name.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ReportElementName;

@ReportElementName(name = "ParameterComponentInstance")
public class ImParameterComponentInstance extends ImSwComponentInstance {
}
