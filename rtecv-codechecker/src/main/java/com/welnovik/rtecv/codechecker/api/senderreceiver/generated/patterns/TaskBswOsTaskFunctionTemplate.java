/*
 * Emits a C task body for the task in a BswOsTaskContext. The body is a loop that waits on an
 * event mask, stops on the shutdown event and otherwise runs send-queue code. Two flags, for
 * inter-partition signals and for signal groups, each add an event to the wait mask and insert the
 * matching queue fragment in the non-shutdown branch, so the mask and the handling stay in step.
 * After the loop come the end hook, the terminate call and TerminateTask, and the closing brace
 * repeats the task name in a comment.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalGroupQueueTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalQueueTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.BswOsTaskContext;

public class TaskBswOsTaskFunctionTemplate
{
  protected static String nl;
  public static synchronized TaskBswOsTaskFunctionTemplate create(String lineSeparator)
  {
    // the new instance's NL field picks up this separator while it is constructed
    nl = lineSeparator;
    TaskBswOsTaskFunctionTemplate result = new TaskBswOsTaskFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "TASK(";
  /**
   * The task priority string is placed only inside a C comment in the body, not in any emitted
   * statement.
   */
  protected final String TEXT_2 = ")" + NL + "{" + NL + "  /* scenario BSW, Task priority: ";
  protected final String TEXT_3 = " */" + NL + "  boolean Rte_ShutdownFlag = FALSE;" + NL
      + "  EventMaskType Rte_CurrentEvent;" + NL + NL + "  Rte_Task_Dispatch(";
  protected final String TEXT_4 = ");" + NL + "  while(!Rte_ShutdownFlag)" + NL + "  {" + NL
      + "    (void)Rte_WaitGetClearEvent_";
  protected final String TEXT_5 = "(Rte_OSShutdownEvent";
  protected final String TEXT_6 = " | Rte_OSSendComSignalEvent_";
  protected final String TEXT_7 = " ";
  protected final String TEXT_8 = " | Rte_OSSendComSignalGroupEvent_";
  protected final String TEXT_9 = " ";
  protected final String TEXT_10 = "," + NL + "    &Rte_CurrentEvent, ";
  protected final String TEXT_11 = ");" + NL + NL + "    if ((Rte_CurrentEvent & Rte_OSShutdownEvent) != 0U)" + NL
      + "    {" + NL + "      /* shutdown notification arrived */" + NL + "      Rte_ShutdownFlag = TRUE;" + NL + "    }"
      + NL + "    else" + NL + "    {";
  protected final String TEXT_12 = NL;
  protected final String TEXT_13 = NL;
  protected final String TEXT_14 = NL + "    }" + NL + "  }" + NL + "  Rte_Task_EndHook(";
  protected final String TEXT_15 = ");" + NL + "  Rte_Task_Terminate(";
  protected final String TEXT_16 = ");" + NL + "  (void)TerminateTask();" + NL + NL + "} /* TASK(";
  protected final String TEXT_17 = ") */";
  protected final String TEXT_18 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();

    if (!(argument instanceof BswOsTaskContext))
    {
      return "";
    }
    final BswOsTaskContext context = (BswOsTaskContext) argument;

    String bswOsTask = context.getBswOsTask();
    String bswPartition = context.getBswPartition();
    boolean hasInterPartitionSignals = context.hasInterPartitionSignals();
    boolean hasInterPartitionSignalGroups = context.hasInterPartitionSignalGroups();
    // A fragment is built only when its flag is set; otherwise it stays empty and is never
    // appended.
    String CodeFragment_ComSend_SignalQueue = "";
    if (hasInterPartitionSignals)
    {
      CodeFragment_ComSend_SignalQueue = new CodeFragmentComSendSignalQueueTemplate().generate(context);
    }
    String CodeFragment_ComSend_SignalGroupQueue = "";
    if (hasInterPartitionSignalGroups)
    {
      CodeFragment_ComSend_SignalGroupQueue = new CodeFragmentComSendSignalGroupQueueTemplate().generate(context);
    }
    String taskPrio = context.getTaskPriority();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(taskPrio);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_4);
    // The wait call is suffixed with the BSW partition, and its last argument is the task. With
    // both flags set and partition "P", the mask reads "(Rte_OSShutdownEvent |
    // Rte_OSSendComSignalEvent_P  | Rte_OSSendComSignalGroupEvent_P ,", where the doubled space
    // comes from TEXT_7.
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_5);
    if (hasInterPartitionSignals)
    {
      stringBuffer.append(TEXT_6);
      stringBuffer.append(bswPartition);
      stringBuffer.append(TEXT_7);
    }
    if (hasInterPartitionSignalGroups)
    {
      stringBuffer.append(TEXT_8);
      stringBuffer.append(bswPartition);
      stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_11);
    // Signal queue code comes before signal group queue code, each starting on a new line; with
    // neither flag set the else branch is empty.
    if (hasInterPartitionSignals)
    {
      stringBuffer.append(TEXT_12);
      stringBuffer.append(CodeFragment_ComSend_SignalQueue);
    }
    if (hasInterPartitionSignalGroups)
    {
      stringBuffer.append(TEXT_13);
      stringBuffer.append(CodeFragment_ComSend_SignalGroupQueue);
    }
    // The task name is used three more times: in the end hook, in the terminate call and in the
    // trailing comment.
    stringBuffer.append(TEXT_14);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
