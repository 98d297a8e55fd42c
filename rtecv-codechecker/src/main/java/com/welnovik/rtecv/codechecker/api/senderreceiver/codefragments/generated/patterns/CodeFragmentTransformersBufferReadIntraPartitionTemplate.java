/*
 * Generates the C text that reads a value from an intra-partition receive buffer under an
 * interrupt lock. The code runs the inverse transformer on the buffer's raw bytes, records the
 * transformer error in the buffer, and copies the buffer value to data. The separator handling
 * matches the other templates here: create sets the static nl only for the construction of one
 * instance. generate takes names from the context object and chooses array or scalar forms from
 * one flag, which it checks twice.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersBufferReadIntraPartition;

public class CodeFragmentTransformersBufferReadIntraPartitionTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentTransformersBufferReadIntraPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentTransformersBufferReadIntraPartitionTemplate result = new CodeFragmentTransformersBufferReadIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String intLockStart = "  Rte_IntLock();";
  protected final String xfrmErrorArrayAssign = NL + "    Rte_XfrmError = Rte_InvXfrm_";
  protected final String underscore3 = "_";
  protected final String underscore4 = "_";
  protected final String underscore5 = "_";
  /**
   * Array values are passed as the array name itself, while the scalar variant below differs only
   * by taking the address of the value. The ### marker texts are written out verbatim by this
   * class.
   */
  protected final String xfrmArrayCallEnd = "(Rte_ReceiveBuffer_###=ReceiveBufferHash=###_rawValue, Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValueLength, Rte_ReceiveBuffer_###&ReceiveBufferHash&###_value);";
  protected final String xfrmErrorScalarAssign = NL + "    Rte_XfrmError = Rte_InvXfrm_";
  protected final String underscore8 = "_";
  protected final String underscore9 = "_";
  protected final String underscore10 = "_";
  protected final String xfrmScalarCallEnd = "(Rte_ReceiveBuffer_###=ReceiveBufferHash=###_rawValue, Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValueLength, &Rte_ReceiveBuffer_###&ReceiveBufferHash&###_value);";
  /**
   * The error is always stored in the receive buffer, whether or not error handling is enabled.
   */
  protected final String transformerErrorStore = NL + "    Rte_ReceiveBuffer_###&ReceiveBufferHash&###_transformerError = Rte_XfrmError;" + NL;
  protected final String transformerErrorOut = NL + "  *transformerError = Rte_ReceiveBuffer_###&ReceiveBufferHash&###_transformerError;";
  protected final String newline = NL;
  protected final String memCpyStart = NL + "  TS_MemCpy(data, Rte_ReceiveBuffer_###&ReceiveBufferHash&###_value, sizeof(";
  protected final String memCpyEnd = "));";
  protected final String derefAssign = NL + "  *data = Rte_ReceiveBuffer_###&ReceiveBufferHash&###_value;";
  protected final String intUnlock = NL + "  Rte_IntUnlock();";
  protected final String trailingNewline = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Returns an empty string for null or any other argument type.
    if(!(argument instanceof TransformersBufferReadIntraPartition))
      return "";
    TransformersBufferReadIntraPartition context = (TransformersBufferReadIntraPartition) argument;

    boolean isErrorHandlingEnabled = context.isErrorHandlingEnabled();
    String implDataType = context.getImplDataType();
    boolean isArrayDataType = context.isArrayDataType();
    String transformerChain = context.getTransformerChain();
    String iSignal = context.getISignal();
    String swcp = context.getReceiverSwcp();
    String rport = context.getRPort();

    // Everything up to intUnlock is emitted between the lock and unlock calls, so the transformer
    // call, the error store and the copy to data run as one locked section.
    stringBuffer.append(intLockStart);
    if( isArrayDataType )
    {
      stringBuffer.append(xfrmErrorArrayAssign);
      stringBuffer.append(transformerChain);
      stringBuffer.append(underscore3);
      stringBuffer.append(iSignal);
      stringBuffer.append(underscore4);
      stringBuffer.append(swcp);
      stringBuffer.append(underscore5);
      stringBuffer.append(rport);
      stringBuffer.append(xfrmArrayCallEnd);
    }
    else
    {
      stringBuffer.append(xfrmErrorScalarAssign);
      stringBuffer.append(transformerChain);
      stringBuffer.append(underscore8);
      stringBuffer.append(iSignal);
      stringBuffer.append(underscore9);
      stringBuffer.append(swcp);
      stringBuffer.append(underscore10);
      stringBuffer.append(rport);
      stringBuffer.append(xfrmScalarCallEnd);
    }
    stringBuffer.append(transformerErrorStore);
    // Only when error handling is enabled does the caller's transformerError pointer receive the
    // stored error.
    if( isErrorHandlingEnabled )
    {
      stringBuffer.append(transformerErrorOut);
    }
    stringBuffer.append(newline);
    // Same flag as above: arrays are copied with TS_MemCpy and sizeof of implDataType, which is
    // read only for this branch, while scalars are assigned through *data.
    if( isArrayDataType )
    {
      stringBuffer.append(memCpyStart);
      stringBuffer.append(implDataType);
      stringBuffer.append(memCpyEnd);
    }
    else
    {
      stringBuffer.append(derefAssign);
    }
    stringBuffer.append(intUnlock);
    stringBuffer.append(trailingNewline);
    return stringBuffer.toString();
  }
}
