/*
 * Generates the C text that stores incoming raw bytes into an intra-partition receive buffer under
 * an interrupt lock. It first sets the buffer's deserializer to the inverse transformer for this
 * chain, signal, component and port. The emitted length is capped at the buffer's size before the
 * copy. Construction follows the same create and nl pattern as the sibling templates.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersSetBufferIntraPartition;

public class CodeFragmentTransformersSetBufferIntraPartitionTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentTransformersSetBufferIntraPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentTransformersSetBufferIntraPartitionTemplate result = new CodeFragmentTransformersSetBufferIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Output starts at column zero, unlike the other fragments, which indent by two spaces. The
   * deserializer is stored as the address of the named function.
   */
  protected final String deserializerAssignStart = "Rte_IntLock();" + NL + "Rte_ReceiveBuffer_###=ReceiveBufferHash=###_deserializer = &Rte_InvXfrm_";
  protected final String underscore2 = "_";
  protected final String underscore3 = "_";
  protected final String underscore4 = "_";
  protected final String internalLengthCheckStart = ";" + NL + "if (Rte_InternalBufferLength <= (";
  /**
   * The emitted if caps the copy length: with a 16-byte rawValue and Rte_InternalBufferLength of
   * 20, the else branch runs and rawValueLength becomes 16, so TS_MemCpy never writes past
   * rawValue.
   */
  protected final String lengthCapAndAssign = ")sizeof(Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValue))" + NL + "{" + NL + "  Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValueLength = Rte_InternalBufferLength;" + NL + "}" + NL + "else" + NL + "{" + NL + "  Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValueLength = (";
  protected final String lengthCapEnd = ")sizeof(Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValue);" + NL + "}" + NL + "TS_MemCpy(Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValue, Rte_InternalBuffer, Rte_ReceiveBuffer_###&ReceiveBufferHash&###_rawValueLength);" + NL + "Rte_IntUnlock();";
  protected final String trailingNewline = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Returns an empty string for null or any other argument type.
    if(!(argument instanceof TransformersSetBufferIntraPartition))
      return "";
    TransformersSetBufferIntraPartition context = (TransformersSetBufferIntraPartition) argument;

    String rport = context.getRPort();
    String swcp = context.getSwcp();
    String iSignal = context.getISignal();
    String transformerChain = context.getTransformerChain();
    String bufferLengthType = context.getXfrmBufferLengthType();

    stringBuffer.append(deserializerAssignStart);
    stringBuffer.append(transformerChain);
    stringBuffer.append(underscore2);
    stringBuffer.append(iSignal);
    stringBuffer.append(underscore3);
    stringBuffer.append(swcp);
    stringBuffer.append(underscore4);
    stringBuffer.append(rport);
    stringBuffer.append(internalLengthCheckStart);
    // The length type name is appended twice: once as the cast in the comparison and once as the
    // cast on the capped assignment.
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(lengthCapAndAssign);
    stringBuffer.append(bufferLengthType);
    stringBuffer.append(lengthCapEnd);
    stringBuffer.append(trailingNewline);
    return stringBuffer.toString();
  }
}
