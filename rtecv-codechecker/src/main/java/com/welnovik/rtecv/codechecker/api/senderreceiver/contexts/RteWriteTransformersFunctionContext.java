package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.model.transformer.ImTransformer;

import java.util.List;

/**
 * Utility interface describing the context for write-functions which write to or read from buffer
 *
 */
public interface RteWriteTransformersFunctionContext {

    /**
     * @return connection name
     */
    String getConnectionName();

    /**
     * @return SenderAswc shortName
     */
    String getSenderAswc();

    /**
     * @return SenderSwcp shortName
     */
    String getSenderSwcp();

    /**
     * @return PPort shortName
     */
    String getPPort();

    /**
     * @return variableDataPrototype shortName
     */
    String getVariableDataPrototype();

    /**
     * @return base type of the vdp
     */
    String getBaseType();

    /**
     * @return implementation data type of the vdp
     */
    String getImplDataType();

    /**
     * @return sender partition
     */
    String getSenderPartition();

    /**
     * @return com signal connected to rte connection
     */
    String getComSignal();

    /**
     * @param trans the transformer
     * @return buffer variable name of the given transformer
     */
    String getBufferVariableName(ImTransformer trans);

    /**
     * @param trans the transformer
     * @return buffer length variable name of the given transformer
     */
    String getBufferLengthVariableName(ImTransformer trans);

    /**
     * @return transformer buffer variable declarations with initial values
     */
    List<String> getTransformerBufferVariableDefinitions();

    /**
     * @return list of transformers defined on rte connection
     */
    List<ImTransformer> getTransformers();

    /**
     * @return if the vdp is an array type
     * <br> 'true' if it is an array type
     * <br> 'false' otherwise
     */
    boolean isArrayDataType();

    /**
     * @return if the vdp is a record type
     * <br> 'true' if it is a record type
     * <br> 'false' otherwise
     */
    boolean isRecordDataType();

    /**
     * @return if the error handling is enabled
     * <br> 'true' if enabled
     * <br> 'false' otherwise
     */
    boolean isErrorHandlingEnabled();

    /**
     * @return if the communication is XF based
     * <br> 'true' if xf based
     * <br> 'false' otherwise
     */
    boolean isComXf();

    /**
     * @return if the communication is an inter partition communication
     * <br> 'true' if it is a inter partition communication
     * <br> 'false' otherwise
     */
    boolean isInterPartition();

    /**
     * @return task of the bsw partition
     */
    String getBswOsTask();

    /**
     * @return bsw partition shortName
     */
    String getBswPartition();

    /**
     * @return partition suffix
     */
    String getPartitionSuffix();

    /**
     * @return if communication is inter core
     */
    boolean isInterCore();

}
