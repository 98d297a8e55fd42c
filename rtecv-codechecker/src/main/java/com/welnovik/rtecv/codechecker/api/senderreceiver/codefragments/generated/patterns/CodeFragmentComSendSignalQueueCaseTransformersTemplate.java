/*
 * Builds the C text of one switch case that sends a single Com signal after transformer
 * processing. It declares a prototype-specific buffer type, a status and a length variable, then
 * inserts the CodeFragmentSmcBufferReadTransformerTemplate output for the same context. Under a
 * status check it calls the signal's transmit hook and Com_SendSignal. The layout mirrors the
 * signal-group transformer case, but uses Rte_ComSignal_ in the label and ComConf_ComSignal_ in
 * the send, and passes no length argument in that call.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueueTransformersCase;

public class CodeFragmentComSendSignalQueueCaseTransformersTemplate
{
  /**
   * Static handoff for create: it is set only while create builds one instance, then reset to
   * null.
   */
  protected static String nl;
  public static synchronized CodeFragmentComSendSignalQueueCaseTransformersTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalQueueCaseTransformersTemplate result = new CodeFragmentComSendSignalQueueCaseTransformersTemplate();
    nl = null;
    return result;
  }

  /**
   * Must stay above the TEXT fields, whose initializers read it in declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "              case Rte_ComSignal_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = ":" + NL + "              {" + NL + "                Rte_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_type Rte_InternalBuffer;" + NL + "                Std_ReturnType Rte_Data_IP_Status = RTE_E_OK;";
  protected final String TEXT_11 = NL + "                ";
  protected final String TEXT_12 = " Rte_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = "_";
  protected final String TEXT_16 = "_dataLength;" + NL;
  protected final String TEXT_17 = NL;
  protected final String TEXT_18 = NL + "                if (Rte_Data_IP_Status != RTE_E_NO_DATA)" + NL + "                {"
      + NL + "                  Rte_ComHook_";
  protected final String TEXT_19 = "_SigTx(Rte_InternalBuffer);" + NL + "                  (void)Com_SendSignal(ComConf_ComSignal_";
  protected final String TEXT_20 = ", Rte_InternalBuffer);" + NL + "                }" + NL + "" + NL + "                break;" + NL + "              }";
  protected final String TEXT_21 = NL;

  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    // Returns an empty string for null or any other type instead of failing.
    if (!(argument instanceof ComSendSignalQueueTransformersCase))
    {
      return "";
    }
    ComSendSignalQueueTransformersCase context = (ComSendSignalQueueTransformersCase) argument;
    String pport = context.getPPort();
    String swcp = context.getSenderSwcp();
    String variableDataPrototype = context.getVariableDataPrototype();
    String comSignal = context.getComSignal();
    String bswPartition = context.getBswPartition();
    String bufferLengthType = context.getXfrmBufferLengthType();
    // Rendered before any text is appended. Its output goes after the length declaration and
    // before the status check, so its C can use Rte_InternalBuffer, Rte_Data_IP_Status and the
    // length variable.
    String codeFragmentSmcBufferReadTransformer = new CodeFragmentSmcBufferReadTransformerTemplate().generate(context);
    // With swcp SwcA, pport PpOut, prototype Speed, signal Sig1 and partition P0, the label reads
    // case Rte_ComSignal_Rte_SwcA_PpOut_Speed_Sig1_P0: and the buffer type is
    // Rte_SwcA_PpOut_Speed_Sig1_type, which drops the partition.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_10);
    // The length type comes from getXfrmBufferLengthType; with uint16 this line becomes uint16
    // Rte_SwcA_PpOut_Speed_Sig1_dataLength;.
    stringBuffer.append(TEXT_11);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(codeFragmentSmcBufferReadTransformer);
    // The hook name and the ComConf_ComSignal_ id both use the signal name. For Sig1 this gives
    // Rte_ComHook_Sig1_SigTx(Rte_InternalBuffer); and (void)Com_SendSignal(ComConf_ComSignal_Sig1,
    // Rte_InternalBuffer);, with the buffer passed without an address operator.
    stringBuffer.append(TEXT_18);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(TEXT_21);
    return stringBuffer.toString();
  }
}
