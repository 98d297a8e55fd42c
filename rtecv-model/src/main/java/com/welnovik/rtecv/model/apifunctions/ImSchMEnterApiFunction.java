package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents a schedule manager API function entering an exclusive area.
 */
public class ImSchMEnterApiFunction extends ImAbstractExclusiveAreaApiFunction {
}
