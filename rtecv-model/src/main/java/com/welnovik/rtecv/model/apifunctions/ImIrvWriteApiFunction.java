package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an API function for a {@link ImRunnableInstance} which explicitly writes the given parameter to the
 * {@link ImInterRunnableVariable}.
 */
public class ImIrvWriteApiFunction extends ImAbstractExplicitIrvApiFunction {
}
