package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function to implicitly access per instance memory.
 */
public class ImImplicitPimApiFunction extends ImAbstractPerInstanceMemoryApiFunction {
}
