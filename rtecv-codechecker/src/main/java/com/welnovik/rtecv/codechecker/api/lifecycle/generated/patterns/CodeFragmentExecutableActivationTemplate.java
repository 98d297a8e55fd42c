/*
 * Builds the C text that wraps one executable call: a header comment naming the runnable or
 * schedulable entity, the exclusive-area lock fragment, a Start hook, the call through the
 * entity's symbol, a Return hook and the exclusive-area unlock fragment. The static create method
 * sets the shared nl only while the constructor runs, so NL takes the given separator at
 * construction and a plain new falls back to the system line.separator. generate accepts only an
 * ExecutableActivationContext and returns "" for any other argument.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.ExclusiveAreaLockUnlockContext;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.CodeFragmentExclusiveAreaLockTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.CodeFragmentExclusiveAreaUnlockTemplate;
import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationContext;

public class CodeFragmentExecutableActivationTemplate {

  protected static String nl;
  
  /**
   * Synchronized because nl is a static handoff read by the NL initializer, and two concurrent
   * calls could otherwise swap separators; clearing it afterwards keeps later instances on the
   * system default.
   */
  public static synchronized CodeFragmentExecutableActivationTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final CodeFragmentExecutableActivationTemplate result = new CodeFragmentExecutableActivationTemplate();
    nl = null;
    return result;
  }
  
  /**
   * Instance initializers run in declaration order, so NL must stay above every TEXT_ field that
   * concatenates it.
   */
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "    /* RunnableEntity ";
  
  protected final String TEXT_2 = " */";
  
  protected final String TEXT_3 = NL + "    /* BswSchedulableEntity ";
  
  protected final String TEXT_4 = " */";
  
  protected final String TEXT_5 = NL;
  
  protected final String TEXT_6 = NL + "    ";
  
  protected final String TEXT_7 = "_";
  
  protected final String TEXT_8 = "_Start();";
  
  protected final String TEXT_9 = NL + "    ";
  
  protected final String TEXT_10 = "();";
  
  protected final String TEXT_11 = NL + "    ";
  
  protected final String TEXT_12 = "_";
  
  protected final String TEXT_13 = "_Return();";
  
  protected final String TEXT_14 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    if(!(argument instanceof ExecutableActivationContext)) {
      return "";
    }
    ExecutableActivationContext context = ((ExecutableActivationContext)argument);
    
    final boolean isRunnable = context.isRunnable();
    final String name = context.getName();
    final String qualifiedName = context.getQualifiedName();
    final String symbol = context.getSymbol();
    // The prefix picks the hook family, so a runnable whose qualified name is "C_R1" gets
    // "Rte_Runnable_C_R1_Start();" and a schedulable entity gets "SchM_Schedulable_C_R1_Start();".
    final String executablePrefix = isRunnable ? "Rte_Runnable" : "SchM_Schedulable";
    // Both fragments wrap the same executable, so the lock placed before the call and the unlock
    // placed after it refer to the same exclusive areas.
    final String exclusiveAreaLock = new CodeFragmentExclusiveAreaLockTemplate().generate(new ExclusiveAreaLockUnlockContext(context.getExecutable()));
    final String exclusiveAreaUnlock = new CodeFragmentExclusiveAreaUnlockTemplate().generate(new ExclusiveAreaLockUnlockContext(context.getExecutable()));
    
    // Only the header differs between the two kinds: the schedulable header starts with NL, the
    // runnable header does not.
    if (isRunnable) {
		stringBuffer.append(TEXT_1);
		stringBuffer.append(name);
		stringBuffer.append(TEXT_2);
		} else {
		stringBuffer.append(TEXT_3);
		stringBuffer.append(name);
		stringBuffer.append(TEXT_4);
		}
		// For a runnable named "R1" with qualified name "C_R1" and symbol "R1_func", this yields
		// the header, NL, the lock text, then "    Rte_Runnable_C_R1_Start();", "    R1_func();"
		// and "    Rte_Runnable_C_R1_Return();" each on its own line, then NL and the unlock text.
		stringBuffer.append(TEXT_5);
		stringBuffer.append(exclusiveAreaLock);
		stringBuffer.append(TEXT_6);
		stringBuffer.append(executablePrefix);
		stringBuffer.append(TEXT_7);
		stringBuffer.append(qualifiedName);
		stringBuffer.append(TEXT_8);
		stringBuffer.append(TEXT_9);
		stringBuffer.append(symbol);
		stringBuffer.append(TEXT_10);
		stringBuffer.append(TEXT_11);
		stringBuffer.append(executablePrefix);
		stringBuffer.append(TEXT_12);
		stringBuffer.append(qualifiedName);
		stringBuffer.append(TEXT_13);
		stringBuffer.append(TEXT_14);
		stringBuffer.append(exclusiveAreaUnlock);
		return stringBuffer.toString();
  }
}
