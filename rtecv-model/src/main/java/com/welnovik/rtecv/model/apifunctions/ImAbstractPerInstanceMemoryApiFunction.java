package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an abstract api function for accessing per instance memory.
 */
public abstract class ImAbstractPerInstanceMemoryApiFunction extends ImAbstractApiFunction {
}
