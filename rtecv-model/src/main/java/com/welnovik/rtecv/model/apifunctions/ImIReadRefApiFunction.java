package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit RTE API function for reading by reference through an {@link ImRPort}.
 */

public class ImIReadRefApiFunction extends ImAbstractImplicitReceiverApiFunction {
}
