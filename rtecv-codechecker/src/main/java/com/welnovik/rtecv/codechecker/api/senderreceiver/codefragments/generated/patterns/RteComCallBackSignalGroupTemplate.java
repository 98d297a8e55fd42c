/*
 * Builds the C source text of a COM receive callback for one signal group from an
 * RteComCallBackSignalGroup context. generate reads names, the data type, the group-signal list
 * and the partition and core flags from the context. It asks one of two buffer-write fragment
 * templates for its text, then appends fixed text pieces and context values in a fixed order to a
 * StringBuffer. For each group signal it adds one shadow-signal receive line and one hook call.
 * The static nl field carries a chosen line separator from create into the instance's field
 * initializers.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackSignalGroup;
import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;

import java.util.List;

public class RteComCallBackSignalGroupTemplate
{
  /**
   * Read only while a new instance's fields are being initialized. create sets it under the class
   * lock and clears it afterwards, so instances made with plain new fall back to the system line
   * separator.
   */
  protected static String nl;
  /**
   * Synchronized so that a concurrent call cannot overwrite nl between the assignment and the
   * constructor reading it. For example, create("\n") yields NL equal to "\n", and nl is null
   * again on return.
   */
  public static synchronized RteComCallBackSignalGroupTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteComCallBackSignalGroupTemplate result = new RteComCallBackSignalGroupTemplate();
    nl = null;
    return result;
  }

  /**
   * Instance fields are initialized in textual order, so NL must stay above every TEXT_ field that
   * uses it. If it were declared below them, those fields would see null and embed the word
   * "null".
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_2 = " (void)" + NL + "{" + NL + "  Rte_ComHookRx_";
  protected final String TEXT_3 = "();" + NL + "  if (Rte_State_";
  protected final String TEXT_4 = " == RTE_PARTITION_ACTIVE)" + NL + "  {" + NL + "    if (Com_ReceiveSignalGroup(ComConf_ComSignalGroup_";
  protected final String TEXT_5 = ") == E_OK)" + NL + "    {" + NL + "      {";
  protected final String TEXT_6 = NL + "        ";
  protected final String TEXT_7 = " Rte_InternalBuffer;" + NL ;
  protected final String TEXT_8 = NL + "        Com_ReceiveShadowSignal(ComConf_ComGroupSignal_";
  protected final String TEXT_9 = ", &Rte_InternalBuffer.";
  protected final String TEXT_10 = ");" + NL + "        Rte_ComHook_";
  protected final String TEXT_11 = "_SigRx(&Rte_InternalBuffer.";
  protected final String TEXT_12 = ");";
  protected final String TEXT_13 = NL ;
  protected final String TEXT_14 = NL + "        ";
  protected final String TEXT_15 = NL + "        ";
  /**
   * Closes the three brace levels opened by TEXT_2, TEXT_4 and TEXT_5, then starts a trailing C
   * comment that repeats the function name. The signal group name is appended right after it.
   */
  protected final String TEXT_16 = NL + "      }" + NL + "    }" + NL + "  }" + NL + "" + NL + "} /* FUNC(void, RTE_CODE) Rte_COMCbk_";
  protected final String TEXT_17 = " (####) */";
  protected final String TEXT_18 = NL ;

  /**
   * Returns "" for any argument that is not an RteComCallBackSignalGroup, including null, since
   * instanceof is false for null. A fresh buffer is used on each call, so the instance keeps no
   * state between calls.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     if (!(argument instanceof RteComCallBackSignalGroup)) return ""; 
 RteComCallBackSignalGroup context = (RteComCallBackSignalGroup) argument; 
    String targetDataType = context.getTargetImplDataType();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    String partition = context.getBswPartition();
    String signalGroup = context.getSignal();
    List<ImGroupSignal> groupSignals = context.getGroupSignals();
    String CodeFragment_Buffer_Write_InterPartition = "";
    String CodeFragment_Buffer_Write_IntraPartition = "";
    // Exactly one fragment is rendered and the other stays "". The intra-partition fragment is
    // used only when both flags are false. For example, isInterPartition=false with
    // isInterCore=true selects the inter-partition fragment.
    if (!isInterPartition && !isInterCore) {
      CodeFragment_Buffer_Write_IntraPartition = new CodeFragmentBufferWriteIntraPartitionTemplate().generate(context);
    } else {
      CodeFragment_Buffer_Write_InterPartition = new CodeFragmentBufferWriteInterPartitionTemplate().generate(context);
    }
    // Emits, in this order: the header named after the signal group, the Rx hook call, the
    // partition-state check, the Com_ReceiveSignalGroup test, and a local Rte_InternalBuffer of
    // targetDataType.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(signalGroup);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(signalGroup);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(signalGroup);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(targetDataType);
    stringBuffer.append(TEXT_7);
    // Each group signal adds two C statements. For example, group signal "GS1" with element path
    // "x" yields Com_ReceiveShadowSignal(ComConf_ComGroupSignal_GS1, &Rte_InternalBuffer.x);
    // followed by Rte_ComHook_GS1_SigRx(&Rte_InternalBuffer.x);. An empty list leaves only the
    // buffer declaration before the fragment.
    for(ImGroupSignal groupSignal : groupSignals) { 
            String dataElementReferencePath = context.getGroupSignalDataElementName(groupSignal);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(groupSignal.getName());
    stringBuffer.append(", &Rte_InternalBuffer.");
    stringBuffer.append(dataElementReferencePath);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(groupSignal.getName());
    stringBuffer.append("_SigRx(&Rte_InternalBuffer.");
    stringBuffer.append(dataElementReferencePath);
    stringBuffer.append(");");
    } 
    stringBuffer.append(TEXT_13);
     // Uses the same condition as the earlier branch, so the appended fragment is always the one
     // that was rendered. TEXT_14 and TEXT_15 are both a newline plus eight spaces, so the
     // indentation is the same on either path.
     if (!isInterPartition && !isInterCore) { 
    stringBuffer.append(TEXT_15);
    stringBuffer.append(CodeFragment_Buffer_Write_IntraPartition);
     } else { 
    stringBuffer.append(TEXT_14);
    stringBuffer.append(CodeFragment_Buffer_Write_InterPartition);
     } 
    stringBuffer.append(TEXT_16);
    stringBuffer.append(signalGroup);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
