package com.welnovik.rtecv.plugin;

/**
 * Implement this interface if you want to let your plugin run in the INTROSPECT
 * mode
 */
public interface IAstBasedCodeVerifier extends IStaticCodeVerifier {

}
