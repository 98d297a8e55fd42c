/*
 * Renders a C fragment that fills data from Rte_ReceiveBuffer_###_value, with the ### text emitted
 * as written: a TS_MemCpy sized by the implementation type for arrays, or a dereferenced
 * assignment otherwise. The static create method sets the line separator that the new instance's
 * NL field captures when it is built, and generate reads a Buffer and returns the text.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.Buffer;

public class CodeFragmentReceiveBufferReadTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentReceiveBufferReadTemplate create(String lineSeparator)
  {
    // the static nl hands the line separator to the NL field initializer
    nl = lineSeparator;
    CodeFragmentReceiveBufferReadTemplate result = new CodeFragmentReceiveBufferReadTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "    TS_MemCpy(data, Rte_ReceiveBuffer_###_value, sizeof(";
  protected final String TEXT_2 = "));";
  protected final String TEXT_3 = NL + "    *data = Rte_ReceiveBuffer_###_value;";
  protected final String TEXT_4 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Any argument that is not a Buffer, null included, gives an empty string rather than an
    // exception.
    if(false == (argument instanceof Buffer)){
      return "";
    }
    Buffer context = (Buffer) argument;
    String implDataType = context.getImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    if (isArrayDataType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_2);
    } else {
    stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
