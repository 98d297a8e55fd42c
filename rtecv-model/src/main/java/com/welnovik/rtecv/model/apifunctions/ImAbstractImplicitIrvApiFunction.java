package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an abstract implicit api function to {@link ImInterRunnableVariable}
 */
public abstract class ImAbstractImplicitIrvApiFunction extends ImAbstractIrvApiFunction {
}
