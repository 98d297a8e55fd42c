package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

/**
 * Values describing a detected read access to a receiver port.
 */
public interface RteReadContext {

    /**
     * Get the type name of the atomic software component of the detected {@link ImRVariableDataInstance}
     *
     * @return type name of the atomic software component
     */
    String getAsw();

    /**
     * Get the C base type name of the detected {@link ImImplementationDataType} of
     * {@link ImRVariableDataInstance}.
     *
     * @return C base type name of the detected {@link ImImplementationDataType}
     */
    String getBaseType();

    /**
     * Get C type name of the detected {@link ImImplementationDataType} of {@link ImRVariableDataInstance}.
     *
     * @return C type name of the detected {@link ImImplementationDataType}
     */
    String getImplDataType();

    /**
     * Get true if data type is array otherwise false.
     *
     * @return true, if data type is array otherwise false
     */
    boolean isArrayDataType();

    /**
     * Get true if inter partition otherwise false.
     *
     * @return true, if inter partition otherwise false
     */
    boolean isInterPartition();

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
     * Get true if the connection crosses cores, otherwise false.
     */
    boolean isInterCore();
}
