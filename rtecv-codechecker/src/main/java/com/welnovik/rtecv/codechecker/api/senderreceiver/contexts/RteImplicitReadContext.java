package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;

/**
 * Read context for implicit accesses, which are bound to the runnable that performs them.
 */
public interface RteImplicitReadContext extends RteReadContext, HandleBufferRead {

    /**
     * Get the name of the runnable a read access has been detected in.
     *
     * @return name of the runnable
     */
    @Override
    String getRunnable();
}
