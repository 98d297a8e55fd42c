/*
 * Renders the C statement that reads a buffer named Rte_Smc_Rte_<swcp>_<port>_<element> into a
 * local destination. Whether the fragment runs in a BSW OS task decides both which side's
 * component and port make up that name and which destination is written. Arrays are copied with
 * TS_MemCpy sized by the implementation type, and other types are assigned. create fixes the NL
 * separator before construction, and generate returns the text.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadInterPartition;

public class CodeFragmentSmcBufferReadTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentSmcBufferReadTemplate create(String lineSeparator)
  {
    // the static nl hands the line separator to the NL field initializer
    nl = lineSeparator;
    CodeFragmentSmcBufferReadTemplate result = new CodeFragmentSmcBufferReadTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "  TS_MemCpy(";
  protected final String TEXT_2 = ", Rte_Smc_Rte_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = ", sizeof(";
  protected final String TEXT_6 = "));";
  protected final String TEXT_7 = NL + "  ";
  protected final String TEXT_8 = " = Rte_Smc_Rte_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = ";";
  protected final String TEXT_12 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(false == (argument instanceof BufferReadInterPartition)){
      return "";
    }
    BufferReadInterPartition context = (BufferReadInterPartition) argument;
    boolean isSmcBufferUsedInBswOsTask = context.isSmcBufferUsedInBswOsTask();
    // In a BSW OS task the name comes from the sender side (sender component and P-port);
    // otherwise it comes from the receiver side (receiver component and R-port).
    String swcp = isSmcBufferUsedInBswOsTask ? context.getSenderSwcp() : context.getReceiverSwcp();
    String port = isSmcBufferUsedInBswOsTask ? context.getPPort() : context.getRPort();
    String variableData = context.getVariableDataPrototype();
    String implDataType = context.getImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    // Example: outside a task, with receiver C, R-port P and element E, a scalar gives "*data =
    // Rte_Smc_Rte_C_P_E;". Inside a task, with sender S and P-port Q, it gives "Rte_InternalBuffer
    // = Rte_Smc_Rte_S_Q_E;".
    String buffer = isSmcBufferUsedInBswOsTask ? "Rte_InternalBuffer" : "data";
    String indirectionOperator = isSmcBufferUsedInBswOsTask ? "" : "*";
    if (isArrayDataType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(buffer);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_6);
    } else {
    stringBuffer.append(TEXT_7);
    stringBuffer.append(indirectionOperator);
    stringBuffer.append(buffer);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_11);
    }
    stringBuffer.append(TEXT_12);
    return stringBuffer.toString();
  }
}
