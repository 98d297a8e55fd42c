package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

/**
 * Names used to map a detected read API call onto its receiver port.
 */
public interface RteReadApiMapping {

    /**
     * Get the type name of the atomic software component of the {@link ImRVariableDataInstance} that has been detected
     * in the codefragment
     *
     * @return type name of the atomic software component
     */
    String getAsw();

    /**
     * Get the name of the receiver port of the {@link ImRVariableDataInstance} that has been detected in the
     * codefragment
     *
     * @return name of the receiver port
     */
    String getRPort();

    /**
     * Get the name of the VariableDataPrototype of the detected ImRVariableDataInstance.
     */
    String getVariableDataPrototype();
}
