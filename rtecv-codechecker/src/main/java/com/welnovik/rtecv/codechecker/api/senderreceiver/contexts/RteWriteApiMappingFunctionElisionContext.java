package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

/**
 * Utility interface describing the context required for implicit write api mapping functions
 *
 */
public interface RteWriteApiMappingFunctionElisionContext extends RteWriteContext {

    /**
     * @return if the generated function should be elided/deactivated
     * <br> 'true' if the api mapping function should be elided
     * <br> 'false' if the function should be implemented normally
     */
    boolean isElided();

    /**
     * @return if the targeted writer buffer is not required and can be bypassed completely
     */
    boolean isOptimizedHandleBufferUsageForExplicitToImplicitConnection();
}
