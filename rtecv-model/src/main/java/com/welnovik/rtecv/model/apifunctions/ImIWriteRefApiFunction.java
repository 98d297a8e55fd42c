package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit API function writing data by reference through an {@link ImPPort}.
 */
public class ImIWriteRefApiFunction extends ImAbstractImplicitSenderApiFunction {
}
