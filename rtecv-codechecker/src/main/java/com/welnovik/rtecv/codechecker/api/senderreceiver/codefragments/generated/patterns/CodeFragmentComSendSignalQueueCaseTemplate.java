/*
 * Builds the C text of one switch case for a queued Com signal send. It declares a buffer of the
 * prototype's implementation type and inserts the inter-partition buffer read fragment. Then,
 * unless the status is RTE_E_NO_DATA, it emits a hook call and a Com_SendSignal call for each
 * signal in the context's list. create and NL use the same separator handoff as the other
 * templates here: create sets the static nl only for the span of one construction.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueueCase;

import java.util.List;

public class CodeFragmentComSendSignalQueueCaseTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentComSendSignalQueueCaseTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalQueueCaseTemplate result = new CodeFragmentComSendSignalQueueCaseTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "              case Rte_ComSignal_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  /**
   * The label holds the sender, port, prototype and partition but no signal name, for example case
   * Rte_ComSignal_Rte_SwcA_PpOut_Speed_P0:, so all listed signals share this one case.
   */
  protected final String TEXT_5 = ":" + NL + "              {";
  protected final String TEXT_6 = NL + "                ";
  protected final String TEXT_7 = " Rte_InternalBuffer;" + NL + "                Std_ReturnType Rte_Data_IP_Status = RTE_E_OK;" + NL;
  protected final String TEXT_8 = NL;
  protected final String TEXT_9 = NL + "                if (Rte_Data_IP_Status != RTE_E_NO_DATA)" + NL + "                {";
  protected final String TEXT_10 = NL + "                    Rte_ComHook_";
  protected final String TEXT_11 = "_SigTx(";
  protected final String TEXT_12 = ");" + NL + "                    (void)Com_SendSignal(ComConf_ComSignal_";
  protected final String TEXT_13 = ", ";
  protected final String TEXT_14 = ");";
  protected final String TEXT_15 = NL + "                }" + NL + "                break;" + NL + "              }";
  protected final String TEXT_16 = NL;

  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    // Returns an empty string for null or any unrelated type.
    if (!(argument instanceof ComSendSignalQueueCase))
    {
      return "";
    }
    ComSendSignalQueueCase context = (ComSendSignalQueueCase) argument;
    List<String> comSendSignals = context.getSendSignals();
    String implDataType = context.getImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    String pport = context.getPPort();
    String swcp = context.getSenderSwcp();
    String variableDataPrototype = context.getVariableDataPrototype();
    String bswPartition = context.getBswPartition();
    // In C an array name already acts as a pointer, so array types pass Rte_InternalBuffer as it
    // is while scalar types pass its address. The hook and Com_SendSignal both get the same
    // expression.
    String rte_InternalBuffer = isArrayDataType ? "Rte_InternalBuffer" : "&Rte_InternalBuffer";
    // Rendered with the same context and placed right after the buffer and status declarations, so
    // its C can use those names.
    String CodeFragment_Buffer_Read_InterPartition = new CodeFragmentBufferReadInterPartitionTemplate().generate(context);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(CodeFragment_Buffer_Read_InterPartition);
    stringBuffer.append(TEXT_9);
    // Emits one hook and one send per list entry, in list order. Signals S1 and S2 of a scalar
    // type give Rte_ComHook_S1_SigTx(&Rte_InternalBuffer); and
    // (void)Com_SendSignal(ComConf_ComSignal_S1, &Rte_InternalBuffer);, then the same two lines
    // for S2. An empty list leaves the if block empty, and a null list throws NullPointerException
    // here.
    for (String comSendSignal : comSendSignals)
    {
      stringBuffer.append(TEXT_10);
      stringBuffer.append(comSendSignal);
      stringBuffer.append(TEXT_11);
      stringBuffer.append(rte_InternalBuffer);
      stringBuffer.append(TEXT_12);
      stringBuffer.append(comSendSignal);
      stringBuffer.append(TEXT_13);
      stringBuffer.append(rte_InternalBuffer);
      stringBuffer.append(TEXT_14);
    }
    stringBuffer.append(TEXT_15);
    stringBuffer.append(TEXT_16);
    return stringBuffer.toString();
  }
}
