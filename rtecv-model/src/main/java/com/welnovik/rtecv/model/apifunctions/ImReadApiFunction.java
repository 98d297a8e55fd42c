package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an explicit API function for a runnable which receives a data element's value through an
 * {@link ImRPort}.
 */
public class ImReadApiFunction extends ImAbstractExplicitReceiverApiFunction {
}
