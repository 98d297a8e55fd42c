/*
 * Builds one C declaration line for the signal-group buffer array described by an
 * SmcSignalQueueContext, followed by a line separator. It has the form VAR(<type>, RTE_VAR)
 * Rte_Smc_Rte_ComSendSignalGroups_<partition>_C<core>[<size>] = {<elements>};. For type T,
 * partition B, core 0, size 8 and element text E it gives VAR(T, RTE_VAR)
 * Rte_Smc_Rte_ComSendSignalGroups_B_C0[8] = {E};. The array name is the one the send fragment
 * indexes when its signal-group flag is set.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.SmcSignalQueueContext;

public class CodeFragmentSmcSignalGroupQueueDeclarationTemplate
{
  protected static String nl;

  /**
   * Hands the separator to the NL initializer through static nl under the class lock, then clears
   * it so later plain construction uses the system separator.
   */
  public static synchronized CodeFragmentSmcSignalGroupQueueDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentSmcSignalGroupQueueDeclarationTemplate result = new CodeFragmentSmcSignalGroupQueueDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "VAR(";
  protected final String TEXT_2 = ", RTE_VAR) Rte_Smc_Rte_ComSendSignalGroups_";
  protected final String TEXT_3 = "_C";
  protected final String TEXT_4 = "[";
  protected final String TEXT_5 = "] = {";
  protected final String TEXT_6 = "};";
  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Returns an empty string for any other argument, null included.
    if (!(argument instanceof SmcSignalQueueContext)) {
      return "";
    }
    
    final SmcSignalQueueContext context = (SmcSignalQueueContext) argument;
    final String bswPartition = context.getBswPartition();
    final String bufferSignalGroupVariableDataType = context.getSignalGroupVariableDataType();
    final long signalGroupBufferArraySize = context.getSignalGroupBufferArraySize();
    final String bufferElementsSignalGroup = context.getBufferElementsSignalGroup();
    final long coreId = context.getCoreId();
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bufferSignalGroupVariableDataType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_4);
    // The size and the initializer text are inserted exactly as supplied; nothing here relates the
    // element list to the size.
    stringBuffer.append(signalGroupBufferArraySize);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bufferElementsSignalGroup);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
