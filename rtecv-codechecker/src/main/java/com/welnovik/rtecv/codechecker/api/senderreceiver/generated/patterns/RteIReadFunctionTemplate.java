/*
 * Builds the text of a C macro definition for an implicit read, named from the runnable, R-port
 * and data prototype. Its body is a comma expression of a start hook, a return hook and the buffer
 * read fragment. The fragment comes from one of two nested templates, chosen by whether a
 * component data structure entry is required, and the same text fills all three places. create
 * fixes the line separator for one instance.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureReadTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentDataHandleBufferReadTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteImplicitReadContext;

public class RteIReadFunctionTemplate
{
  protected static String nl;
  /**
   * Passes the separator to the NL initializer through the static nl, then clears it so instances
   * made with new fall back to the system line separator; synchronized keeps concurrent create
   * calls from seeing each other's separator.
   */
  public static synchronized RteIReadFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIReadFunctionTemplate result = new RteIReadFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IRead_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "()" + NL + "(" + NL + "  Rte_IReadHook_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_Start(";
  protected final String TEXT_8 = ")," + NL + "  Rte_IReadHook_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "_Return(";
  protected final String TEXT_12 = "),";
  protected final String TEXT_13 = NL + "  ";
  protected final String TEXT_14 = NL + ")";
  protected final String TEXT_15 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     
  if (!(argument instanceof RteImplicitReadContext))
      return "";
      
      RteImplicitReadContext context = (RteImplicitReadContext) argument;
  
      String runnable = context.getRunnable();
  
      String aswc = context.getAsw();
      
      String rport = context.getRPort();
      
      String variableData = context.getVariableDataPrototype();
      
      String CodeFragment_Buffer_Read="";
      if(context.isCdsEntryRequired()){
    	  CodeFragment_Buffer_Read = new CodeFragmentComponentDataStructureReadTemplate().generate(context);
      }
      else{
    	  CodeFragment_Buffer_Read = new CodeFragmentDataHandleBufferReadTemplate().generate(context);
      }

    // With runnable R, port P, prototype V, component A and fragment F the lines are "#define
    // Rte_IRead_R_P_V()", "(", "  Rte_IReadHook_A_P_V_Start(F),", "
    // Rte_IReadHook_A_P_V_Return(F),", "  F" and ")", each followed by NL; a null name is appended
    // as the text null.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(CodeFragment_Buffer_Read);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(CodeFragment_Buffer_Read);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(CodeFragment_Buffer_Read);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TEXT_15);
    return stringBuffer.toString();
  }
}
