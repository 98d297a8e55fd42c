package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an explicit API function which receives a data element's value through an {@link ImRPort}.
 */
public class ImDReadApiFunction extends ImAbstractExplicitReceiverApiFunction {
}
