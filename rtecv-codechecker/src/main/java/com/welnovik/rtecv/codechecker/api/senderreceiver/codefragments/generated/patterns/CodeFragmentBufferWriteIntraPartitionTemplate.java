/*
 * Builds the text of an intra-partition buffer write. The write statement comes from either the
 * data-handle template or the receive-buffer template, wrapped in Rte_IntLock and Rte_IntUnlock.
 * The lock pair appears only when the access is not atomic and the function is interruptible.
 * generate returns an empty string for any argument other than a BufferWriteIntraPartition.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteIntraPartition;

public class CodeFragmentBufferWriteIntraPartitionTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentBufferWriteIntraPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentBufferWriteIntraPartitionTemplate result = new CodeFragmentBufferWriteIntraPartitionTemplate();
    nl = null;
    return result;
  }

  /**
   * Set once per instance at construction, so later create calls do not change existing instances.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "  Rte_IntLock();";
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL;
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + "  Rte_IntUnlock();";
  protected final String TEXT_6 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof BufferWriteIntraPartition))
    {
      return "";
    }

    BufferWriteIntraPartition context = (BufferWriteIntraPartition) argument;

    final boolean isAccessAtomic = context.isAccessAtomic();
    final boolean isFunctionInterruptible = context.isIntraPartitionFunctionInterruptible();
    String CodeFragment_Buffer_Write = "";
    // The explicit-to-implicit flag selects the data-handle write, whereas the read variant checks
    // the implicit-to-explicit flag.
    if (context.isOptimizedHandleBufferUsageForExplicitToImplicitConnection())
    {
      CodeFragment_Buffer_Write = new CodeFragmentDataHandleBufferWriteTemplate().generate(context);
    }
    else
    {
      CodeFragment_Buffer_Write = new CodeFragmentReceiveBufferWriteTemplate().generate(context);
    }
    // Atomic access needs no lock, even in an interruptible function.
    if (!isAccessAtomic && isFunctionInterruptible)
    {
      stringBuffer.append(TEXT_1);
    }
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(CodeFragment_Buffer_Write);
    stringBuffer.append(TEXT_4);
    if (!isAccessAtomic && isFunctionInterruptible)
    {
      stringBuffer.append(TEXT_5);
    }
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
