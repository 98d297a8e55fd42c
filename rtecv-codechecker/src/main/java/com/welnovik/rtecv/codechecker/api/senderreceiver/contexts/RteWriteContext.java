package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;

/**
* Utility interface describing the context for write functions
*
*/
public interface RteWriteContext {

    /**
     * @return SenderAswc shortName
     */
    String getSenderAswc();

    /**
     * @return PPort shortName
     */
    String getPPort();

    /**
     * @return variableDataPrototype shortName
     */
    String getVariableDataPrototype();

    /**
     * @return connection name
     */
    String getConnectionName();

    /**
     * @return PVariableDataInstance
     */
    ImPVariableDataInstance getPvdi();
}
