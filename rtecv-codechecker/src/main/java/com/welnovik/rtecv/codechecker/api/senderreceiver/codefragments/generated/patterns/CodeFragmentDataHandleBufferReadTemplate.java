/*
 * Produces the C text that reads a value out of the shared data buffer for a HandleBufferRead. The
 * result is either a bare expression for use inside a function-like macro or a complete statement
 * that stores into *data. generate first derives a prefix and a terminator from the macro flag,
 * then picks one of six branches. The choice depends on the data kind and on whether a differently
 * typed receiver shares the buffer, and a separator is appended at the end. Instances come from
 * create, which fixes NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;

public class CodeFragmentDataHandleBufferReadTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentDataHandleBufferReadTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentDataHandleBufferReadTemplate result = new CodeFragmentDataHandleBufferReadTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "(P2CONST(";
  protected final String TEXT_2 = ", AUTOMATIC, RTE_APPL_DATA))Rte_DataHandleBuffer_###.value";
  protected final String TEXT_3 = NL + "(P2CONST(";
  protected final String TEXT_4 = ", AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = "*(P2CONST(";
  protected final String TEXT_7 = ", AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value";
  protected final String TEXT_8 = NL + "TS_MemCpy(data, Rte_DataHandleBuffer_###.value, sizeof(";
  protected final String TEXT_9 = "))";
  protected final String TEXT_10 = NL;
  protected final String TEXT_11 = "(";
  protected final String TEXT_12 = ")(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))Rte_DataHandleBuffer_###.value";
  protected final String TEXT_13 = NL;
  protected final String TEXT_14 = "Rte_DataHandleBuffer_###.value";
  protected final String TEXT_15 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(!(argument instanceof HandleBufferRead)) return "";
    HandleBufferRead context = (HandleBufferRead)argument;
    
    boolean isHandleBufferAccessedInFunctionLikeMacro = context.isHandleBufferAccessedInFunctionLikeMacro();
    boolean isArrayDataType = context.isArrayDataType();
    boolean isRecordDataType = context.isRecordDataType();
    String baseType = context.getBaseType();
    String implDataType = context.getImplDataType();
    
    boolean isDifferentReceiverDataType = context.isDifferentReceiverDataType();
    boolean isSenderDataHandleBufferShared = context.isSenderDataHandleBufferShared();
    boolean isPointerDataType = context.isPointerDataType();
    
    // Both stay empty in macro mode, so the fragment is a pure expression; otherwise the result
    // becomes the statement "*data = ...;".
    String lValueAssignment = "";
    String useSemicolonInFunctions = "";
    
    if(!isHandleBufferAccessedInFunctionLikeMacro)
    {
        lValueAssignment = "*data = ";
        useSemicolonInFunctions = ";";
    }
    
    // The first two branches fire only in macro mode and capture any macro-mode record. The record
    // test in the third branch is therefore reached only with the macro flag false, and it always
    // gets the "*data = " prefix.
    if(isHandleBufferAccessedInFunctionLikeMacro && isArrayDataType)
    {
      stringBuffer.append(TEXT_1);
      stringBuffer.append(baseType);
      stringBuffer.append(TEXT_2);
    }
    
    else if(isHandleBufferAccessedInFunctionLikeMacro && isRecordDataType)
    {
      stringBuffer.append(TEXT_3);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_4);
    }
    else if(isDifferentReceiverDataType && isSenderDataHandleBufferShared && isRecordDataType)
    {
      // TEXT_5 is only a separator and the dereference comes from TEXT_6. For example,
      // implDataType Rec yields "*data = *(P2CONST(Rec, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void,
      // AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value;".
      stringBuffer.append(TEXT_5);
      stringBuffer.append(lValueAssignment);
      stringBuffer.append(TEXT_6);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_7);
      stringBuffer.append(useSemicolonInFunctions);
    }   
    else if(!isHandleBufferAccessedInFunctionLikeMacro && isArrayDataType)
    {
      // Arrays outside macro mode are copied with TS_MemCpy, sized by implDataType, instead of
      // assigned, so lValueAssignment is not used here.
      stringBuffer.append(TEXT_8);
      stringBuffer. append(implDataType);
      stringBuffer.append("))");
      stringBuffer.append(useSemicolonInFunctions);
    }
    else if(isDifferentReceiverDataType && isSenderDataHandleBufferShared && isPointerDataType)
    {
      // This pointer case can also run in macro mode, where it gives a bare cast expression with
      // no prefix or semicolon.
      stringBuffer.append(TEXT_10);
      stringBuffer.append(lValueAssignment);
      stringBuffer.append(TEXT_11);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_12);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else
    {
      // Fallback reads the buffer directly; outside macro mode it emits "*data =
      // Rte_DataHandleBuffer_###.value;" after a separator.
      stringBuffer.append(TEXT_13);
      stringBuffer.append(lValueAssignment);
      stringBuffer.append(TEXT_14);
      stringBuffer.append(useSemicolonInFunctions);
    }
    stringBuffer.append(TEXT_15);
    return stringBuffer.toString();
  }
}
