package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments;

import java.util.List;

/**
 * ComSend variant whose signals come back as plain strings, not model objects.
 */
public interface ComSendSignalQueueCase extends ComSend {
    public List<String> getSendSignals();
}
