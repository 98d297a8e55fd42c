/*
 * Groups the implicit sender/receiver API functions; it adds no members.
 */
package com.welnovik.rtecv.model.apifunctions;

public abstract class ImAbstractImplicitSenderReceiverApiFunction
        extends ImAbstractSenderReceiverApiFunction {
}
