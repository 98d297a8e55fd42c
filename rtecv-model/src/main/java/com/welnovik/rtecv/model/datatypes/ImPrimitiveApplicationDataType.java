/*
 * Concrete application data type adding nothing to the shared source type and category.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ReportElementName;

@ReportElementName(name = "PrimitiveApplicationDataType")
public class ImPrimitiveApplicationDataType extends ImAbstractApplicationDataType {
	
}
