package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function for a {@link ImRunnableInstance} which explicitly reads the value of the
 * {@link ImInterRunnableVariable}.
 */
public class ImIrvReadApiFunction extends ImAbstractExplicitIrvApiFunction {
}
