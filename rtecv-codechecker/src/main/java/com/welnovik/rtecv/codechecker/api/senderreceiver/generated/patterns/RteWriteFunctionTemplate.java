/*
 * Builds the C source text of a write function for a sender component, port and data element from
 * an RteWriteFunctionContext. generate first builds the buffer-write and COM-send fragments for
 * the placements flagged in the context. It then emits, in order: a signature, a start hook, a
 * body guarded by the sender partition's active state, a return hook and a closing comment. Which
 * fragments land inside the guarded body depends first on whether the connection is intra-ECU or
 * inter-ECU, and then on the partition flags. create sets the static nl for exactly one
 * construction, so NL and the text pieces built from it use the requested separator.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentBufferWriteInterPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentBufferWriteIntraPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteWriteFunctionContext;

public class RteWriteFunctionTemplate
{
  /**
   * Non-null only during a create call, so a plain new uses the system separator.
   */
  protected static String nl;
  public static synchronized RteWriteFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteWriteFunctionTemplate result = new RteWriteFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Computed before the TEXT fields that embed it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Write_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = NL + "(";
  protected final String TEXT_5 = NL + "  P2CONST(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_7 = NL + "  P2CONST(";
  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_9 = NL + "  ";
  protected final String TEXT_10 = " data";
  protected final String TEXT_11 = NL + ")" + NL + "{" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + "" + NL + "  Rte_WriteHook_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_Start(data);" + NL + "  if (Rte_State_";
  protected final String TEXT_15 = " == RTE_PARTITION_ACTIVE)" + NL + "  {";
  protected final String TEXT_16 = NL;
  protected final String TEXT_17 = NL + "    Rte_Status = RTE_E_OK;";
  protected final String TEXT_18 = NL;
  protected final String TEXT_19 = NL;
  protected final String TEXT_20 = NL + "    Rte_Status = RTE_E_OK;";
  protected final String TEXT_21 = NL;
  protected final String TEXT_22 = NL + "    {";
  protected final String TEXT_23 = NL;
  protected final String TEXT_24 = NL + "    }";
  protected final String TEXT_25 = NL + "  }" + NL + "" + NL + "  Rte_WriteHook_";
  protected final String TEXT_26 = "_";
  protected final String TEXT_27 = "_";
  protected final String TEXT_28 = "_Return(data);" + NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Write_";
  protected final String TEXT_29 = "_";
  protected final String TEXT_30 = "_";
  protected final String TEXT_31 = " (####) */";
  protected final String TEXT_32 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Returns an empty string for null or for a context of any other type.
    if (!(argument instanceof RteWriteFunctionContext)) { return ""; } 
    RteWriteFunctionContext context = (RteWriteFunctionContext)argument; 
    String aswc = context.getSenderAswc();
    String baseType = context.getBaseType();
    String implDataType = context.getImplDataType();
    boolean arrayDataType = context.isArrayDataType();
    boolean interEcu = context.isInterEcu();
    boolean intraEcu = context.isIntraEcu();
    boolean interPartition = context.isInterPartition();
    boolean interCore = context.isInterCore();
    boolean intraPartition = context.isIntraPartition();
    boolean recordDataType = context.isRecordDataType();
    String partition = context.getSenderPartition();
    String pPort = context.getPPort();
    String variableDataPrototype = context.getVariableDataPrototype();
    boolean optimizedHandleBufferUsageForExplicitToImplicitConnection = context.isOptimizedHandleBufferUsageForExplicitToImplicitConnection();
    
    String CodeFragment_Buffer_Write_InterPartition = "";
    String CodeFragment_Buffer_Write_IntraPartition = "";
    String CodeFragment_ComSend_Signals_SignalGroups_InterPartition = "";
    String CodeFragment_ComSend_Signals_SignalGroups_IntraPartition = "";
    
    // The two tests are independent, so with both intra- and inter-partition flags set, all four
    // fragments are built. The body below emits the intra-partition ones first because they are
    // checked first.
    if(interPartition || interCore){
    CodeFragment_Buffer_Write_InterPartition = new CodeFragmentBufferWriteInterPartitionTemplate().generate(context);
    CodeFragment_ComSend_Signals_SignalGroups_InterPartition = new CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate().generate(context);
    }
    if(intraPartition){
    CodeFragment_Buffer_Write_IntraPartition = new CodeFragmentBufferWriteIntraPartitionTemplate().generate(context);
    CodeFragment_ComSend_Signals_SignalGroups_IntraPartition = new CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate().generate(context);
    }
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    // The parameter form is chosen in order: array gives a pointer to const base type, record
    // gives a pointer to const implementation type, and anything else passes the implementation
    // type by value. For example, implDataType "uint16" gives "  uint16 data".
    if(arrayDataType){
    stringBuffer.append(TEXT_5);
    stringBuffer.append(baseType);
    stringBuffer.append(TEXT_6);
    } else if(recordDataType){
    stringBuffer.append(TEXT_7);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_8);
    }else{
    stringBuffer.append(TEXT_9);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_10);
    }
    // TEXT_11 declares Rte_Status as RTE_E_OK and starts the start-hook call. TEXT_14 then opens
    // the test on Rte_State_ followed by partition, so the body runs only while that sender
    // partition is active.
    stringBuffer.append(TEXT_11);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_15);
    // intraEcu is tested before interEcu. If neither flag is set, or no partition flag matches,
    // the guarded block stays empty and the function returns RTE_E_OK.
    if(intraEcu){
    if(intraPartition){
    stringBuffer.append(TEXT_16);
    stringBuffer.append(CodeFragment_Buffer_Write_IntraPartition);
    }
    else if (interPartition || interCore){
    // For intra-ECU cross-partition writes, Rte_Status is explicitly reset unless optimized
    // handle-buffer usage is set.
    if(!optimizedHandleBufferUsageForExplicitToImplicitConnection){
    stringBuffer.append(TEXT_17);
    }
    stringBuffer.append(TEXT_18);
    stringBuffer.append(CodeFragment_Buffer_Write_InterPartition);
    }
    } else if (interEcu){
    if(intraPartition){
    stringBuffer.append(TEXT_19);
    stringBuffer.append(CodeFragment_ComSend_Signals_SignalGroups_IntraPartition);
    
    }
    else if(interPartition || interCore){
    // For inter-ECU cross-partition writes, the buffer-write fragment comes first. The COM-send
    // fragment follows in its own braced block, so the send runs after the buffer is stored.
    stringBuffer.append(TEXT_20);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(CodeFragment_Buffer_Write_InterPartition);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(CodeFragment_ComSend_Signals_SignalGroups_InterPartition);
    stringBuffer.append(TEXT_24);
    }
    }
    // Closes the guard, calls the return hook with data and returns Rte_Status. A trailing C
    // comment then repeats the function name, built from aswc, pPort and the element.
    stringBuffer.append(TEXT_25);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_26);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_27);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_28);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_29);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_30);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_31);
    stringBuffer.append(TEXT_32);
    return stringBuffer.toString();
  }
}
