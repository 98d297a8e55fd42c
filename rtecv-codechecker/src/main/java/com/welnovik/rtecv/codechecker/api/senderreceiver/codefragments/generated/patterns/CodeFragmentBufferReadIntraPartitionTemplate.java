/*
 * Builds the text of an intra-partition buffer read. The read statement comes from either the
 * data-handle template or the receive-buffer template. It is wrapped in Rte_IntLock and
 * Rte_IntUnlock when the function is interruptible. The lock and the unlock depend on the same
 * flag, so they appear together or not at all.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadIntraPartition;

public class CodeFragmentBufferReadIntraPartitionTemplate
{
  protected static String nl;

  /**
   * Synchronized because the separator reaches the new instance through the shared static field,
   * which concurrent calls would overwrite.
   */
  public static synchronized CodeFragmentBufferReadIntraPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentBufferReadIntraPartitionTemplate result = new CodeFragmentBufferReadIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "    Rte_IntLock();";
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL;
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "    Rte_IntUnlock();";
  protected final String TEXT_6 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof BufferReadIntraPartition))
    {
      return "";
    }

    BufferReadIntraPartition context = (BufferReadIntraPartition) argument;

    final boolean isFunctionInterruptible = context.isFunctionInterruptible();
    String CodeFragment_Buffer_Read = "";
    // The optimized flag selects the data-handle read; otherwise the plain receive-buffer read is
    // emitted.
    if (context.isOptimizedHandleBufferUsageForImplicitToExplicitConnection())
    {
      CodeFragment_Buffer_Read = new CodeFragmentDataHandleBufferReadTemplate().generate(context);
    }
    else
    {
      CodeFragment_Buffer_Read = new CodeFragmentReceiveBufferReadTemplate().generate(context);
    }
    if (isFunctionInterruptible)
    {
      stringBuffer.append(TEXT_1);
    }
    // Two line breaks separate the lock line from the read, and without a lock the fragment starts
    // with them.
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(CodeFragment_Buffer_Read);
    stringBuffer.append(TEXT_4);
    if (isFunctionInterruptible)
    {
      stringBuffer.append(TEXT_5);
    }
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
