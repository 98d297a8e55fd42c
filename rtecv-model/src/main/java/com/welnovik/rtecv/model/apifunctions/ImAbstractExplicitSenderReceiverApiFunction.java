/*
 * Groups the explicit sender/receiver API functions; it adds no members.
 */
package com.welnovik.rtecv.model.apifunctions;

public abstract class ImAbstractExplicitSenderReceiverApiFunction extends ImAbstractSenderReceiverApiFunction {
}
