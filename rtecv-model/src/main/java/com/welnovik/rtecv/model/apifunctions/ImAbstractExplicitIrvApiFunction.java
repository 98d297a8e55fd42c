package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an abstract explicit api function to {@link ImInterRunnableVariable}
 */
public abstract class ImAbstractExplicitIrvApiFunction extends ImAbstractIrvApiFunction {
}
