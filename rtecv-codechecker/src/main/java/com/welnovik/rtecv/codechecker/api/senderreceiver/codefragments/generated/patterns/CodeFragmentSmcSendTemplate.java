/*
 * Builds the text of a C fragment that appends one value to a ring buffer kept per partition and
 * core, using the fields of an SmcSend argument. The emitted C copies the buffer's head into a
 * local and compares tail against it to decide whether to skip the write. Otherwise it stores the
 * value at the tail slot between two Atomics_ThreadFence() calls and then advances tail. The
 * buffer, head and tail names match those emitted by this package's queue declaration, head and
 * tail classes for the same partition and core id. The block can optionally be wrapped in
 * Rte_IntLock()/Rte_IntUnlock().
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.SmcSend;

public class CodeFragmentSmcSendTemplate
{
  /**
   * Carries the line separator from create to the constructor. It is non-null only while create
   * runs, so instances made with plain new fall back to the system separator.
   */
  protected static String nl;

  /**
   * Synchronized because the separator travels through the shared static nl: it is set, read by
   * the NL initializer during construction, then cleared. A null lineSeparator gives the same
   * result as plain construction.
   */
  public static synchronized CodeFragmentSmcSendTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentSmcSendTemplate result = new CodeFragmentSmcSendTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared before every TEXT_ field because field initializers run top to bottom and several of
   * them concatenate NL.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Emitted only together with TEXT_44, which closes the brace opened here, so both must stay
   * under the same flag.
   */
  protected final String TEXT_1 = "      Rte_IntLock();" + NL + "      {";
  protected final String TEXT_2 = NL + "      uint8 Rte_Local_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_C";
  protected final String TEXT_5 = "_head = ";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_C";
  protected final String TEXT_8 = "_head;" + NL + "" + NL + "      if (";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_C";
  protected final String TEXT_11 = "_tail == ((Rte_Local_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "_C";
  protected final String TEXT_14 = "_head + ";
  protected final String TEXT_15 = "U) % ";
  protected final String TEXT_16 = "U) )" + NL + "      {" + NL + "      }" + NL + "      else" + NL + "      {" + NL + "        uint8 Rte_Local_";
  protected final String TEXT_17 = "_";
  protected final String TEXT_18 = "_C";
  protected final String TEXT_19 = "_tailIdx = ";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = "_C";
  protected final String TEXT_22 = "_tail % ";
  protected final String TEXT_23 = "U;" + NL + "" + NL + "        Atomics_ThreadFence();";
  protected final String TEXT_24 = NL + "        ";
  protected final String TEXT_25 = "_";
  protected final String TEXT_26 = "_C";
  protected final String TEXT_27 = "[Rte_Local_";
  protected final String TEXT_28 = "_";
  protected final String TEXT_29 = "_C";
  protected final String TEXT_30 = "_tailIdx] = ";
  protected final String TEXT_31 = "_";
  protected final String TEXT_32 = "_";
  protected final String TEXT_33 = "_";
  protected final String TEXT_34 = "_";
  protected final String TEXT_35 = ";" + NL + "        Atomics_ThreadFence();";
  protected final String TEXT_36 = NL + "        ";
  protected final String TEXT_37 = "_";
  protected final String TEXT_38 = "_C";
  protected final String TEXT_39 = "_tail = ((";
  protected final String TEXT_40 = "_";
  protected final String TEXT_41 = "_C";
  protected final String TEXT_42 = "_tail + 1U) % ";
  protected final String TEXT_43 = "U);" + NL + "      }";
  protected final String TEXT_44 = NL + "      }" + NL + "      Rte_IntUnlock();";
  protected final String TEXT_45 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // Any other type, null included, yields an empty string rather than an exception.
    if (!(argument instanceof SmcSend)) {
      return "";
    }
    
    final SmcSend context = (SmcSend) argument;
    final long queueLength = context.getQueueLength();
    final String bswPartition = context.getBswPartition();
    final String swcp = context.getSenderSwcp();
    final String port = context.getPPort();
    final String variableData = context.getVariableDataPrototype();
    final boolean isInterruptible = context.isSmcQueueInterruptible();
    final boolean hasDataTransformationChain = context.hasDataTransformationChain();
    final boolean isSignalGroup = context.isSignalGroup();
    
    // With a transformation chain, the COM signal name goes after the data element name. For
    // example, sender S, port P, element V, signal X and partition B give
    // Rte_ComSignal_Rte_S_P_V_X_B; without a chain the result is Rte_ComSignal_Rte_S_P_V_B.
    final String transformerSignalSuffix = hasDataTransformationChain ? ("_" + context.getComSignal()) : "";
    // Both prefixes switch on the same flag, so the buffer family and the source variable family
    // always agree.
    final String bufferPrefix = isSignalGroup ? "Rte_Smc_Rte_ComSendSignalGroups" : "Rte_Smc_Rte_ComSendSignals";
    final String signalPrefix = isSignalGroup ? "Rte_ComSignalGroup_Rte" : "Rte_ComSignal_Rte";
    final long coreId = context.getCoreId();
    
    if (isInterruptible) {
      stringBuffer.append(TEXT_1);
    }
    
    // TEXT_2 starts with a line break, so without the lock the output begins with an empty line.
    stringBuffer.append(TEXT_2);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_14);
    // The skip test compares tail with (head + N) % 2N, where N is queueLength. For N = 4 and head
    // 1 it checks tail == 5, and when that holds the empty then-branch drops the value.
    stringBuffer.append(queueLength);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(2L * queueLength);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_22);
    // The slot index is tail % N, while tail itself counts modulo 2N; with N = 4, tail 6 writes
    // slot 2.
    stringBuffer.append(queueLength);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_26);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_27);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_28);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_29);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_30);
    // Right-hand side of the store: a variable named from the signal prefix, sender, port,
    // element, optional signal suffix and partition.
    stringBuffer.append(signalPrefix);
    stringBuffer.append(TEXT_31);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_32);
    stringBuffer.append(port);
    stringBuffer.append(TEXT_33);
    stringBuffer.append(variableData);
    stringBuffer.append(transformerSignalSuffix);
    stringBuffer.append(TEXT_34);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_35);
    // In the emitted code the slot store comes before the tail update, with a fence between them.
    stringBuffer.append(TEXT_36);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_37);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_38);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_39);
    stringBuffer.append(bufferPrefix);
    stringBuffer.append(TEXT_40);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_41);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_42);
    // Tail wraps at 2N, the same modulus as the skip test: with N = 4, tail 7 becomes (7 + 1) % 8
    // = 0.
    stringBuffer.append(2L * queueLength);
    stringBuffer.append(TEXT_43);
    
    if (isInterruptible) {
      stringBuffer.append(TEXT_44);
    }
    
    // Every fragment ends with exactly one line separator, whichever branches ran.
    stringBuffer.append(TEXT_45);
    return stringBuffer.toString();
  }
}
