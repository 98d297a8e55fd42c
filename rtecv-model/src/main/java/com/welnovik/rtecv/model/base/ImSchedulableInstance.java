/*
 * Adds nothing to ImBswModuleEntity except its own type.
 */
package com.welnovik.rtecv.model.base;

public class ImSchedulableInstance extends ImBswModuleEntity {

}
