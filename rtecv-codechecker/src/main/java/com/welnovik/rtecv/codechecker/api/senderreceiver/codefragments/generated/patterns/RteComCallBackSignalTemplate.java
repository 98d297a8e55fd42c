/*
 * Builds the C source text of a COM receive callback for a single signal from an
 * RteComCallBackSignal context. generate declares a local buffer of the implementation data type
 * and emits a Com_ReceiveSignal test plus a hook call. It passes the buffer either directly or by
 * address, depending on whether the type is an array. It then inserts either the intra- or the
 * inter-partition buffer-write fragment, rendered by another template before any text is appended.
 * create passes a line separator to the instance through the static nl field.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackSignal;

public class RteComCallBackSignalTemplate
{
  /**
   * Handoff slot for create only. It is non-null just while create builds an instance, and the NL
   * initializer reads it at that moment.
   */
  protected static String nl;
  public static synchronized RteComCallBackSignalTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteComCallBackSignalTemplate result = new RteComCallBackSignalTemplate();
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT_ fields that concatenate it, because instance initializers run top to
   * bottom. Without a value from create, the system line separator is used.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_2 = " (void)" + NL + "{";
  protected final String TEXT_3 = NL + "  ";
  protected final String TEXT_4 = " Rte_InternalBuffer;" + NL + "" + NL + "  Rte_ComHookRx_";
  protected final String TEXT_5 = "();" + NL + "  if (Rte_State_";
  protected final String TEXT_6 = " == RTE_PARTITION_ACTIVE)" + NL + "  {";
  protected final String TEXT_7 = NL + "    if (Com_ReceiveSignal(ComConf_ComSignal_";
  protected final String TEXT_8 = ", Rte_InternalBuffer) == E_OK)" + NL + "    {" + NL + "      Rte_ComHook_";
  protected final String TEXT_9 = "_SigRx(Rte_InternalBuffer);";
  protected final String TEXT_10 = NL + "    if (Com_ReceiveSignal(ComConf_ComSignal_";
  protected final String TEXT_11 = ", &Rte_InternalBuffer) == E_OK)" + NL + "    {" + NL + "      Rte_ComHook_";
  protected final String TEXT_12 = "_SigRx(&Rte_InternalBuffer);";
  protected final String TEXT_13 = NL ;
  protected final String TEXT_14 = NL + "      ";
  protected final String TEXT_15 = NL + "      ";
  protected final String TEXT_16 = NL + "    }" + NL + "  }" + NL + "" + NL + "} /* FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_17 = " (####) */";
  protected final String TEXT_18 = NL ;

  /**
   * Any argument that is not an RteComCallBackSignal, null included, produces an empty string and
   * no fragment rendering.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     if (!(argument instanceof RteComCallBackSignal)) return ""; 
 RteComCallBackSignal context = (RteComCallBackSignal) argument; 
    String implDataType = context.getImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    String partition = context.getBswPartition();
    String signal = context.getSignal();
    String CodeFragment_Buffer_Write_InterPartition = "";
    String CodeFragment_Buffer_Write_IntraPartition = "";
    // Renders only the fragment matching the partition and core flags. It is intra-partition when
    // neither flag is set, and inter-partition otherwise.
    if (!isInterPartition && !isInterCore) {
      CodeFragment_Buffer_Write_IntraPartition = new CodeFragmentBufferWriteIntraPartitionTemplate().generate(context);
    } else {
      CodeFragment_Buffer_Write_InterPartition = new CodeFragmentBufferWriteInterPartitionTemplate().generate(context);
    }
    // The buffer declaration is emitted inside the function body before the Rx hook call and the
    // partition-state check, so it sits at function scope.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(signal);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(signal);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_6);
     // For an array type the bare buffer name is passed, which C converts to a pointer to its
     // first element. Any other type passes &Rte_InternalBuffer. For example, with signal "S" and
     // an array type, the output is Com_ReceiveSignal(ComConf_ComSignal_S, Rte_InternalBuffer) and
     // Rte_ComHook_S_SigRx(Rte_InternalBuffer);.
     if (isArrayDataType) { 
    stringBuffer.append(TEXT_7);
    stringBuffer.append(signal);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(signal);
    stringBuffer.append("_SigRx(Rte_InternalBuffer);");
     } else { 
    stringBuffer.append(TEXT_10);
    stringBuffer.append(signal);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(signal);
    stringBuffer.append("_SigRx(&Rte_InternalBuffer);");
     } 
    stringBuffer.append(TEXT_13);
     // Re-tests the flags from the earlier branch, so the appended text is the fragment actually
     // rendered rather than the empty one.
     if (!isInterPartition && !isInterCore) { 
    stringBuffer.append(TEXT_15);
    stringBuffer.append(CodeFragment_Buffer_Write_IntraPartition);
     } else { 
    stringBuffer.append(TEXT_14);
    stringBuffer.append(CodeFragment_Buffer_Write_InterPartition);
     } 
    // Closes the if blocks for the receive result and the partition state, then the function. It
    // ends with a trailing comment naming the signal.
    stringBuffer.append(TEXT_16);
    stringBuffer.append(signal);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
