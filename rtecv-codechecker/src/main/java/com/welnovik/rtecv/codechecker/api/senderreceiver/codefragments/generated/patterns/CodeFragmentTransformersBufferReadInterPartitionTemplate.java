/*
 * Generates the C text for a receive path whose data comes from another partition. The code
 * switches on a sender id, runs an inverse transformer on a raw byte buffer, and in the default
 * branch copies a local sender value to data. The static nl is set and cleared inside create and
 * only feeds the instance's NL while it is being built. Every literal field is built from NL, so
 * each instance's separator is fixed once it exists. generate reads all names from the context
 * object, embeds the output of a second template, and appends fixed pieces and names in one pass.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersBufferReadInterPartition;

public class CodeFragmentTransformersBufferReadInterPartitionTemplate
{
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: the constructor's NL initializer reads it
   * between the two assignments, and the lock keeps two callers from swapping separators.
   * Resetting it to null makes a plain new fall back to the system line.separator property.
   */
  public static synchronized CodeFragmentTransformersBufferReadInterPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentTransformersBufferReadInterPartitionTemplate result = new CodeFragmentTransformersBufferReadInterPartitionTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared before the other fields because instance initializers run in source order, so every
   * later literal that concatenates NL sees the separator already set.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String ipSenderIdPrefix = "  Rte_IPSenderId = Rte_Smc_Rte_";
  protected final String underscore2 = "_";
  protected final String underscore3 = "_";
  /**
   * Closes the sender-id expression and opens the switch. Its first case label is completed in
   * generate with the swcp, rport, data-prototype and com-signal names.
   */
  protected final String senderIdSwitchStart = "_senderId;" + NL + "  switch (Rte_IPSenderId)" + NL + "  {" + NL + "    case Rte_IPSenderId_Rte_";
  protected final String underscore5 = "_";
  protected final String underscore6 = "_";
  protected final String underscore7 = "_";
  protected final String caseBlockStart = ":" + NL + "    {" + NL + "      uint8 rawValue[";
  protected final String rawValueDeclEnd = "];";
  protected final String rawValueLengthIndent = NL + "      ";
  protected final String rawValueLengthPrefix = " rawValueLength = ";
  protected final String rawValueLengthEnd = "U;" + NL;
  protected final String newline = NL;
  protected final String xfrmErrorAssign = NL + "      Rte_XfrmError = Rte_InvXfrm_";
  protected final String underscore15 = "_";
  protected final String underscore16 = "_";
  protected final String underscore17 = "_";
  /**
   * Ends the case branch with break and opens the default branch, which calls the same inverse
   * transformer name again.
   */
  protected final String xfrmCallEnd = "(rawValue, rawValueLength, data);" + NL + "      break;" + NL + "    }" + NL + "    default:" + NL + "    {" + NL + "      Rte_XfrmError = Rte_InvXfrm_";
  protected final String underscore19 = "_";
  protected final String underscore20 = "_";
  protected final String underscore21 = "_";
  /**
   * In the default branch the transformer gets a null pointer and zero length, and the copy from
   * the local sender follows inside that same branch.
   */
  protected final String nullXfrmCall = "(NULL_PTR, 0U, data);";
  protected final String memCpyStart = NL + "      TS_MemCpy(data, Rte_Smc_Rte_";
  protected final String underscore24 = "_";
  protected final String underscore25 = "_";
  protected final String memCpySizeofStart = "_LocalSender, sizeof(";
  protected final String memCpyEnd = "));";
  protected final String derefAssignStart = NL + "      *data = Rte_Smc_Rte_";
  protected final String underscore29 = "_";
  protected final String underscore30 = "_";
  protected final String derefAssignEnd = "_LocalSender;";
  protected final String switchEnd = NL + "      break;" + NL + "    }" + NL + "  }";
  protected final String transformerErrorAssign = NL + "  *transformerError = Rte_XfrmError;";
  protected final String trailingNewline = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Any argument of another type yields an empty string rather than an exception, and so does
    // null, since instanceof is false for null.
    if(!(argument instanceof TransformersBufferReadInterPartition))
      return "";
    TransformersBufferReadInterPartition context = (TransformersBufferReadInterPartition) argument;

    String rport = context.getRPort();
    String swcp = context.getReceiverSwcp();
    String variableData = context.getVariableDataPrototype();
    String comSignal = context.getComSignal();
    String iSignal = context.getISignal();
    long bufferLength = context.getBufferLength();
    String bufferLengthType = context.getXfrmBufferLengthType();
    String transformerChain = context.getTransformerChain();
    boolean isErrorHandlingEnabled = context.isErrorHandlingEnabled();
    boolean isArrayDataType = context.isArrayDataType();
    String implDataType = context.getImplDataType();

    /* buffer read fragment inserted before the InvXfrm call */
    String codeFragmentSmcBufferReadTransformer = new CodeFragmentSmcBufferReadTransformerTemplate().generate(context);

    // The nested fragment is made with new, not create, so it gets no separator from this
    // instance. Its text lands inside the case branch, after the rawValue declarations and before
    // the transformer call.
    stringBuffer.append(ipSenderIdPrefix);
    stringBuffer.append(swcp);
    stringBuffer.append(underscore2);
    stringBuffer.append(rport);
    stringBuffer.append(underscore3);
    stringBuffer.append(variableData);
    stringBuffer.append(senderIdSwitchStart);
    stringBuffer.append(swcp);
    stringBuffer.append(underscore5);
    stringBuffer.append(rport);
    stringBuffer.append(underscore6);
    stringBuffer.append(variableData);
    stringBuffer.append(underscore7);
    stringBuffer.append(comSignal);
    stringBuffer.append(caseBlockStart);
    // bufferLength is appended twice through StringBuffer.append(long) in decimal: with 8 and a
    // length type of uint16, the case reads uint8 rawValue[8]; and then uint16 rawValueLength =
    // 8U;.
    stringBuffer.append(bufferLength);
    stringBuffer.append(rawValueDeclEnd);
    stringBuffer.append(rawValueLengthIndent);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(rawValueLengthPrefix);
    stringBuffer.append(bufferLength);
    stringBuffer.append(rawValueLengthEnd);
    stringBuffer.append(newline);
    stringBuffer.append(codeFragmentSmcBufferReadTransformer);
    stringBuffer.append(xfrmErrorAssign);
    // The inverse-transformer function name is chain, iSignal, swcp and rport joined by
    // underscores, so chain X, signal S, swcp A and port P give Rte_InvXfrm_X_S_A_P.
    stringBuffer.append(transformerChain);
    stringBuffer.append(underscore15);
    stringBuffer.append(iSignal);
    stringBuffer.append(underscore16);
    stringBuffer.append(swcp);
    stringBuffer.append(underscore17);
    stringBuffer.append(rport);
    stringBuffer.append(xfrmCallEnd);
    stringBuffer.append(transformerChain);
    stringBuffer.append(underscore19);
    stringBuffer.append(iSignal);
    stringBuffer.append(underscore20);
    stringBuffer.append(swcp);
    stringBuffer.append(underscore21);
    stringBuffer.append(rport);
    stringBuffer.append(nullXfrmCall);
    // Array types are copied with TS_MemCpy using sizeof of the implementation type, since a C
    // array can't be assigned. Other types use a plain dereferenced assignment.
    if( isArrayDataType )
    {
      stringBuffer.append(memCpyStart);
      stringBuffer.append(swcp);
      stringBuffer.append(underscore24);
      stringBuffer.append(rport);
      stringBuffer.append(underscore25);
      stringBuffer.append(variableData);
      stringBuffer.append(memCpySizeofStart);
      stringBuffer.append(implDataType);
      stringBuffer.append(memCpyEnd);
    }
    else
    {
      stringBuffer.append(derefAssignStart);
      stringBuffer.append(swcp);
      stringBuffer.append(underscore29);
      stringBuffer.append(rport);
      stringBuffer.append(underscore30);
      stringBuffer.append(variableData);
      stringBuffer.append(derefAssignEnd);
    }
    stringBuffer.append(switchEnd);
    // The write through transformerError is placed after the switch closes, so both branches reach
    // it, and it is emitted only when error handling is on.
    if( isErrorHandlingEnabled )
    {
      stringBuffer.append(transformerErrorAssign);
    }
    stringBuffer.append(trailingNewline);
    return stringBuffer.toString();
  }
}
