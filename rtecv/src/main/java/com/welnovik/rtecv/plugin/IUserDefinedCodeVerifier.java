package com.welnovik.rtecv.plugin;

/**
 * Implement this interface if you want to let your plugin run in the
 * USERDEFINED mode
 */
public interface IUserDefinedCodeVerifier extends ICodeVerifier {

}
