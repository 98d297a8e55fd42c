package com.welnovik.rtecv.plugin;

/**
 * Interface that has to be implemented by a Code Verifier Plugin.
 */
public interface ICodeVerifierPlugin {
    /**
     * A thrown exception is recorded by the runner, and later plugins still run.
     */
    void run() throws Exception;
}
