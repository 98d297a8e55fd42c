package com.welnovik.rtecv.model.apifunctions;

/**
 * Represents an explicit API function which sends data through an {@link ImPPort} to other Software-Components.
 */
public class ImSendWriteApiFunction extends ImAbstractExplicitSenderApiFunction {
}
