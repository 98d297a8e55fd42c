package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

/**
 * Values describing a detected read access whose data passes through transformers.
 */
public interface RteReadTransformersContext {

    /**
     * Get the type name of the atomic software component of the detected {@link ImRVariableDataInstance}
     *
     * @return type name of the atomic software component
     */
    String getAsw();

    /**
     * Get the name of the receiver port of the detected {@link ImRVariableDataInstance}
     *
     * @return name of the receiver port
     */
    String getRPort();

    /**
     * Get the name of the VariableDataPrototype of the detected {@link ImRVariableDataInstance}
     *
     * @return name of the VariableDataPrototype
     */
    String getVariableDataPrototype();

    /**
     * Get the C base type name of the detected {@link ImImplementationDataType}
     *
     * @return C base type name of the detected {@link ImImplementationDataType}
     */
    String getBaseType();

    /**
     * Get C type name of the detected {@link ImImplementationDataType}
     *
     * @return C type name of the detected {@link ImImplementationDataType}
     */
    String getImplDataType();

    /**
     * Get true if error handling is enabled for the transformers, otherwise false.
     */
    boolean isErrorHandlingEnabled();

    /**
     * Get true if the data type is an array, otherwise false.
     */
    boolean isArrayDataType();

    /**
     * Get true if the connection is inter partition, otherwise false.
     */
    boolean isInterPartition();

    /**
     * Get true if the connection crosses cores, otherwise false.
     */
    boolean isInterCore();
}
