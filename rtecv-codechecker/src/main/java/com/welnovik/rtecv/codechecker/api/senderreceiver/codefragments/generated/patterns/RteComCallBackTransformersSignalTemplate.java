/*
 * Builds the C source text of a COM receive callback for a single transformed signal from an
 * RteComCallBackTransformers context. generate declares a length variable of the transformer
 * length type and a uint8 array, both using the context's buffer length. It then emits the Rx
 * hook, the partition-state check, a Com_ReceiveSignal test with the array and the signal hook
 * call. Inside that block goes the intra-partition set-buffer fragment or the SMC buffer-write
 * fragment, each rendered by another template beforehand. create passes a line separator to the
 * new instance through the static nl field.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackTransformers;

public class RteComCallBackTransformersSignalTemplate
{
  protected static String nl;
  public static synchronized RteComCallBackTransformersSignalTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteComCallBackTransformersSignalTemplate result = new RteComCallBackTransformersSignalTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared ahead of the TEXT_ fields because their initializers concatenate it and run in
   * declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_2 = " (void)" + NL + "{";
  protected final String TEXT_3 = NL + "  ";
  protected final String TEXT_4 = " Rte_InternalBufferLength = ";
  protected final String TEXT_5 = "U;" + NL + "  uint8 Rte_InternalBuffer[";
  protected final String TEXT_6 = "];" + NL + "" + NL + "  Rte_ComHookRx_";
  protected final String TEXT_7 = "();" + NL + "  if (Rte_State_";
  protected final String TEXT_8 = " == RTE_PARTITION_ACTIVE)" + NL + "  {" + NL + "    if (Com_ReceiveSignal(ComConf_ComSignal_";
  protected final String TEXT_9 = ", Rte_InternalBuffer) == E_OK)" + NL + "    {" + NL + "      Rte_ComHook_";
  protected final String TEXT_10 = "_SigRx(Rte_InternalBuffer);" + NL ;
  protected final String TEXT_11 = NL + "      ";
  protected final String TEXT_12 = NL + "      ";
  protected final String TEXT_13 = NL + "    }" + NL + "  }" + NL + "" + NL + "} /* FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_14 = " (####) */";
  protected final String TEXT_15 = NL ;

  /**
   * Any argument other than an RteComCallBackTransformers, including null, yields "".
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     if (!(argument instanceof RteComCallBackTransformers)) return ""; 
 RteComCallBackTransformers context = (RteComCallBackTransformers) argument; 
    String comSignal = context.getSignal();
    long bufferLength = context.getBufferLength();
    String bufferLengthType = context.getXfrmBufferLengthType();
    String partition = context.getBswPartition();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    String codeFragmentSmcBufferWriteTransformer = "";
    String CodeFragment_Transformers_SetBuffer_IntraPartition = "";
    // Both flags false selects the intra-partition set-buffer fragment. Any set flag selects the
    // SMC buffer-write fragment, and the unused one stays "".
    if (!isInterPartition && !isInterCore) {
      CodeFragment_Transformers_SetBuffer_IntraPartition = new CodeFragmentTransformersSetBufferIntraPartitionTemplate().generate(context);
    } else {
      codeFragmentSmcBufferWriteTransformer = new CodeFragmentSmcBufferWriteTransformerTemplate().generate(context);
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_2);
    // Emits both declarations at function scope. For example, type "uint32" with length 4 produces
    // uint32 Rte_InternalBufferLength = 4U; then uint8 Rte_InternalBuffer[4];.
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(partition);
    // The signal name is used three times in a row: in the Rx hook name, in the ComConf_ComSignal_
    // identifier, and in the Rte_ComHook_ call that follows.
    stringBuffer.append(TEXT_8);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_10);
     // Chooses by the same flag test as the rendering step, so only the non-empty fragment is
     // inserted, indented by six spaces.
     if (!isInterPartition && !isInterCore) { 
    stringBuffer.append(TEXT_12);
    stringBuffer.append(CodeFragment_Transformers_SetBuffer_IntraPartition);
     } else { 
    stringBuffer.append(TEXT_11);
    stringBuffer.append(codeFragmentSmcBufferWriteTransformer);
     } 
    // Closes the receive block, the partition-state block and the function, followed by a trailing
    // comment naming the signal.
    stringBuffer.append(TEXT_13);
    stringBuffer.append(comSignal);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TEXT_15);
    return stringBuffer.toString();
  }
}
