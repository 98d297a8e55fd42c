package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function for a {@link ImRunnableInstance} which implicitly reads the value of the associated
 * {@link ImInterRunnableVariable}.
 */
public class ImIrvIReadApiFunction extends ImAbstractImplicitIrvApiFunction {
}
