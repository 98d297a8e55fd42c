package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an implicit API function writing data through an {@link ImPPort}.
 */

public class ImIWriteApiFunction extends ImAbstractImplicitSenderApiFunction {
}
