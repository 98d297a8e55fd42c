/*
 * Builds a C fragment that takes one signal id off a shared-memory queue kept per partition and
 * core. It follows the signal group template but uses ComSendSignals names, the signal queue
 * length and Rte_SignalId as the target. create fixes the line separator, and generate fills in
 * the partition, core id and queue length from an SmcReceive. The emitted code sets RTE_E_NO_DATA
 * on an empty queue; otherwise it reads the head slot between two fences and advances head.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.SmcReceive;

public class CodeFragmentSmcReceiveSignalTemplate
{
  /**
   * Carries the separator from create to the NL initializer of the new instance; it is null
   * outside create.
   */
  protected static String nl;

  /**
   * Synchronized so that concurrent callers cannot swap separators through the static field.
   */
  public static synchronized CodeFragmentSmcReceiveSignalTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentSmcReceiveSignalTemplate result = new CodeFragmentSmcReceiveSignalTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Unlike the signal group template, this fragment starts with a line separator.
   */
  protected final String TEXT_1 = NL + "          uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_2 = "_C";
  protected final String TEXT_3 = "_tail = Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_4 = "_C";
  protected final String TEXT_5 = "_tail;" + NL + "" + NL + "          if (Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_6 = "_C";
  protected final String TEXT_7 = "_head == Rte_Local_Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_8 = "_C";
  /**
   * The emitted if compares the shared head with the local tail copy; when they are equal, the
   * status is set to RTE_E_NO_DATA and no slot is read.
   */
  protected final String TEXT_9 = "_tail)" + NL + "          {" + NL + "            Rte_SignalId_IP_Status = RTE_E_NO_DATA;" + NL + "          }" + NL + "          else" + NL + "          {" + NL + "            uint8 Rte_Local_Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_10 = "_C";
  protected final String TEXT_11 = "_headIdx = Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_12 = "_C";
  protected final String TEXT_13 = "_head % ";
  protected final String TEXT_14 = "U;" + NL + "" + NL + "            Atomics_ThreadFence();" + NL + "            Rte_SignalId = Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_15 = "_C";
  protected final String TEXT_16 = "[Rte_Local_Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_17 = "_C";
  protected final String TEXT_18 = "_headIdx];" + NL + "            Atomics_ThreadFence();" + NL + "            Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_19 = "_C";
  protected final String TEXT_20 = "_head = ((Rte_Smc_Rte_ComSendSignals_";
  protected final String TEXT_21 = "_C";
  protected final String TEXT_22 = "_head + 1U) % ";
  protected final String TEXT_23 = "U);" + NL + "          }";
  protected final String TEXT_24 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // A non-SmcReceive argument, or null, produces an empty string.
    if (!(argument instanceof SmcReceive)) return "";
    SmcReceive context = (SmcReceive)argument;

    // Reads the signal queue length, not the signal group one; both the modulo at TEXT_13 and the
    // wrap at TEXT_22 derive from it.
    long queueLength = context.getBswSendSignalQueueLength();
    String bswPartition = context.getBswPartition();
    long coreId = context.getCoreId();
    // Shared names follow Rte_Smc_Rte_ComSendSignals_ plus partition, _C and core id; for example,
    // Rte_Smc_Rte_ComSendSignals_P2_C1_tail for partition P2 on core 1, with coreId printed as a
    // decimal long.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_13);
    // With queue length 8 and head 10, the emitted slot index is 10 % 8U, which is slot 2.
    stringBuffer.append(queueLength);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_22);
    // Head counts modulo 2 * queueLength, so with length 8 it runs from 0 to 15 before wrapping
    // while the slot index repeats 0 to 7. The product is computed in Java as a long before it is
    // printed.
    stringBuffer.append(2* queueLength);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(TEXT_24);
    return stringBuffer.toString();
  }
}
