/*
 * Renders the C statement that stores data into Rte_ReceiveBuffer_###_value, choosing among four
 * shapes by data type: an array copy with TS_MemCpy, record and pointer assignments that splice in
 * the mapped type, and a plain assignment. create fixes the line separator that NL captures when
 * the instance is built. generate reads a BufferWrite and returns the text, ending with NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWrite;

public class CodeFragmentReceiveBufferWriteTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentReceiveBufferWriteTemplate create(String lineSeparator)
  {
    // the static nl hands the line separator to the NL field initializer
    nl = lineSeparator;
    CodeFragmentReceiveBufferWriteTemplate result = new CodeFragmentReceiveBufferWriteTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "  TS_MemCpy(Rte_ReceiveBuffer_###_value, ";
  protected final String TEXT_2 = ", sizeof(";
  protected final String TEXT_3 = "));";
  protected final String TEXT_4 = NL + "  Rte_ReceiveBuffer_###_value = ";
  protected final String TEXT_5 = ";";
  protected final String TEXT_6 = NL + "  Rte_ReceiveBuffer_###_value = ";
  protected final String TEXT_7 = ";";
  protected final String TEXT_8 = NL + "  Rte_ReceiveBuffer_###_value = ";
  protected final String TEXT_9 = ";";
  protected final String TEXT_10 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(false == (argument instanceof BufferWrite)){
      return "";
    }
    BufferWrite context = (BufferWrite) argument;
    boolean isBufferUsedInCOMCbk = context.isBufferUsedInCOMCbk();
    // Inside a COM callback the source is Rte_InternalBuffer, used by value; otherwise it is the
    // data parameter, and only the record branch puts * before it.
    String dataBuffer = isBufferUsedInCOMCbk ? "Rte_InternalBuffer" : "data";
    String indirectionOperator = isBufferUsedInCOMCbk ? "" : "*";
    // The sizeof operand switches the same way: the buffer's own implementation type inside a
    // callback, the target type otherwise.
    String targetImplDataType = isBufferUsedInCOMCbk ? context.getImplDataType() : context.getTargetImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    boolean isRecordDataType = context.isRecordDataType();
    boolean isPointerDataType = context.isPointerDataType();
    String mappedDataType = context.getMappedDataType();
    // The flags are tested in order, so an element flagged as both array and record gets the array
    // copy.
    if (isArrayDataType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(dataBuffer);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(targetImplDataType);
    stringBuffer.append(TEXT_3);
    } else if (isRecordDataType) {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(indirectionOperator);
    // mappedDataType is joined to the buffer with no separator. With mapped text M outside a
    // callback, the line reads "= *Mdata;".
    stringBuffer.append(mappedDataType);
    stringBuffer.append(dataBuffer);
    stringBuffer.append(TEXT_5);
    } else if (isPointerDataType) {
    // This branch ends in dataBuffer, so inside a COM callback it reads from Rte_InternalBuffer.
    stringBuffer.append(TEXT_6);
    stringBuffer.append(mappedDataType);
    stringBuffer.append(dataBuffer);
    stringBuffer.append(TEXT_7);
    } else {
    stringBuffer.append(TEXT_8);
    stringBuffer.append(dataBuffer);
    stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}
