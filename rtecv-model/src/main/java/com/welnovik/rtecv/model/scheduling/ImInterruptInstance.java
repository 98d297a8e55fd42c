/*
 * Subclass of ImBswModuleEntity that adds no fields or methods.
 */
package com.welnovik.rtecv.model.scheduling;

import com.welnovik.rtecv.model.base.ImBswModuleEntity;

public class ImInterruptInstance extends ImBswModuleEntity {

}
