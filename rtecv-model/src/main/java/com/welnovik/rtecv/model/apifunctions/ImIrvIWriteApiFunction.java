package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function for a {@link ImRunnableInstance} which implicitly writes a value to the associated
 * {@link ImInterRunnableVariable}.
 */
public class ImIrvIWriteApiFunction extends ImAbstractImplicitIrvApiFunction {
}
