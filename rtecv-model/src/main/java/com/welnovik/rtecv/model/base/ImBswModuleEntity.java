/*
 * Executable instance labelled Schedulable in reports; declares nothing of its own.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ReportElementName;

@ReportElementName(name = "Schedulable")
public class ImBswModuleEntity extends ImExecutableInstance {

}
