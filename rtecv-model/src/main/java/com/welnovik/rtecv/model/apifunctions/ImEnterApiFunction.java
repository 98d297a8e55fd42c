package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function entering an exclusive area.
 */
public class ImEnterApiFunction extends ImAbstractExclusiveAreaApiFunction {
}
