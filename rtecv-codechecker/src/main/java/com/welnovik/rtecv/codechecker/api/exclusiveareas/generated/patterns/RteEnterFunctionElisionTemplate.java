/*
 * Produces a #define line for Rte_Enter_<area>(), followed on the next line by the statement
 * chosen by the area's implementation mechanism. That statement is SuspendAllInterrupts,
 * SuspendOSInterrupts, a GetResource expression, or ((void)0) for NO_LOCK. Only the area name from
 * the CanEnterExclusiveAreaContext goes into the text, and create fixes the line separator for
 * each instance.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaContext;

public class RteEnterFunctionElisionTemplate
{
  protected static String nl;

  /**
   * Stores the separator in the static nl only while the constructor runs, so NL captures it. A
   * null separator means the system line separator.
   */
  public static synchronized RteEnterFunctionElisionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteEnterFunctionElisionTemplate result = new RteEnterFunctionElisionTemplate();
    nl = null;
    return result;
  }

  public final String NL = (nl==null)?(System.getProperties().getProperty("line.separator")):(nl);
  protected final String TEXT_1 = "#define Rte_Enter_";
  protected final String TEXT_2 = "()";
  protected final String TEXT_3 = NL + "SuspendAllInterrupts()";
  protected final String TEXT_4 = NL + "SuspendOSInterrupts()";
  protected final String TEXT_5 = NL + "((void)GetResource(###))";
  protected final String TEXT_6 = NL + "((void)0)";
  protected final String TEXT_7 = NL;

  public String generate(Object argumentObject)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	// Non-context arguments, null included, return an empty string.
	if (!(argumentObject instanceof CanEnterExclusiveAreaContext)) {
		return "";
	}
	CanEnterExclusiveAreaContext context = (CanEnterExclusiveAreaContext) argumentObject;
	String exclusiveAreaName = context.getExclusiveAreaName();
	
    stringBuffer.append(TEXT_1);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_2);
    // Each case adds its expression on a new line after, for example, "#define Rte_Enter_EA1()". A
    // mechanism outside these four cases adds nothing, and a null mechanism makes the switch throw
    // NullPointerException.
    switch (context.getImplementationMechanism()) {
	case ALL_INTERRUPT_BLOCKING: {
		stringBuffer.append(TEXT_3);
		break;
	}
	case OS_INTERRUPT_BLOCKING: {
		stringBuffer.append(TEXT_4);
		break;
	}
	case OS_RESOURCE: {
		stringBuffer.append(TEXT_5);
		break;
	}
	// NO_LOCK still emits ((void)0), an expression with no effect, so every handled mechanism
	// yields a line of text.
	case NO_LOCK: {
		stringBuffer.append(TEXT_6);
		break;
	}
	}
    // The trailing break ends the fragment, so consecutive outputs can be joined directly.
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
