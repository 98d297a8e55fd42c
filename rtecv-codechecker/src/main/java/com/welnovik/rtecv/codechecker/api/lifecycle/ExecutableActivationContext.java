/*
 * Wraps one executable instance for templates and delegates the name, qualified name and symbol to
 * it; the symbol is the executable's entry point.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImExecutableInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;

/**
 * A data object describing the context of one activation of a runnable or isr.
 */
public class ExecutableActivationContext {
  private final ImExecutableInstance executable;

  public ExecutableActivationContext(ImExecutableInstance executable) {
    this.executable = executable;
  }

  public ImExecutableInstance getExecutable() {
    return executable;
  }

  /**
   * False for any executable that is not a runnable instance, including null.
   */
  public boolean isRunnable() {
    return executable instanceof ImRunnableInstance;
  }
  
  public String getName() {
    return executable.getName();
  }

  public String getQualifiedName() {
    return executable.getQualifiedName();
  }

  public String getSymbol() {
    return executable.getEntryPoint();
  }
}
