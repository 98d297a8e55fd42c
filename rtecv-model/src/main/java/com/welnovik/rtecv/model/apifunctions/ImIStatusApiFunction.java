package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit RTE API function for receiving the status of data elements.
 */

public class ImIStatusApiFunction extends ImAbstractImplicitSenderReceiverApiFunction {
}
