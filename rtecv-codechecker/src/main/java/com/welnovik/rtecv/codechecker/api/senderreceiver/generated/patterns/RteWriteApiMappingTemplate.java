/*
 * Builds one C preprocessor line from an RteWriteContext by appending fixed text pieces and
 * context strings in a fixed order, ending with the line separator in NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteWriteContext;

/**
 * Maps the short Rte_Write_ name onto the component-specific function. With pPort "P",
 * variableDataPrototype "V" and senderAswc "S" this emits "#define Rte_Write_P_V Rte_Write_S_P_V".
 */
public class RteWriteApiMappingTemplate
{
  /**
   * Holds a separator only while create runs, so the NL initializer of the new instance can read
   * it.
   */
  protected static String nl;
  /**
   * Synchronized so concurrent calls cannot swap separators in nl; clearing nl afterwards sends
   * plain construction back to line.separator.
   */
  public static synchronized RteWriteApiMappingTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteWriteApiMappingTemplate result = new RteWriteApiMappingTemplate();
    nl = null;
    return result;
  }

  /**
   * Fixed at construction, so an instance keeps its separator after nl is cleared.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_Write_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = " Rte_Write_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Any other argument type yields an empty string.
    if (!(argument instanceof RteWriteContext)) { return ""; } 
    RteWriteContext context = (RteWriteContext)argument; 
    String senderAswc = context.getSenderAswc();
    String pPort = context.getPPort();
    String variableDataPrototype = context.getVariableDataPrototype();
    
    // A null getter result is appended as the text null rather than rejected.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(senderAswc);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(pPort);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
