/*
 * Builds the C text of one switch case that takes a signal group's data through a read-transformer
 * fragment and hands it to Com_SendSignalGroupArray. create lets a caller fix the line separator
 * used in every text piece. generate checks the argument type, reads the names from the context
 * and renders a CodeFragmentSmcBufferReadTransformerTemplate with the same context. It then joins
 * the fixed text pieces with those names in a fixed order. The result is one case block that ends
 * in break and a closing brace, followed by a line separator.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueueTransformersCase;

public class CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate
{
  /**
   * Handoff slot that is read only while a new instance initializes NL. create sets it just before
   * construction and clears it right after, so a plain construction made while it is null falls
   * back to the system separator.
   */
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: without the lock, two concurrent calls could
   * swap separators between the set and the clear.
   */
  public static synchronized CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate result = new CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT fields so its value is fixed when their initializers run in
   * declaration order; every TEXT piece containing NL copies it at that moment.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "              case Rte_ComSignalGroup_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = ":" + NL + "              {" + NL + "                Rte_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_type Rte_InternalBuffer;" + NL
      + "                Std_ReturnType Rte_Data_IP_Status = RTE_E_OK;";
  protected final String TEXT_11 = NL + "                ";
  protected final String TEXT_12 = " Rte_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = "_";
  protected final String TEXT_16 = "_dataLength;" + NL;
  protected final String TEXT_17 = NL;
  protected final String TEXT_18 = NL + "                if (Rte_Data_IP_Status != RTE_E_NO_DATA)" + NL + "                {"
      + NL + "                  (void)Com_SendSignalGroupArray(ComConf_ComSignalGroup_";
  protected final String TEXT_19 = ", Rte_InternalBuffer, Rte_";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = "_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = "_dataLength);" + NL + "                }" + NL + "                break;" + NL + "              }";
  protected final String TEXT_24 = NL;

  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    // Any other argument type, including null, yields an empty string rather than an exception.
    if (!(argument instanceof ComSendSignalGroupQueueTransformersCase))
    {
      return "";
    }
    ComSendSignalGroupQueueTransformersCase context = (ComSendSignalGroupQueueTransformersCase) argument;
    String swcp = context.getSenderSwcp();
    String pport = context.getPPort();
    String variableDataPrototype = context.getVariableDataPrototype();
    // The value from getComSignal serves as the group name in the label, the buffer type, the
    // length variable and the ComConf_ComSignalGroup_ identifier.
    String comSignalGroup = context.getComSignal();
    String bswPartition = context.getBswPartition();
    String bufferLengthType = context.getXfrmBufferLengthType();
    // Rendered before anything is appended. Its text lands after the buffer, status and length
    // declarations and before the status check, so any C it emits can use those names.
    String codeFragmentSmcBufferReadTransformer = new CodeFragmentSmcBufferReadTransformerTemplate().generate(context);
    // With swcp SwcA, pport PpOut, prototype Speed, group Grp1 and partition P0, this run produces
    // case Rte_ComSignalGroup_Rte_SwcA_PpOut_Speed_Grp1_P0: followed by
    // Rte_SwcA_PpOut_Speed_Grp1_type Rte_InternalBuffer; the type name leaves out the partition.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_10);
    // The length variable takes the transformer's length type; when getXfrmBufferLengthType
    // returns uint16 this gives uint16 Rte_SwcA_PpOut_Speed_Grp1_dataLength;.
    stringBuffer.append(TEXT_11);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(codeFragmentSmcBufferReadTransformer);
    // The emitted status starts at RTE_E_OK, so the send is skipped only when the inserted
    // fragment's C sets it to RTE_E_NO_DATA. A null getter result would be appended by
    // StringBuffer as the text null.
    stringBuffer.append(TEXT_18);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(TEXT_24);
    return stringBuffer.toString();
  }
}
