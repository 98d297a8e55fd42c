/*
 * Produces the C text that stores data into the shared data buffer for a HandleBufferWrite. The
 * macro flag sets how data is written and whether a semicolon ends the statement. One of six
 * branches then picks the form: a TS_MemCpy copy for arrays, a dereferencing assignment for
 * records, or a plain or cast assignment for anything else. Instances come from create, which
 * fixes NL, and each generate call returns one fragment.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

public class CodeFragmentDataHandleBufferWriteTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentDataHandleBufferWriteTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentDataHandleBufferWriteTemplate result = new CodeFragmentDataHandleBufferWriteTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "    TS_MemCpy(Rte_DataHandleBuffer_###.value, data, sizeof(";
  protected final String TEXT_2 = "))";
  protected final String TEXT_3 = NL + "    TS_MemCpy(Rte_DataHandleBuffer_###.value, data, sizeof(";
  protected final String TEXT_4 = "))";
  protected final String TEXT_5 = NL + "    Rte_DataHandleBuffer_###.value = *(P2CONST(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))";
  protected final String TEXT_7 = NL + "    Rte_DataHandleBuffer_###.value = *";
  protected final String TEXT_8 = NL + "    Rte_DataHandleBuffer_###.value = (";
  protected final String TEXT_9 = ")(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))";
  protected final String TEXT_10 = NL + "    Rte_DataHandleBuffer_###.value = ";
  protected final String TEXT_11 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(!(argument instanceof HandleBufferWrite)) return "";
    HandleBufferWrite context = (HandleBufferWrite)argument;
    
    String implDataType = context.getImplDataType();
    boolean isRecordDataType = context.isRecordDataType();
    boolean isArrayDataType = context.isArrayDataType();
    boolean isHandleBufferAccessedInFunctionLikeMacro = context.isHandleBufferAccessedInFunctionLikeMacro();
    
    boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
    boolean isReceiverDataHandleBufferShared = context.isReceiverDataHandleBufferShared();
    String receiverDataType = context.getReceiverDataType();
    boolean isPointerDataType = context.isPointerDataType();
    
    String rValue = "";
    String useSemicolonInFunctions = "";
    
    // In macro mode data is wrapped in parentheses so the argument stays grouped after expansion,
    // and no semicolon is added. For example, the plain record branch gives "= *(data)" in macro
    // mode and "= *data;" outside it.
    if(isHandleBufferAccessedInFunctionLikeMacro)
    {
        rValue = "(data)";
    }
    else
    {
        rValue = "data";
        useSemicolonInFunctions = ";";
    }
    // Array tests come before the record and pointer tests, so a type flagged as both array and
    // record is copied. The array branches ignore rValue and always pass data to TS_MemCpy. The
    // copy is sized by receiverDataType when a differently typed receiver shares the buffer, and
    // by implDataType otherwise.
    if(isArrayDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Only this branch lacks a leading NL, so its output starts with indentation.
      stringBuffer.append(TEXT_1);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_2);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else if(isArrayDataType)
    {
      stringBuffer.append(TEXT_3);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_4);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else if(isRecordDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Casts data through a const void pointer to the receiver's type before dereferencing, so
      // the receiver's layout decides what is read.
      stringBuffer.append(TEXT_5);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_6);
      stringBuffer.append(rValue);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else if(isRecordDataType)
    {
      stringBuffer.append(TEXT_7);
      stringBuffer.append(rValue);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else if(isPointerDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Pointers are assigned as a cast value and are not dereferenced.
      stringBuffer.append(TEXT_8);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_9);
      stringBuffer.append(rValue);
      stringBuffer.append(useSemicolonInFunctions);
    }
    else
    {
      // Fallback assigns data as is; for example, outside macro mode it emits "
      // Rte_DataHandleBuffer_###.value = data;".
      stringBuffer.append(TEXT_10);
      stringBuffer.append(rValue);
      stringBuffer.append(useSemicolonInFunctions);
    }
    stringBuffer.append(TEXT_11);
    return stringBuffer.toString();
  }
}
