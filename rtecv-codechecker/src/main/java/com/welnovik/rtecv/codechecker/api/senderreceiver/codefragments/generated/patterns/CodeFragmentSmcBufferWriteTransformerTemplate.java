/*
 * Builds a C code fragment that copies a transformer's serialized output into a shared-memory
 * buffer for sender-receiver communication between partitions. create fixes the line separator
 * that the text constants embed. generate then reads names and flags from a
 * TransformerBufferWriteInterPartition and places them between those constants. Flags from the
 * context decide whether the fragment also records a sender id and whether it wraps the copy in a
 * spinlock or an interrupt lock.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformerBufferWriteInterPartition;
import com.welnovik.rtecv.model.transformer.ImTransformer;

import java.util.List;

public class CodeFragmentSmcBufferWriteTransformerTemplate
{
  /**
   * Passes the requested separator to the NL initializer of the instance being built; it is
   * non-null only inside create.
   */
  protected static String nl;

  /**
   * Synchronized because nl is static, so two concurrent calls could otherwise build instances
   * with each other's separator. Clearing nl afterwards makes a later plain new fall back to the
   * system line separator.
   */
  public static synchronized CodeFragmentSmcBufferWriteTransformerTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentSmcBufferWriteTransformerTemplate result = new CodeFragmentSmcBufferWriteTransformerTemplate();
    nl = null;
    return result;
  }

  /**
   * Field initializers run in textual order, so NL is set before the TEXT constants below that
   * embed it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "      Rte_Smc_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_senderId = Rte_IPSenderId_Rte_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = ";";
  protected final String TEXT_9 = NL + "      (void) GetSpinlock(";
  protected final String TEXT_10 = ");";
  protected final String TEXT_11 = NL + "      Rte_IntLock();";
  protected final String TEXT_12 = NL + "      Rte_Smc_Rte_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = "_";
  protected final String TEXT_16 = "_length = ";
  protected final String TEXT_17 = ";" + NL + "      TS_MemCpy(Rte_Smc_Rte_";
  protected final String TEXT_18 = "_";
  protected final String TEXT_19 = "_";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = ", ";
  protected final String TEXT_22 = ", Rte_Smc_Rte_";
  protected final String TEXT_23 = "_";
  protected final String TEXT_24 = "_";
  protected final String TEXT_25 = "_";
  protected final String TEXT_26 = "_length);";
  protected final String TEXT_27 = NL + "      (void) ReleaseSpinlock(";
  protected final String TEXT_28 = ");";
  protected final String TEXT_29 = NL + "      Rte_IntUnlock();";
  protected final String TEXT_30 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Any other argument type, null included, yields an empty string rather than an exception.
    if (!(argument instanceof TransformerBufferWriteInterPartition)) return "";
    TransformerBufferWriteInterPartition context = (TransformerBufferWriteInterPartition)argument;

    boolean isSmcBufferUsedInCOMCbk = context.isBufferUsedInCOMCbk();
    
    String swcp;
    String port;
    // When the buffer is filled from a COM callback, the receiver component and R port name the
    // shared variables; otherwise the sender component and P port do.
    if(isSmcBufferUsedInCOMCbk)
    {
      swcp = context.getReceiverSwcp();
      port = context.getRPort();
    }
    else
    {
      swcp = context.getSenderSwcp();
      port = context.getPPort();
    }

    String variableData = context.getVariableDataPrototype();
    String signalName = context.getComSignal();
    
    List<ImTransformer> transformers = context.getTransformers();
    
    String buffer;
    String bufferLength;
    if (isSmcBufferUsedInCOMCbk)
    {
      buffer = "Rte_InternalBuffer";
      bufferLength = "Rte_InternalBufferLength";
    }
    else
    {
      // Source buffer and length variable come from the last transformer in the chain; an empty
      // transformer list throws IndexOutOfBoundsException here.
      buffer = context.getBufferVariableName(transformers.get(transformers.size()-1));
      bufferLength = context.getBufferLengthVariableName(transformers.get(transformers.size()-1));
    }
    
    boolean isSmcBufferInterruptible = context.isSmcBufferInterruptible();
    boolean isInterCore = context.isInterCore();
    String spinLockIdentifier = context.getSpinLockIdentifier();
  // Only the COM-callback case emits the sender id assignment. TEXT_1 has no leading separator
  // while every later piece starts with NL, so without this block the fragment begins with a line
  // break.
  if(isSmcBufferUsedInCOMCbk){
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(signalName);
    stringBuffer.append(TEXT_8);
    }
    // Lock and unlock are chosen by the same two tests, so each emitted lock is matched by its
    // release: a spinlock across cores, an interrupt lock on one core, and nothing when the buffer
    // is neither used in a callback nor interruptible.
    if ((isSmcBufferUsedInCOMCbk || isSmcBufferInterruptible)) {
    if ((isInterCore)) {
    stringBuffer.append(TEXT_9);
    stringBuffer.append(spinLockIdentifier);
    stringBuffer.append(TEXT_10);
    } else {
    stringBuffer.append(TEXT_11);
    }
    }
    // For swcp A, port P, data V, signal S and length variable L this emits
    // Rte_Smc_Rte_A_P_V_S_length = L; then TS_MemCpy(Rte_Smc_Rte_A_P_V_S, buffer,
    // Rte_Smc_Rte_A_P_V_S_length);, so the copy uses the length just stored.
    stringBuffer.append(TEXT_12);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(signalName);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(signalName);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(buffer);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(signalName);
    stringBuffer.append(TEXT_26);
    if ((isSmcBufferUsedInCOMCbk || isSmcBufferInterruptible)) {
    if ((isInterCore)) {
    stringBuffer.append(TEXT_27);
    stringBuffer.append(spinLockIdentifier);
    stringBuffer.append(TEXT_28);
    } else {
    stringBuffer.append(TEXT_29);
    }
    }
    // Ends the fragment on a fresh line after the unlock or the copy.
    stringBuffer.append(TEXT_30);
    return stringBuffer.toString();
  }
}
