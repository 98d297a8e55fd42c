/*
 * Emits the C expression that casts a write target to a P2VAR pointer. The target is the member
 * named runnable, port and data joined by underscores, in Rte_Inst_ plus the sender component
 * name, dereferenced to value. Four forms are chosen from three flags. Array data uses the base
 * type and the member pointer as is, while other data uses the implementation data type and takes
 * the address of value. When the sender data type differs and the receiver data handle buffer is
 * shared, the pointer is first cast to a void P2VAR before the typed cast.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

public class CodeFragmentComponentDataStructureWriteRefTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComponentDataStructureWriteRefTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureWriteRefTemplate result = new CodeFragmentComponentDataStructureWriteRefTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "(P2VAR(";

  protected final String TEXT_2 = ", AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))Rte_Inst_";

  protected final String TEXT_3 = "->";

  protected final String TEXT_4 = "_";

  protected final String TEXT_5 = "_";

  protected final String TEXT_6 = "->value";

  protected final String TEXT_7 = NL + "(P2VAR(";

  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA))Rte_Inst_";

  protected final String TEXT_9 = "->";

  protected final String TEXT_10 = "_";

  protected final String TEXT_11 = "_";

  protected final String TEXT_12 = "->value";

  protected final String TEXT_13 = NL + "(P2VAR(";

  protected final String TEXT_14 = ", AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))&Rte_Inst_";

  protected final String TEXT_15 = "->";

  protected final String TEXT_16 = "_";

  protected final String TEXT_17 = "_";

  protected final String TEXT_18 = "->value";

  protected final String TEXT_19 = NL + "(P2VAR(";

  protected final String TEXT_20 = ", AUTOMATIC, RTE_APPL_DATA))&Rte_Inst_";

  protected final String TEXT_21 = "->";

  protected final String TEXT_22 = "_";

  protected final String TEXT_23 = "_";

  protected final String TEXT_24 = "->value";

  protected final String TEXT_25 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
// A null argument, or one of any other type, yields an empty string.
if(!(argument instanceof HandleBufferWrite)) return ""; // exit condition
HandleBufferWrite context = (HandleBufferWrite)argument;

final boolean isArrayDataType = context.isArrayDataType();
final String baseType = context.getBaseType();
final String implDataType = context.getImplDataType();
final String runnable = context.getRunnable();
// The instance handle is named after the sender component, taken from getSenderAswc.
final String aswc = context.getSenderAswc();
final String pport = context.getPPort();
final String variableData = context.getVariableDataPrototype();
final boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
final boolean isReceiverDataHandleBufferShared = context.isReceiverDataHandleBufferShared();

    // Branch choice for the flags (array, different sender type, shared buffer): (T,T,T) takes
    // this branch. Any other array case takes the next branch. (F,T,T) takes the third. Everything
    // else, such as (F,T,F), takes the last.
    if (isArrayDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared) {
    // Only this branch starts without a line break. For base type uint8, sender A, runnable R,
    // port P and data V it gives '(P2VAR(uint8, AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC,
    // RTE_APPL_DATA))Rte_Inst_A->R_P_V->value'.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(baseType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_6);
    } else if (isArrayDataType) {
    stringBuffer.append(TEXT_7);
    stringBuffer.append(baseType);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_12);
    } else if (isDifferentSenderDataType && isReceiverDataHandleBufferShared) {
    // Uses the same double cast as the first branch, but applies it to the address of value and
    // uses the implementation data type, as the last branch does.
    stringBuffer.append(TEXT_13);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_18);
    } else {
    stringBuffer.append(TEXT_19);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_24);
    }

    // A line break ends every form.
    stringBuffer.append(TEXT_25);
    return stringBuffer.toString();
  }
}
