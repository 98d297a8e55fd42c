/*
 * Builds the text of a C macro definition for an implicit write by reference, named from the
 * runnable, P-port and data prototype, with no parameters. Its parenthesised body holds only the
 * buffer reference fragment. The fragment comes from the component data structure template when a
 * data structure entry is required and from the data handle buffer template otherwise.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureWriteRefTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentDataHandleBufferWriteRefTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteImplicitWriteContext;

public class RteIWriteRefFunctionTemplate
{
  protected static String nl;
  /**
   * Only instances made through create use lineSeparator; the static field is reset so direct
   * construction uses the system separator.
   */
  public static synchronized RteIWriteRefFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIWriteRefFunctionTemplate result = new RteIWriteRefFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IWriteRef_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "()" + NL + "(";
  protected final String TEXT_5 = NL + "  ";
  protected final String TEXT_6 = NL + ")";
  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     
  // A null argument or any other type gives an empty string rather than an exception.
  if (!(argument instanceof RteImplicitWriteContext))
	  return "";
	  
  RteImplicitWriteContext context = (RteImplicitWriteContext) argument;

  String runnable = context.getRunnable();

  String pport = context.getPPort();

  String variableData = context.getVariableDataPrototype();
  
  boolean isCdsEntryRequired = context.isCdsEntryRequired();
  
  String CodeFragment_Buffer_Reference="";
    
    if(isCdsEntryRequired){
  	  CodeFragment_Buffer_Reference = new CodeFragmentComponentDataStructureWriteRefTemplate().generate(context);
    }
    else{
  	  CodeFragment_Buffer_Reference = new CodeFragmentDataHandleBufferWriteRefTemplate().generate(context);
    }

    // For runnable R, port P, prototype V and fragment F the lines are "#define
    // Rte_IWriteRef_R_P_V()", "(", "  F" and ")", each followed by NL.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFragment_Buffer_Reference);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
