package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit RTE API function for reading through an {@link ImRPort}.
 */

public class ImIReadApiFunction extends ImAbstractImplicitReceiverApiFunction {
}
