/*
 * Builds the text of an inter-partition buffer read: a read statement from a nested template,
 * placed between a matching lock and unlock. generate takes a BufferReadInterPartition and reads
 * its atomicity, interruptibility, inter-ECU, inter-core and spinlock settings. From these it
 * emits an interrupt lock, a named spinlock or no guard at all. The same two conditions open and
 * close the guard, so each lock line gets its matching release line.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadInterPartition;

public class CodeFragmentBufferReadInterPartitionTemplate
{
  /**
   * Holds the separator only while create builds an instance: the NL field initializer reads it,
   * and create clears it afterwards.
   */
  protected static String nl;

  public static synchronized CodeFragmentBufferReadInterPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentBufferReadInterPartitionTemplate result = new CodeFragmentBufferReadInterPartitionTemplate();
    nl = null;
    return result;
  }

  /**
   * Falls back to the platform line.separator when the instance is built with new rather than
   * through create.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "  Rte_IntLock();";
  protected final String TEXT_2 = NL + "  (void) GetSpinlock(";
  protected final String TEXT_3 = ");";
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + "  Rte_IntUnlock();";
  protected final String TEXT_8 = NL + "  (void) ReleaseSpinlock(";
  protected final String TEXT_9 = ");";
  protected final String TEXT_10 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof BufferReadInterPartition))
    {
      return "";
    }

    BufferReadInterPartition context = (BufferReadInterPartition) argument;

    final boolean isSmcBufferUsedInBswOsTask = context.isSmcBufferUsedInBswOsTask();
    final boolean isAccessAtomic = context.isAccessAtomic();
    final boolean isInterruptible = context.isSmcBufferInterruptible();
    final boolean isInterEcu = context.isInterEcu();

    // && binds tighter than ||, so this reads !atomic && ((!bswTask && interEcu) ||
    // interruptible). For example, a non-atomic, inter-ECU access that is neither used in a BSW OS
    // task nor interruptible gives true.
    boolean needsIntLock = !isAccessAtomic && (!isSmcBufferUsedInBswOsTask && isInterEcu || isInterruptible);

    final boolean isInterCore = context.isInterCore();
    final String spinLockIdentifier = context.getSpinLockIdentifier();
    String CodeFragment_Buffer_Read = "";
    if (context.isOptimizedHandleBufferUsageForImplicitToExplicitConnection())
    {
      CodeFragment_Buffer_Read = new CodeFragmentDataHandleBufferReadTemplate().generate(context);
    }
    else
    {
      CodeFragment_Buffer_Read = new CodeFragmentSmcBufferReadTemplate().generate(context);
    }
    // Inter-core access takes the spinlock instead of the interrupt lock, and atomic access gets
    // no guard in either case.
    if (!isInterCore && needsIntLock)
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
    stringBuffer.append(CodeFragment_Buffer_Read);
    stringBuffer.append(TEXT_6);
    if (!isInterCore && needsIntLock)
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
