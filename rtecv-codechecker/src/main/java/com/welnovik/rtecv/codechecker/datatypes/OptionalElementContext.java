package com.welnovik.rtecv.codechecker.datatypes;

import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

/**
 * Context for pattern dumps required for the RTE_IsAvailable/RTE_SetAvailable implementations.
 */
public class OptionalElementContext {

    /**
     * Both references are fixed at construction, so one context always describes a single element
     * of a single struct.
     */
    private final ImStructUnionImplementationDataType datatype;
    private final ImSubElement element;

    /**
     * Constructor for OptionalElementContext class.
     *
     * @param datatype The datatype.
     * @param element The optional element.
     */
    public OptionalElementContext(ImStructUnionImplementationDataType datatype, ImSubElement element) {
        this.datatype = datatype;
        this.element = element;
    }

    /**
     * Gets the name of the structure.
     *
     * @return the name of the structure.
     */
    public String getNameStructure() {
        return this.datatype.getName();
    }

    /**
     * Gets the name of the element in the structure.
     *
     * @return the name of the element.
     */
    public String getNameElement() {
        return this.element.getName();
    }

    /**
     * Gets the index of the associated bitfield of the element.
     *
     * @return the index of the associated bitfield of the element.
     */
    public int getIndexBitfield() {
        // The flag byte is the optional index divided by 8. For example, index 11 lands in byte 1.
        return this.element.getOptionalElementIndex() / Byte.SIZE;
    }

    /**
     * Gets the index within the bitfield of the element.
     *
     * @return the index within the bitfield of the element.
     */
    public int getIndexPosition() {
        // The bit inside that byte is the index modulo 8. For example, index 11 gives bit 3 of
        // byte 1.
        return this.element.getOptionalElementIndex() % Byte.SIZE;
    }
}
