package com.welnovik.rtecv.plugin;

/**
 * Implement this interface if you want to let your plugin run in the CHECKER
 * mode
 */
public interface IPatternBasedCodeVerifier extends IStaticCodeVerifier {

}
