/*
 * Emits the C expression for reading one variable data prototype through Rte_Inst_ plus the asw
 * name, choosing among three forms by data type. Array data gets a P2CONST cast to the base type
 * on the member pointer. Record data gets a P2CONST cast to the implementation data type on the
 * address of value. Any other data gets the plain value with no cast. In all three forms the
 * member is named runnable, port and data joined by underscores.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;

public class CodeFragmentComponentDataStructureReadTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComponentDataStructureReadTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureReadTemplate result = new CodeFragmentComponentDataStructureReadTemplate();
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

  protected final String TEXT_13 = NL + "Rte_Inst_";

  protected final String TEXT_14 = "->";

  protected final String TEXT_15 = "_";

  protected final String TEXT_16 = "_";

  protected final String TEXT_17 = "->value";

  protected final String TEXT_18 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
// A null argument, or any other type, returns an empty string before any context getter is called.
if(!(argument instanceof HandleBufferRead)) return ""; // exit condition
HandleBufferRead context = (HandleBufferRead)argument;

final boolean isArrayDataType = context.isArrayDataType();
final boolean isRecordDataType = context.isRecordDataType();
final String baseType = context.getBaseType();
// implDataType is used only by the record branch, and baseType only by the array branch.
final String implDataType = context.getImplDataType();
final String aswc = context.getAsw();
final String runnable = context.getRunnable();
final String rport = context.getRPort();
final String variableData = context.getVariableDataPrototype();

    // Array is tested first, so a context that reports both array and record takes this branch.
    if (isArrayDataType) {
      // Array type: lvalue is always a reference, not a value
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
    } else if (isRecordDataType) {
      // Record type: lvalue here is always a reference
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
    } else {
    // For asw A, runnable R, port P and data V this gives a line break, then
    // 'Rte_Inst_A->R_P_V->value', with no cast and no address taken.
    stringBuffer.append(TEXT_13);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_17);
    }

    // Every branch ends with a line break.
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
