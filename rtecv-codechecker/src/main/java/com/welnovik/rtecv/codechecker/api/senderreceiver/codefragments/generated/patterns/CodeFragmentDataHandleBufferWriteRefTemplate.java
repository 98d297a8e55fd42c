package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

/*Formal argument for this template is a HandleBufferWrite.*/
public class CodeFragmentDataHandleBufferWriteRefTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentDataHandleBufferWriteRefTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentDataHandleBufferWriteRefTemplate result = new CodeFragmentDataHandleBufferWriteRefTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "(P2VAR(";
  protected final String TEXT_2 = ", AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))Rte_DataHandleBuffer_###.value";
  protected final String TEXT_3 = NL + "(P2VAR(";
  protected final String TEXT_4 = ", AUTOMATIC, RTE_APPL_DATA))Rte_DataHandleBuffer_###.value";
  protected final String TEXT_5 = NL + "(P2VAR(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value";
  protected final String TEXT_7 = NL + "(P2VAR(";
  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA))&Rte_DataHandleBuffer_###.value";
  protected final String TEXT_9 = NL;

  /**
   * Array branches use the buffer value directly with baseType; the others take its address with &
   * and use implDataType. Shared-buffer variants of a different sender type add a cast through a
   * void pointer. Returns "" for input that is not a HandleBufferWrite.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(!(argument instanceof HandleBufferWrite)) return "";
    HandleBufferWrite context = (HandleBufferWrite)argument;
    
    boolean isArrayDataType = context.isArrayDataType();
    String baseType = context.getBaseType();
    String implDataType = context.getImplDataType();
    
    boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
    boolean isReceiverDataHandleBufferShared = context.isReceiverDataHandleBufferShared();

    /*Receiver is a DataPrototype_ScalarOrRecord; receiver data type is 'Char', 'Char_ImplType' -> is different from sender data type ('Char*', 'Char_ImplType*') */
    if(isArrayDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Only this output lacks a leading NL; every branch ends with one.
      stringBuffer.append(TEXT_1);
      stringBuffer.append(baseType);
      stringBuffer.append(TEXT_2);
    }
    /*Receiver is a DataPrototype_ScalarOrRecord; receiver data type is 'Char', 'Char_ImplType' ; sender data type is also 'Char', 'Char_ImplType'*/
    else if(isArrayDataType)
    {
      stringBuffer.append(TEXT_3);
      stringBuffer.append(baseType);
      stringBuffer.append(TEXT_4);
    }
    /*Receiver is a DataPrototype_ScalarOrRecord; receiver data type is 'SomeStruct', 'Struct_ImplType' -> is different from sender data type ('SomeStruct*', 'Struct_ImplType*') */
    else if(isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      stringBuffer.append(TEXT_5);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_6);
    }
    /*Receiver is a DataPrototype_ScalarOrRecord; receiver data type is 'SomeStruct', 'Struct_ImplType' ; sender data type is also 'SomeStruct', 'Struct_ImplType'*/
    else
    {
      stringBuffer.append(TEXT_7);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_8);
    }
    stringBuffer.append(TEXT_9);
    return stringBuffer.toString();
  }
}
