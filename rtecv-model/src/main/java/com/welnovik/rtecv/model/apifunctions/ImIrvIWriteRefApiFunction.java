package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function for a {@link ImRunnableInstance} which implicitly writes to the associated
 * {@link ImInterRunnableVariable} by reference.
 */
public class ImIrvIWriteRefApiFunction extends ImAbstractImplicitIrvApiFunction {

}
