package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

/**
 * Names and flags used to check a read API mapping that may be elided.
 */
public interface RteReadApiMappingFunctionElision {

    /**
     * Get the type name of the atomic software component of the detected
     * {@link com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance}
     *
     * @return type name of the atomic software component
     */
    String getAsw();

    /**
     * Get the name of the receiver port of the detected
     * {@link com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance}
     *
     * @return name of the receiver port
     */
    String getRPort();

    /**
     * Get the name of the receiving software component prototype.
     */
    String getReceiverSwcp();

    /**
     * Get the name of the VariableDataPrototype of the detected
     * {@link com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance}
     *
     * @return name of the VariableDataPrototype
     */
    String getVariableDataPrototype();

    /**
     * Get the elided flag.
     *
     * @return elided flag
     */
    boolean isElided();

    /**
     * Get the inter Partition flag of the detected {@link com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance}
     *
     * @return inter Partition flag
     */
    boolean isInterPartition();

    /**
     * Get the inter core flag of the detected ImRVariableDataInstance.
     */
    boolean isInterCore();

    /**
     * Get whether an optimization is used or not.
     *
     * @return True if the optimization is used otherwise false.
     */
    boolean isOptimizedHandleBufferUsageForImplicitToExplicitConnection();
}
