/*
 * Builds the C source text of a COM receive callback for a signal group whose data goes through
 * transformers, from an RteComCallBackTransformers context. generate declares a uint8 byte array
 * and a length variable, both sized from the context's buffer length. It then emits a
 * Com_ReceiveSignalGroupArray test whose length argument is cast when the length type is not
 * uint16. Inside that block it inserts either a set-buffer fragment for the intra-partition case
 * or an SMC buffer-write fragment otherwise, both rendered by other templates. The line separator
 * reaches the instance through the static nl field set by create.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackTransformers;

public class RteComCallBackTransformersSignalGroupTemplate
{
  protected static String nl;
  public static synchronized RteComCallBackTransformersSignalGroupTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteComCallBackTransformersSignalGroupTemplate result = new RteComCallBackTransformersSignalGroupTemplate();
    nl = null;
    return result;
  }

  /**
   * The TEXT_ fields below embed this value when they are initialized, so it must stay declared
   * first.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_2 = " (void)" + NL + "{" + NL + "  Rte_ComHookRx_";
  protected final String TEXT_3 = "();" + NL + "  if (Rte_State_";
  protected final String TEXT_4 = " == RTE_PARTITION_ACTIVE)" + NL + "  {" + NL + "    {" + NL + "      uint8 Rte_InternalBuffer[";
  protected final String TEXT_5 = "];";
  protected final String TEXT_6 = NL + "      ";
  protected final String TEXT_7 = " Rte_InternalBufferLength = ";
  protected final String TEXT_8 = "U;" + NL ;
  protected final String TEXT_9 = NL + "      if (Com_ReceiveSignalGroupArray(ComConf_ComSignalGroup_";
  protected final String TEXT_10 = ", Rte_InternalBuffer, &Rte_InternalBufferLength) == E_OK)";
  protected final String TEXT_11 = NL + "      if (Com_ReceiveSignalGroupArray(ComConf_ComSignalGroup_";
  protected final String TEXT_12 = ", Rte_InternalBuffer, (P2VAR(uint16, AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))&Rte_InternalBufferLength) == E_OK)";
  protected final String TEXT_13 = NL + "      {";
  protected final String TEXT_14 = NL + "        ";
  protected final String TEXT_15 = NL + "        ";
  protected final String TEXT_16 = NL + "      }" + NL + "    }" + NL + "  }" + NL + "" + NL + "} /* FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_17 = " (####) */";
  protected final String TEXT_18 = NL ;

  /**
   * Returns "" unless the argument is an RteComCallBackTransformers. The same context type also
   * drives the single-signal transformer template.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     if (!(argument instanceof RteComCallBackTransformers)) return ""; 
 RteComCallBackTransformers context = (RteComCallBackTransformers) argument; 
    String comSignalGroup = context.getSignal();
    String partition = context.getBswPartition();
    // The long value is appended in decimal twice: once as the array size and once as the initial
    // length with a U suffix. For example, a length of 8 with type "uint16" gives uint8
    // Rte_InternalBuffer[8]; and uint16 Rte_InternalBufferLength = 8U;.
    long bufferLength = context.getBufferLength();
    String bufferLengthType = context.getXfrmBufferLengthType();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    String codeFragmentSmcBufferWriteTransformer = "";
    String CodeFragment_Transformers_SetBuffer_IntraPartition = "";
    // The intra-partition set-buffer fragment is rendered only when neither the partition flag nor
    // the core flag is set. Otherwise the SMC buffer-write fragment is rendered.
    if (!isInterPartition && !isInterCore) {
      CodeFragment_Transformers_SetBuffer_IntraPartition = new CodeFragmentTransformersSetBufferIntraPartitionTemplate().generate(context);
    } else {
      codeFragmentSmcBufferWriteTransformer = new CodeFragmentSmcBufferWriteTransformerTemplate().generate(context);
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_8);
     // The comparison ignores case, so "UINT16" also takes the direct &Rte_InternalBufferLength
     // form. Any other type, such as "uint32", gets the double cast to a uint16 pointer.
     // bufferLengthType must not be null here, or equalsIgnoreCase throws.
     if (bufferLengthType.equalsIgnoreCase("uint16")) { 
    stringBuffer.append(TEXT_9);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_10);
     } else { 
    stringBuffer.append(TEXT_11);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_12);
     } 
    // Opens the block for the successful receive. The first closing brace in TEXT_16 ends it.
    stringBuffer.append(TEXT_13);
     if (!isInterPartition && !isInterCore) { 
    stringBuffer.append(TEXT_15);
    stringBuffer.append(CodeFragment_Transformers_SetBuffer_IntraPartition);
     } else { 
    stringBuffer.append(TEXT_14);
    stringBuffer.append(codeFragmentSmcBufferWriteTransformer);
     } 
    // Closes the receive block, the inner scope block opened in TEXT_4, the partition-state if,
    // and the function, in that order.
    stringBuffer.append(TEXT_16);
    stringBuffer.append(comSignalGroup);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
