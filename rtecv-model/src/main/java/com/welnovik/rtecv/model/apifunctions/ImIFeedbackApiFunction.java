package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit feedback RTE API function.
 */
public class ImIFeedbackApiFunction extends ImAbstractImplicitSenderReceiverApiFunction {
}
