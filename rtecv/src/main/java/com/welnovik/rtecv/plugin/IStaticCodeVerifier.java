package com.welnovik.rtecv.plugin;

/**
 * Implement this interface if you want to use a static code verification. Use
 * {@link IAstBasedCodeVerifier} if you need an AST or else use
 * {@link IPatternBasedCodeVerifier} for pattern based verification.
 */
public interface IStaticCodeVerifier extends ICodeVerifier {

}
