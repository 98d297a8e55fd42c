package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an abstract trigger API function
 */
abstract class ImAbstractTriggerApiFunction extends ImAbstractApiFunction {
}
