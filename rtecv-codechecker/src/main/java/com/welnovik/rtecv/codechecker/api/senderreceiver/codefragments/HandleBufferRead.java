package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

/**
 * Read handle buffer adding a sharing flag, a differing receiver data type flag, an Asw name and
 * the R port.
 */
public interface HandleBufferRead extends HandleBuffer {
    public boolean isSenderDataHandleBufferShared();

    public boolean isDifferentReceiverDataType();

    public String getAsw();

    public String getRPort();

}
