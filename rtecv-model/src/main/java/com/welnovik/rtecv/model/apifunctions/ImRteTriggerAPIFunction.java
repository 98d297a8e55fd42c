package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents a trigger API function.
 */
public class ImRteTriggerAPIFunction extends ImAbstractTriggerApiFunction {
}
