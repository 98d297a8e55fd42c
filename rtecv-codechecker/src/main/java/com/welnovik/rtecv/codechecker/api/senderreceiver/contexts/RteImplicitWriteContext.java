package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

/**
 * Write context for implicit accesses, which are bound to the runnable that performs them.
 */
public interface RteImplicitWriteContext extends RteWriteContext, HandleBufferWrite {

    /**
     * Get the name of the runnable a write access has been detected in.
     *
     * @return name of the runnable
     */
    @Override
    String getRunnable();
}
