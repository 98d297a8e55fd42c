/*
 * A port that requires, adding nothing beyond ImPortInstance except its report name.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ReportElementName;

@ReportElementName(name = "RequirePort")
public class ImRequiredPortInstance extends ImPortInstance {

}
