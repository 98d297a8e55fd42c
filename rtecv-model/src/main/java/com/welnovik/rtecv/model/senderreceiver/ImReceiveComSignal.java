/*
 * Receive-direction com signal; it adds nothing to its abstract base.
 */
package com.welnovik.rtecv.model.senderreceiver;

public class ImReceiveComSignal extends ImAbstractComSignal {

}
