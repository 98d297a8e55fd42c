package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit RTE API function to invalidate a data element.
 */
public class ImIInvalidateApiFunction extends ImAbstractImplicitSenderReceiverApiFunction {
}
