/*
 * Builds the C text that hands a value to the BSW side across partitions. It first inserts the
 * CodeFragmentSmcSendTemplate output for the same context. It then emits one SetEvent call that
 * wakes the BSW task with either the partition's signal-group send event or its signal send event.
 * The signal event name matches the Rte_OSSendComSignalEvent_ bit tested by the block that
 * CodeFragmentComSendSignalQueueTemplate builds.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSend;

public class CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate result = new CodeFragmentComSendSignalsSignalGroupsInterPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "    (void)SetEvent(";
  protected final String TEXT_3 = ", Rte_OSSendComSignalGroupEvent_";
  protected final String TEXT_4 = ");";
  protected final String TEXT_5 = NL + "    (void)SetEvent(";
  protected final String TEXT_6 = ", Rte_OSSendComSignalEvent_";
  protected final String TEXT_7 = ");";
  protected final String TEXT_8 = NL;

  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ComSend))
    {
      return "";
    }
    ComSend context = (ComSend) argument;
    boolean isSignalGroup = context.isSignalGroup();
    String bswPartition = context.getBswPartition();
    String bswOsTask = context.getBswOsTask();
    // Appended ahead of the SetEvent call, so the send fragment's C comes before the event.
    String codeFragmentSmcSend = new CodeFragmentSmcSendTemplate().generate(context);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(codeFragmentSmcSend);
    // With task BswTask and partition P0, a signal group gives (void)SetEvent(BswTask,
    // Rte_OSSendComSignalGroupEvent_P0); and a single signal gives the same call with
    // Rte_OSSendComSignalEvent_P0.
    if (isSignalGroup == true)
    {
      stringBuffer.append(TEXT_2);
      stringBuffer.append(bswOsTask);
      stringBuffer.append(TEXT_3);
      stringBuffer.append(bswPartition);
      stringBuffer.append(TEXT_4);
    }
    else
    {
      stringBuffer.append(TEXT_5);
      stringBuffer.append(bswOsTask);
      stringBuffer.append(TEXT_6);
      stringBuffer.append(bswPartition);
      stringBuffer.append(TEXT_7);
    }
    stringBuffer.append(TEXT_8);
    return stringBuffer.toString();
  }
}
