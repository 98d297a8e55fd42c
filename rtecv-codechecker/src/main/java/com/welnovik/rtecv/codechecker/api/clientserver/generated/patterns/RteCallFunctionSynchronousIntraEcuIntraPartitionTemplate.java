/*
 * Emits the full C definition of an Rte_Call function, built from an RteCallApiContext and two
 * exclusive-area fragments. The body brackets the server runnable with call hooks, checks the
 * client partition's state, takes the exclusive-area lock, and marks runnable start and return
 * before releasing the lock. The returned status starts as RTE_E_OK, may be overwritten by the
 * server's result, and becomes RTE_E_TIMEOUT when the partition is not active.
 */
package com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.clientserver.RteCallApiContext;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.ExclusiveAreaLockUnlockContext;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.CodeFragmentExclusiveAreaLockTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.CodeFragmentExclusiveAreaUnlockTemplate;

public class RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate
{
  protected static String nl;

  /**
   * Places the separator in static nl only while constructing, so every NL-based TEXT field uses
   * it. A plain new uses the system line separator.
   */
  public static synchronized RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate create(
      String lineSeparator)
  {
    nl = lineSeparator;
    RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate result = new RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Call_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = " (";
  /**
   * TEXT_5 closes the signature, opens the body, declares Rte_Status as RTE_E_OK and begins the
   * start-hook name. This way the status is defined before any branch can change it.
   */
  protected final String TEXT_5 = ")" + NL + "{" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + "" + NL + "  Rte_CallHook_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_Start(";
  protected final String TEXT_9 = ");" + NL + "" + NL + "  if (Rte_State_";
  /**
   * Only the active-partition branch runs the server; the else branch in TEXT_26 reports
   * RTE_E_TIMEOUT instead.
   */
  protected final String TEXT_10 = " == RTE_PARTITION_ACTIVE)" + NL + "  {" + NL + "    /* RunnableEntity ";
  protected final String TEXT_11 = " */" + NL + "    ";
  protected final String TEXT_12 = NL + "    ";
  protected final String TEXT_13 = NL + "    " + NL + "    Rte_Runnable_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = "_Start();" + NL;
  protected final String TEXT_16 = NL + "    Rte_Status = ";
  protected final String TEXT_17 = "(";
  protected final String TEXT_18 = ");";
  protected final String TEXT_19 = NL + "    ";
  protected final String TEXT_20 = "(";
  protected final String TEXT_21 = ");";
  protected final String TEXT_22 = NL + NL + "    Rte_Runnable_";
  protected final String TEXT_23 = "_";
  protected final String TEXT_24 = "_Return();" + NL + "    ";
  protected final String TEXT_25 = NL + "    ";
  protected final String TEXT_26 = NL + "    " + NL + "  }" + NL + "  else" + NL + "  {" + NL + "    Rte_Status = RTE_E_TIMEOUT;" + NL + "  }" + NL + "" + NL + "  Rte_CallHook_";
  protected final String TEXT_27 = "_";
  protected final String TEXT_28 = "_";
  protected final String TEXT_29 = "_Return(";
  protected final String TEXT_30 = ");" + NL + "" + NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Call_";
  protected final String TEXT_31 = "_";
  protected final String TEXT_32 = "_";
  /**
   * The closing comment ends with the literal "(####)" rather than the argument list.
   */
  protected final String TEXT_33 = " (####) */";
  protected final String TEXT_34 = NL;

  public String generate(Object argument)
  {
    final StringBuffer     stringBuffer = new StringBuffer();
     if (!(argument instanceof RteCallApiContext))
      return "";

    RteCallApiContext context = (RteCallApiContext)argument;
    
    String clientSwc = context.getClientSwcType();
    String serverSwc = context.getServerSwcType();
    String rport = context.getRPort();
    String operation = context.getOperation();
    String functionArguments = context.getFunctionArguments();
    String clientArguments = context.getFunctionArgumentNames();
    String serverArguments = context.getServerArguments();
    String partition = context.getClientPartition();
    String serverRunnable = context.getServerRunnableName();
    String serverFunction = context.getServerRunnableSymbol();
    
    boolean hasApplicationErrors = context.hasApplicationErrors();
    
    // Both fragments are produced before any text is appended. Each comes from its own template,
    // given a context built on the same direct-call executable.
    CodeFragmentExclusiveAreaLockTemplate exclusiveAreaLockTemplate = new CodeFragmentExclusiveAreaLockTemplate();
    String exclusiveAreaLock = exclusiveAreaLockTemplate.generate(new ExclusiveAreaLockUnlockContext(context.getDirectCallExecutable()));
    CodeFragmentExclusiveAreaUnlockTemplate exclusiveAreaUnlockTemplate = new CodeFragmentExclusiveAreaUnlockTemplate();
    String exclusiveAreaUnlock = exclusiveAreaUnlockTemplate.generate(new ExclusiveAreaLockUnlockContext(context.getDirectCallExecutable()));

    // The signature and the start hook repeat client type, port and operation. For "Ctrl", "Pp"
    // and "Get" this yields Rte_Call_Ctrl_Pp_Get and Rte_CallHook_Ctrl_Pp_Get_Start. The hook
    // receives the argument names, not the typed parameters.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(clientSwc);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(operation);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(functionArguments);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(clientSwc);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(operation);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(clientArguments);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(serverRunnable);
    stringBuffer.append(TEXT_11);
    // TEXT_11 ends with a line break and TEXT_12 begins with one, so the lock fragment lands on
    // its own indented line after a whitespace-only line.
    stringBuffer.append(TEXT_12);
    stringBuffer.append(exclusiveAreaLock);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(serverSwc);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(serverRunnable);
    stringBuffer.append(TEXT_15);
    // With application errors, the server's return value is assigned to Rte_Status. Without them,
    // the server is called only for its effect and the status stays RTE_E_OK.
    if (hasApplicationErrors) {
        stringBuffer.append(TEXT_16);
        stringBuffer.append(serverFunction);
        stringBuffer.append(TEXT_17);
        stringBuffer.append(serverArguments);
        stringBuffer.append(TEXT_18);
    } else {
        stringBuffer.append(TEXT_19);
        stringBuffer.append(serverFunction);
        stringBuffer.append(TEXT_20);
        stringBuffer.append(serverArguments);
        stringBuffer.append(TEXT_21);
    }
    // The runnable return marker comes before the unlock fragment, mirroring the lock-then-start
    // order above.
    stringBuffer.append(TEXT_22);
    stringBuffer.append(serverSwc);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(serverRunnable);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(exclusiveAreaUnlock);
    // TEXT_26 closes the partition check, adds the timeout branch and starts the return hook, so
    // that hook runs whether or not the partition was active.
    stringBuffer.append(TEXT_26);
    stringBuffer.append(clientSwc);
    stringBuffer.append(TEXT_27);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_28);
    stringBuffer.append(operation);
    stringBuffer.append(TEXT_29);
    stringBuffer.append(clientArguments);
    stringBuffer.append(TEXT_30);
    stringBuffer.append(clientSwc);
    stringBuffer.append(TEXT_31);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_32);
    stringBuffer.append(operation);
    stringBuffer.append(TEXT_33);
    stringBuffer.append(TEXT_34);
    return stringBuffer.toString();
  }
}
