package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an inter-runnable trigger API function.
 */
public class ImRteIrTriggerAPIFunction extends ImAbstractTriggerApiFunction {
}
