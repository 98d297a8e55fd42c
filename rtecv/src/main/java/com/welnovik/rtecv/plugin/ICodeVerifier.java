package com.welnovik.rtecv.plugin;

/**
 * A base interface for Code Verifiers
 */
public interface ICodeVerifier extends ICodeVerifierPlugin {

}
