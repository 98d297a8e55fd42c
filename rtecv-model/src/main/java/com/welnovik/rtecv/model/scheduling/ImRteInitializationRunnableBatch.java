/*
 * Adds no state to ImObject. Its annotations name it for reports and declare it contained in a
 * partition under rteInitializationRunnableBatchValues.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImPartition;

@ReportContainmentClass(container = ImPartition.class, feature = "rteInitializationRunnableBatchValues")
@ReportElementName(name = "RteInitializationRunnableBatchValue")
public class ImRteInitializationRunnableBatch extends ImObject {

}
