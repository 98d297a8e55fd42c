/*
 * Produces the C cast expression that yields a const pointer to the shared data buffer for a
 * HandleBufferRead, choosing between two text forms by whether the data is an array. Instances
 * come from create, which fixes the separator NL holds, and each generate call returns one
 * fragment.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;

/*Formal argument for this template is a HandleBufferRead.*/
public class CodeFragmentDataHandleBufferReadRefTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentDataHandleBufferReadRefTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentDataHandleBufferReadRefTemplate result = new CodeFragmentDataHandleBufferReadRefTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "(P2CONST(";
  protected final String TEXT_2 = ", AUTOMATIC, RTE_APPL_DATA))Rte_DataHandleBuffer_###.value";
  protected final String TEXT_3 = NL + "(P2CONST(";
  protected final String TEXT_4 = ", AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value";
  protected final String TEXT_5 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Arguments that are not a HandleBufferRead, null included, give an empty string.
    if(!(argument instanceof HandleBufferRead)) return "";
    HandleBufferRead context = (HandleBufferRead)argument;
    

        
    boolean isArrayDataType = context.isArrayDataType();
    String baseType = context.getBaseType();
    String implDataType = context.getImplDataType();
    

        
    /*Sender is a DataPrototype_ScalarOrRecord; sender data type is 'Char', 'Char_ImplType'*/
    if(isArrayDataType)
    {
      // Arrays are cast to a pointer to their base type without taking an address. For example,
      // baseType uint8 gives "(P2CONST(uint8, AUTOMATIC,
      // RTE_APPL_DATA))Rte_DataHandleBuffer_###.value" followed by NL.
      stringBuffer.append(TEXT_1);
      stringBuffer.append(baseType);
      stringBuffer.append(TEXT_2);
    }
        
    /*Sender is a DataPrototype_ScalarOrRecord; sender data type is 'SomeStruct', 'Struct_ImplType'*/
    else
    {
      // Other types take the buffer's address and cast it to the implementation type; unlike the
      // array case, this output begins with NL.
      stringBuffer.append(TEXT_3);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_4);
    }
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
