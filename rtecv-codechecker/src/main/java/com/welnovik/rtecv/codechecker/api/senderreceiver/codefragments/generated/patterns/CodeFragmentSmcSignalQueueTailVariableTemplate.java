/*
 * Builds the declaration of the volatile tail index for a plain-signal buffer, followed by a line
 * separator. The variable is named Rte_Smc_Rte_ComSendSignals_<partition>_C<core>_tail and
 * initialised to 0U. Its type is the signal variable data type of the SmcSignalQueueContext, and
 * its name is the tail the send fragment compares and advances when its signal-group flag is off.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.SmcSignalQueueContext;

public class CodeFragmentSmcSignalQueueTailVariableTemplate
{
  protected static String nl;

  /**
   * Synchronized because static nl carries the separator into the NL initializer and is then
   * reset.
   */
  public static synchronized CodeFragmentSmcSignalQueueTailVariableTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentSmcSignalQueueTailVariableTemplate result = new CodeFragmentSmcSignalQueueTailVariableTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "volatile VAR(";
  protected final String TEXT_2 = ", RTE_VAR) Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_3 = "_C";
  protected final String TEXT_4 = "_tail = 0U;";
  protected final String TEXT_5 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Any other argument, null included, yields an empty string.
    if (!(argument instanceof SmcSignalQueueContext)) {
      return "";
    }
    
    final SmcSignalQueueContext context = (SmcSignalQueueContext) argument;
    final String bswPartition = context.getBswPartition();
    final String tailSignalVariableDataType = context.getSignalVariableDataType();
    final long coreId = context.getCoreId();
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(tailSignalVariableDataType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
