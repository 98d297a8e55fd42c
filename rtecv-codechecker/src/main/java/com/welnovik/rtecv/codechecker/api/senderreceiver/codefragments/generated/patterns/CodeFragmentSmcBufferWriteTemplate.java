/*
 * Renders the C statement that writes data into a buffer named
 * Rte_Smc_Rte_<swcp>_<port>_<element>. Array types are copied with TS_MemCpy, record and pointer
 * types are assigned with the mapped type spliced in before the source, and other types get a
 * plain assignment. create fixes the NL separator used at construction. generate reads a
 * BufferWriteInterPartition and returns the text, ending with NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteInterPartition;

public class CodeFragmentSmcBufferWriteTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentSmcBufferWriteTemplate create(String lineSeparator)
  {
    // the static nl hands the line separator to the NL field initializer
    nl = lineSeparator;
    CodeFragmentSmcBufferWriteTemplate result = new CodeFragmentSmcBufferWriteTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "    TS_MemCpy(Rte_Smc_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = ", ";
  protected final String TEXT_5 = ", sizeof(";
  protected final String TEXT_6 = "));";
  protected final String TEXT_7 = NL + "    Rte_Smc_Rte_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = " = ";
  protected final String TEXT_11 = ";";
  protected final String TEXT_12 = NL + "    Rte_Smc_Rte_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = " = ";
  protected final String TEXT_16 = ";";
  protected final String TEXT_17 = NL + "    Rte_Smc_Rte_";
  protected final String TEXT_18 = "_";
  protected final String TEXT_19 = "_";
  protected final String TEXT_20 = " = ";
  protected final String TEXT_21 = ";";
  protected final String TEXT_22 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(false == (argument instanceof BufferWriteInterPartition)){
      return "";
    }
    BufferWriteInterPartition context = (BufferWriteInterPartition) argument;
    boolean isInterEcu = context.isInterEcu();
    boolean isBufferUsedInCOMCbk = context.isBufferUsedInCOMCbk();
    String swcp = "";
    // Only an inter-ECU write outside a COM callback names the buffer from the sender side. A COM
    // callback, or any intra-ECU case, uses the receiver component.
    if ( (!isBufferUsedInCOMCbk) && isInterEcu) {
    swcp = context.getSenderSwcp();
    } else {
    swcp = context.getReceiverSwcp();
    }
    String port = "";
    // This must use the same condition as the component choice, so that the P-port pairs with the
    // sender and the R-port with the receiver.
    if ( (!isBufferUsedInCOMCbk) && isInterEcu) {
    port = context.getPPort();
    } else {
    port = context.getRPort();
    }
    String variableData = context.getVariableDataPrototype();
    String targetImplDataType = "";
    // Inside a COM callback the sizeof type is the element's own implementation type; otherwise it
    // is the target type.
    if (isBufferUsedInCOMCbk) {
    targetImplDataType = context.getImplDataType();
    } else {
    targetImplDataType = context.getTargetImplDataType();
    }
    boolean isArrayDataType = context.isArrayDataType();
    boolean isRecordDataType = context.isRecordDataType();
    boolean isPointerDataType = context.isPointerDataType();
    String mappedDataType = context.getMappedDataType();
    // Inside a COM callback the source is Rte_InternalBuffer, used by value; otherwise it is the
    // data parameter, which only the record branch dereferences.
    String localBufferVariable = isBufferUsedInCOMCbk ? "Rte_InternalBuffer" : "data";
    String indirectionOperator = isBufferUsedInCOMCbk ? "" : "*";
    // The checks run array, then record, then pointer, so the first matching flag wins. Example:
    // an intra-ECU array of type T outside a callback, with receiver C, R-port R and element E,
    // gives "TS_MemCpy(Rte_Smc_Rte_C_R_E, data, sizeof(T));".
    if (isArrayDataType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(localBufferVariable);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(targetImplDataType);
    stringBuffer.append(TEXT_6);
    } else if (isRecordDataType) {
    stringBuffer.append(TEXT_7);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(indirectionOperator);
    stringBuffer.append(mappedDataType);
    stringBuffer.append(localBufferVariable);
    stringBuffer.append(TEXT_11);
    } else if (isPointerDataType) {
    stringBuffer.append(TEXT_12);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_15);
    // mappedDataType is joined to the source with no separator, and unlike the record branch no *
    // is added.
    stringBuffer.append(mappedDataType);
    stringBuffer.append(localBufferVariable);
    stringBuffer.append(TEXT_16);
    } else {
    stringBuffer.append(TEXT_17);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(localBufferVariable);
    stringBuffer.append(TEXT_21);
    }
    stringBuffer.append(TEXT_22);
    return stringBuffer.toString();
  }
}
