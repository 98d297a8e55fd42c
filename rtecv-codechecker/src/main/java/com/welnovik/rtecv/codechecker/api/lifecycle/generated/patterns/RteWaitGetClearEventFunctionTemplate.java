/*
 * Builds the C source text of one partition's Rte_WaitGetClearEvent_ function from an
 * RteLifecycleContext, using a static line separator that create sets for the instance. The
 * emitted function sits inside an #ifndef on its own name, so an existing macro of that name takes
 * precedence. The function waits for the requested events and reads the received mask. It then
 * narrows that mask to the requested events, clears only those, and returns E_OK whatever the OS
 * calls return.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;

/**
 * Template for
 * Rte_WaitGetClearEvent_MyRtePartition
 */
public class RteWaitGetClearEventFunctionTemplate
{
  protected static String nl;
  /**
   * Synchronized because the static nl is shared by all callers. Resetting it afterwards makes a
   * later plain new use the system line separator.
   */
  public static synchronized RteWaitGetClearEventFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteWaitGetClearEventFunctionTemplate result = new RteWaitGetClearEventFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT_ fields, whose initializers read NL in declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "#ifndef Rte_WaitGetClearEvent_";
  protected final String TEXT_3 = NL + "FUNC(StatusType, RTE_CODE) Rte_WaitGetClearEvent_";
  protected final String TEXT_4 = NL + "(" + NL + "  EventMaskType eventToWait," + NL + "  P2VAR(EventMaskType, AUTOMATIC, RTE_APPL_DATA) eventReceived," + NL + "  TaskType myTaskId" + NL + ")" + NL + "{" + NL + "  Rte_Task_WaitEvent(myTaskId, eventToWait);" + NL + "  (void)WaitEvent(eventToWait);" + NL + "  Rte_Task_WaitEventRet(myTaskId, eventToWait);" + NL + "  (void)GetEvent(myTaskId, eventReceived);" + NL + "  *eventReceived &= eventToWait;" + NL + "  (void)ClearEvent(*eventReceived);" + NL + "  return E_OK;" + NL + "} /* FUNC(StatusType, RTE_CODE) Rte_WaitGetClearEvent_";
  protected final String TEXT_5 = " (####) */" + NL + "#endif";
  protected final String TEXT_6 = NL;

  /**
   * Any argument other than an RteLifecycleContext yields the empty string. The partition name is
   * appended three times: in the #ifndef guard, in the function header and in the closing comment.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
if (argument instanceof RteLifecycleContext) {
    final RteLifecycleContext ctxt = (RteLifecycleContext)argument;
    String osApplication = ctxt.getRtePartition();


    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
}
    return stringBuffer.toString();
  }
}
