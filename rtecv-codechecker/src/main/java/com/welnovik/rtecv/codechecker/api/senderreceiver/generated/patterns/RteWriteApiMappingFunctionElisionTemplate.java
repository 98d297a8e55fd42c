/*
 * Builds one C #define that maps a write call for a port and data element either onto a direct
 * buffer assignment that yields RTE_E_OK, or onto a call to the component-qualified write
 * function. It reads its values from an RteWriteApiMappingFunctionElisionContext. create and NL
 * work as in the sibling classes: the static nl carries the caller's separator into a single
 * construction.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteWriteApiMappingFunctionElisionContext;

public class RteWriteApiMappingFunctionElisionTemplate
{
  protected static String nl;
  public static synchronized RteWriteApiMappingFunctionElisionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteWriteApiMappingFunctionElisionTemplate result = new RteWriteApiMappingFunctionElisionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_Write_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(data)";
  protected final String TEXT_4 = NL + "            (Rte_DataHandleBuffer_###.value = (data), RTE_E_OK)";
  protected final String TEXT_5 = NL + "            (Rte_ReceiveBuffer_###_value = (data), RTE_E_OK)";
  protected final String TEXT_6 = NL + "            Rte_Write_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "(data)";
  protected final String TEXT_10 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Any argument of another type, or null, yields an empty string.
    if (!(argument instanceof RteWriteApiMappingFunctionElisionContext)) { return ""; } 
    RteWriteApiMappingFunctionElisionContext context = (RteWriteApiMappingFunctionElisionContext)argument; 
    String senderAswc = context.getSenderAswc();
    String pPort = context.getPPort();
    String variableDataPrototype = context.getVariableDataPrototype();
    boolean elided = context.isElided();
    boolean OptimizedHandleBufferUsageForExplicitToImplicitConnection = context.isOptimizedHandleBufferUsageForExplicitToImplicitConnection();
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_3);
    // Three cases are checked in order. Elided with optimized handle-buffer usage assigns to the
    // data-handle buffer's value field. Elided alone assigns to the receive buffer. Not elided
    // forwards to the full write call, and the optimization flag is then ignored. For example,
    // pPort "P", element "E", sender "S", not elided gives "#define Rte_Write_P_E(data)", followed
    // on the next line by "Rte_Write_S_P_E(data)".
    if(elided && OptimizedHandleBufferUsageForExplicitToImplicitConnection){
    stringBuffer.append(TEXT_4);
    }
    else if(elided){
    stringBuffer.append(TEXT_5);
    }else {
    stringBuffer.append(TEXT_6);
    stringBuffer.append(senderAswc);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}
