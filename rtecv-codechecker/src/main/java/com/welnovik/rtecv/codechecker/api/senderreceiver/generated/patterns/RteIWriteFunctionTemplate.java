/*
 * Builds the text of a C macro definition for an implicit write that takes a data argument, named
 * from the runnable, P-port and data prototype. Its body is a comma expression: a start hook
 * called with data, the buffer write fragment, then a return hook called with data, with both
 * hooks named after the sender component. The fragment comes from one of two nested templates,
 * chosen by whether a component data structure entry is required, and appears once.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureWriteTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentDataHandleBufferWriteTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteImplicitWriteContext;

public class RteIWriteFunctionTemplate
{
  protected static String nl;
  /**
   * The separator reaches the NL initializer through the static nl, which is cleared afterwards;
   * synchronized stops concurrent create calls from mixing separators.
   */
  public static synchronized RteIWriteFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIWriteFunctionTemplate result = new RteIWriteFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IWrite_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "(data)" + NL + "(" + NL + "  Rte_IWriteHook_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_Start(data),";
  protected final String TEXT_8 = NL + "  ";
  protected final String TEXT_9 = "," + NL + "  Rte_IWriteHook_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_Return(data)" + NL + ")";
  protected final String TEXT_13 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
      
      // Any argument that is not an implicit write context, null included, yields an empty string.
      if (!(argument instanceof RteImplicitWriteContext)) 
      		return "";
      		
      RteImplicitWriteContext context = (RteImplicitWriteContext) argument;
  
	  String runnable =  context.getRunnable();
	  
	  String aswc = context.getSenderAswc();
	  
	  String pport = context.getPPort();
	  
	  String variableData = context.getVariableDataPrototype();
	  
	  String CodeFragment_Buffer_Write = "";
      if(context.isCdsEntryRequired()){
    	  CodeFragment_Buffer_Write = new CodeFragmentComponentDataStructureWriteTemplate().generate(context);
      }
      else{
    	  CodeFragment_Buffer_Write = new CodeFragmentDataHandleBufferWriteTemplate().generate(context);
      }



    // For runnable R, port P, prototype V, sender component A and fragment F the lines are
    // "#define Rte_IWrite_R_P_V(data)", "(", "  Rte_IWriteHook_A_P_V_Start(data),", "  F,", "
    // Rte_IWriteHook_A_P_V_Return(data)" and ")", each followed by NL.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(CodeFragment_Buffer_Write);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
