/*
 * Emits a cast C expression that reads the value of one variable data prototype through the
 * instance handle Rte_Inst_ plus the asw name. The member used is named runnable, port and data
 * joined by underscores, and is dereferenced to value. Array data uses the base type and the
 * member pointer as is. Other data uses the implementation data type and takes the address of
 * value.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;

public class CodeFragmentComponentDataStructureReadRefTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComponentDataStructureReadRefTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureReadRefTemplate result = new CodeFragmentComponentDataStructureReadRefTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "(P2CONST(";

  protected final String TEXT_2 = ", AUTOMATIC, RTE_APPL_DATA))Rte_Inst_";

  protected final String TEXT_3 = "->";

  protected final String TEXT_4 = "_";

  protected final String TEXT_5 = "_";

  protected final String TEXT_6 = "->value";

  protected final String TEXT_7 = NL + "(P2CONST(";

  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA))&Rte_Inst_";

  protected final String TEXT_9 = "->";

  protected final String TEXT_10 = "_";

  protected final String TEXT_11 = "_";

  protected final String TEXT_12 = "->value";

  protected final String TEXT_13 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
if(!(argument instanceof HandleBufferRead)) return ""; // exit condition
HandleBufferRead context = (HandleBufferRead)argument;

final boolean isArrayDataType = context.isArrayDataType();
final String baseType = context.getBaseType();
final String implDataType = context.getImplDataType();
final String aswc = context.getAsw();
final String runnable = context.getRunnable();
final String rport = context.getRPort();
final String variableData = context.getVariableDataPrototype();

    // With asw A, runnable R, port P, data V and base type uint8, the array branch gives
    // '(P2CONST(uint8, AUTOMATIC, RTE_APPL_DATA))Rte_Inst_A->R_P_V->value'.
    if (isArrayDataType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(baseType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_6);
    } else {
    // Unlike the array branch, this output starts with a line break. In C the & applies to the
    // whole member chain ending in value, since -> binds tighter than both the cast and &.
    stringBuffer.append(TEXT_7);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_12);
    }

    // A line break ends the output in both branches.
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
