/*
 * Builds the text of an inter-partition buffer write, using the write statement from the
 * data-handle template or the SMC buffer template. On the same core the write is guarded by an
 * interrupt lock, and across cores by a named spinlock. generate returns an empty string unless it
 * is given a BufferWriteInterPartition. Unlike the read variant, the interrupt-lock choice here
 * uses only atomicity and interruptibility, with no inter-ECU or BSW task term.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteInterPartition;

public class CodeFragmentBufferWriteInterPartitionTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentBufferWriteInterPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentBufferWriteInterPartitionTemplate result = new CodeFragmentBufferWriteInterPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "    Rte_IntLock();";
  /**
   * Starts with a line break, so the spinlock call lands on its own line, while the interrupt lock
   * begins the fragment directly.
   */
  protected final String TEXT_2 = NL + "    (void) GetSpinlock(";
  protected final String TEXT_3 = ");";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + "    Rte_IntUnlock();";
  protected final String TEXT_8 = NL + "    (void) ReleaseSpinlock(";
  protected final String TEXT_9 = ");";
  protected final String TEXT_10 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof BufferWriteInterPartition))
    {
      return "";
    }

    BufferWriteInterPartition context = (BufferWriteInterPartition) argument;

    final boolean isAccessAtomic = context.isAccessAtomic();
    final boolean isInterruptible = context.isSmcBufferInterruptible();
    final boolean isInterCore = context.isInterCore();
    final String spinLockIdentifier = context.getSpinLockIdentifier();
    String CodeFragment_Buffer_Write = "";
    if (context.isOptimizedHandleBufferUsageForExplicitToImplicitConnection())
    {
      CodeFragment_Buffer_Write = new CodeFragmentDataHandleBufferWriteTemplate().generate(context);
    }
    else
    {
      CodeFragment_Buffer_Write = new CodeFragmentSmcBufferWriteTemplate().generate(context);
    }
    // A single-core, non-atomic, interruptible access gets the interrupt lock, and an inter-core,
    // non-atomic access gets the spinlock. For example, an inter-core but atomic access, or a
    // single-core but not interruptible one, emits no guard.
    if (!isInterCore && !isAccessAtomic && isInterruptible)
    {
      stringBuffer.append(TEXT_1);
    }
    else if (isInterCore && !isAccessAtomic)
    {
      stringBuffer.append(TEXT_2);
      stringBuffer.append(spinLockIdentifier);
      stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(CodeFragment_Buffer_Write);
    stringBuffer.append(TEXT_6);
    // Repeats the opening condition on the same final locals, so the release matches the acquire.
    if (!isInterCore && !isAccessAtomic && isInterruptible)
    {
      stringBuffer.append(TEXT_7);
    }
    else if (isInterCore && !isAccessAtomic)
    {
      stringBuffer.append(TEXT_8);
      stringBuffer.append(spinLockIdentifier);
      stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    return stringBuffer.toString();
  }
}
