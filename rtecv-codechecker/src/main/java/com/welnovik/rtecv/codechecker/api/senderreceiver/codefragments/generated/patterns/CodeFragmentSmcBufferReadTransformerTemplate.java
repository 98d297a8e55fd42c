/*
 * Renders a C block that copies the buffer Rte_Smc_Rte_<swcp>_<port>_<element>_<signal>. It first
 * assigns that buffer's stored _length to a length variable, then uses TS_MemCpy to copy that many
 * bytes into the destination. The copy is wrapped in a lock and a matching release: a spinlock for
 * inter-core and an interrupt lock otherwise. The lock is left out when the code runs in a BSW OS
 * task whose buffer is not interruptible. create sets the NL separator for construction; generate
 * reads a BufferReadInterPartition and returns the text.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadInterPartition;

public class CodeFragmentSmcBufferReadTransformerTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentSmcBufferReadTransformerTemplate create(String lineSeparator)
  {
    // the static nl hands the line separator to the NL field initializer
    nl = lineSeparator;
    CodeFragmentSmcBufferReadTransformerTemplate result = new CodeFragmentSmcBufferReadTransformerTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "      (void) GetSpinlock(";
  protected final String TEXT_2 = ");";
  protected final String TEXT_3 = NL + "      Rte_IntLock();";
  protected final String TEXT_4 = NL + "      ";
  protected final String TEXT_5 = " = Rte_Smc_Rte_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "_length;" + NL + "      TS_MemCpy(";
  protected final String TEXT_10 = ", Rte_Smc_Rte_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = ", ";
  protected final String TEXT_15 = ");";
  protected final String TEXT_16 = NL + "      (void) ReleaseSpinlock(";
  protected final String TEXT_17 = ");";
  protected final String TEXT_18 = NL + "      Rte_IntUnlock();";
  protected final String TEXT_19 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if(false == (argument instanceof BufferReadInterPartition)){
      return "";
    }
    BufferReadInterPartition context = (BufferReadInterPartition) argument;
    boolean isSmcBufferUsedInBswOsTask = context.isSmcBufferUsedInBswOsTask();
    String swcp = isSmcBufferUsedInBswOsTask ? context.getSenderSwcp() : context.getReceiverSwcp();
    String port = isSmcBufferUsedInBswOsTask ? context.getPPort() : context.getRPort();
    String variableData = context.getVariableDataPrototype();
    String signal_name = context.getComSignal();
    boolean isSmcBufferInterruptible = context.isSmcBufferInterruptible();
    // Outside a BSW OS task the destination and length are rawValue and rawValueLength. Inside a
    // task they are Rte_InternalBuffer and a composed name; for example, S, P, E and G give
    // Rte_S_P_E_G_dataLength.
    String buffer = isSmcBufferUsedInBswOsTask ? "Rte_InternalBuffer" : "rawValue";
    String bufferLength = isSmcBufferUsedInBswOsTask ? "Rte_" + swcp + "_" + port + "_" + variableData + "_" + signal_name + "_dataLength" : "rawValueLength";
    boolean isInterCore = context.isInterCore();
    // spinLockIdentifier appears in the output only on the inter-core path.
    String spinLockIdentifier = context.getSpinLockIdentifier();
    // The lock is skipped only in a BSW OS task whose buffer is not interruptible; every other
    // combination takes it.
    if ( (!isSmcBufferUsedInBswOsTask) || isSmcBufferInterruptible) {
    if (isInterCore) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(spinLockIdentifier);
    stringBuffer.append(TEXT_2);
    } else {
    stringBuffer.append(TEXT_3);
    }
    }
    // The length assignment has to come before TS_MemCpy, because the copy's size argument is that
    // same length variable.
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(signal_name);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(buffer);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(signal_name);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(bufferLength);
    stringBuffer.append(TEXT_15);
    // This test repeats the one before the copy so that each emitted lock gets exactly one
    // matching release. The two conditions must change together.
    if ( (!isSmcBufferUsedInBswOsTask) || isSmcBufferInterruptible) {
    if (isInterCore) {
    stringBuffer.append(TEXT_16);
    stringBuffer.append(spinLockIdentifier);
    stringBuffer.append(TEXT_17);
    } else {
    stringBuffer.append(TEXT_18);
    }
    }
    stringBuffer.append(TEXT_19);
    return stringBuffer.toString();
  }
}
