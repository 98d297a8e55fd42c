/*
 * Builds the text of a C macro definition for an implicit read by reference, named from the
 * runnable, R-port and data prototype, whose parenthesised body is only a buffer reference
 * fragment. The fragment comes from the component data structure template when a data structure
 * entry is required and from the data handle buffer template otherwise. No hooks and no component
 * name are emitted.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureReadRefTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentDataHandleBufferReadRefTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteImplicitReadContext;

public class RteIReadRefFunctionTemplate
{
  protected static String nl;
  /**
   * Hands lineSeparator to the NL initializer through the static nl and resets it, so a template
   * built with new uses the system separator.
   */
  public static synchronized RteIReadRefFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIReadRefFunctionTemplate result = new RteIReadRefFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IReadRef_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "()" + NL + "(";
  protected final String TEXT_5 = NL + "  ";
  protected final String TEXT_6 = NL + ")";
  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     
  if (!(argument instanceof RteImplicitReadContext))
      return "";
      
    RteImplicitReadContext context = (RteImplicitReadContext) argument;

    String runnable = context.getRunnable();

    String rport = context.getRPort();

    String variableData = context.getVariableDataPrototype();

    boolean isCdsEntryRequired = context.isCdsEntryRequired();

    String CodeFragment_Buffer_Reference="";
    
    if(isCdsEntryRequired){
  	  CodeFragment_Buffer_Reference = new CodeFragmentComponentDataStructureReadRefTemplate().generate(context);
    }
    else{
  	  CodeFragment_Buffer_Reference = new CodeFragmentDataHandleBufferReadRefTemplate().generate(context);
    }

    // For runnable R, port P, prototype V and fragment F the lines are "#define
    // Rte_IReadRef_R_P_V()", "(", "  F" and ")", each followed by NL.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnable);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(rport);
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
