/*
 * Base accessors that BufferRead, BufferWrite and HandleBuffer extend: three data-type shape flags
 * and two type names as strings.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

public interface Buffer {
    public boolean isRecordDataType();

    public String getVariableDataPrototype();

    public boolean isArrayDataType();

    public String getImplDataType();

    public boolean isPointerDataType();
}
