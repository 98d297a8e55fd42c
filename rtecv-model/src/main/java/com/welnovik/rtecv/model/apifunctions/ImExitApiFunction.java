package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function leaving an exclusive area.
 */
public class ImExitApiFunction extends ImAbstractExclusiveAreaApiFunction {
}
