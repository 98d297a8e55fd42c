package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents a schedule manager API function leaving an exclusive area.
 */
public class ImSchMExitApiFunction extends ImAbstractExclusiveAreaApiFunction {
}
