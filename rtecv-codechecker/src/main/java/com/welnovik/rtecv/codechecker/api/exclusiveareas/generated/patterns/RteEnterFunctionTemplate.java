/*
 * Produces a complete C function definition Rte_Enter_<name>_<area> for one exclusive area. It
 * opens with a Start hook call and emits the locking statement for the area's implementation
 * mechanism. It then adds a Return hook call and a closing brace with a comment that repeats the
 * function name. The context name and area name from the CanEnterExclusiveAreaContext are each
 * inserted four times, and create fixes the line separator used throughout the body.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaContext;

public class RteEnterFunctionTemplate
{
  protected static String nl;

  /**
   * Passes lineSeparator to the NL initializer through the static nl and then resets it.
   * synchronized keeps concurrent creations apart, and null falls back to the system separator.
   */
  public static synchronized RteEnterFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteEnterFunctionTemplate result = new RteEnterFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = (nl==null)?(System.getProperties().getProperty("line.separator")):(nl);
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_Enter_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = " (void)" + NL + "{" + NL + "  Rte_EnterHook_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_Start();" + NL + "";
  protected final String TEXT_6 = NL + "SuspendAllInterrupts();";
  protected final String TEXT_7 = NL + "SuspendOSInterrupts();";
  protected final String TEXT_8 = NL + "(void)GetResource(###);";
  protected final String TEXT_9 = NL + "(void)0;";
  protected final String TEXT_10 = NL + NL + "  Rte_EnterHook_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_Return();" + NL + "} /* FUNC(void, RTE_CODE) Rte_Enter_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = " (####) */";
  protected final String TEXT_15 = NL;

  public String generate(Object argumentObject)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	// A null or foreign argument yields an empty string.
	if (!(argumentObject instanceof CanEnterExclusiveAreaContext)) {
		return "";
	}
	CanEnterExclusiveAreaContext context = (CanEnterExclusiveAreaContext) argumentObject;
	String exclusiveAreaName = context.getExclusiveAreaName();
	String aswc = context.getName();
	
    // With name "Comp" and area "EA1", the header reads "FUNC(void, RTE_CODE) Rte_Enter_Comp_EA1
    // (void)". It is followed by "{" and "  Rte_EnterHook_Comp_EA1_Start();", each on its own
    // line.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_5);
    // The mechanism's statement sits between the two hook calls. A mechanism outside these four
    // cases adds no statement, and a null mechanism throws NullPointerException at the switch.
    switch (context.getImplementationMechanism()) {
	case ALL_INTERRUPT_BLOCKING: {
		stringBuffer.append(TEXT_6);
		break;
	}
	case OS_INTERRUPT_BLOCKING: {
		stringBuffer.append(TEXT_7);
		break;
	}
	case OS_RESOURCE: {
		stringBuffer.append(TEXT_8);
		break;
	}
	case NO_LOCK: {
		stringBuffer.append(TEXT_9);
		break;
	}
	}
    // TEXT_10 begins with two line breaks, so a blank line separates the lock statement from "
    // Rte_EnterHook_Comp_EA1_Return();".
    stringBuffer.append(TEXT_10);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TEXT_15);
    return stringBuffer.toString();
  }
}
