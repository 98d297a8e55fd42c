/*
 * Builds the C source text of a BSW partition's SchM_Deinit_ function from a SchMLifecycleContext.
 * create fixes the line separator, and generate fills in the partition name, the default schedule
 * table and the extended task names. The emitted function acts only while the partition is active.
 * It stops the schedule table when there are timing events and signals the shutdown event to each
 * extended task. Unlike the Rte_Stop_ function, it casts every OS return value to void and always
 * sets both state variables to stopped.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.SchMLifecycleContext;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.List;

/**
 * Template for
 * SchM_Deinit_MyBswPartition
 */
public class SchmDeinitFunctionTemplate
{
  protected static String nl;
  /**
   * Synchronized around the shared static nl, which is reset so that a later plain new uses the
   * system separator.
   */
  public static synchronized SchmDeinitFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    SchmDeinitFunctionTemplate result = new SchmDeinitFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared ahead of the TEXT_ fields, which concatenate NL as they are initialized.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "FUNC(void, RTE_CODE) SchM_Deinit_";
  protected final String TEXT_3 = " (void)" + NL + "{" + NL + "  if (SchM_State_";
  protected final String TEXT_4 = " == SCHM_PARTITION_ACTIVE)" + NL + "  {";
  protected final String TEXT_5 = NL + "    (void)StopScheduleTable(";
  protected final String TEXT_6 = ");";
  protected final String TEXT_7 = NL;
  protected final String TEXT_8 = NL + "    Rte_Task_SetEvent(";
  protected final String TEXT_9 = ", SchM_OSShutdownEvent);" + NL + "    (void)SetEvent(";
  protected final String TEXT_10 = ", SchM_OSShutdownEvent);";
  protected final String TEXT_11 = NL + "    SchM_State_";
  protected final String TEXT_12 = " = SCHM_PARTITION_STOPPED;" + NL + "    Rte_Smc_SchM_State_";
  protected final String TEXT_13 = " = SCHM_PARTITION_STOPPED;" + NL + "  }" + NL + "} /* FUNC(void, RTE_CODE) SchM_Deinit_";
  protected final String TEXT_14 = " (####) */";
  protected final String TEXT_15 = NL;

  /**
   * Yields the empty string for anything but a SchMLifecycleContext. The partition name appears
   * four times, the last time in the closing comment.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
if (argument instanceof SchMLifecycleContext) {
    final SchMLifecycleContext ctxt = (SchMLifecycleContext)argument;
    String osApplication = ctxt.getBswPartition();
    String defaultSchMScheduleTable = ctxt.getSchMDefaultScheduleTableName();
    List<ImTask> extendedTasks = ctxt.getExtendedTasks();
    boolean hasTimingEvents = ctxt.hasTimingEvents();


    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_4);
// Without timing events no StopScheduleTable call is emitted, and the schedule table name is not
// used at all.
if (hasTimingEvents) {
    stringBuffer.append(TEXT_5);
    stringBuffer.append(defaultSchMScheduleTable);
    stringBuffer.append(TEXT_6);
    }
    stringBuffer.append(TEXT_7);
 // For tasks A and B, this emits Rte_Task_SetEvent and SetEvent for A and then for B, each with
 // SchM_OSShutdownEvent.
 for (ImTask task : extendedTasks ) { 
    stringBuffer.append(TEXT_8);
    stringBuffer.append(task.getName());
    stringBuffer.append(TEXT_9);
    stringBuffer.append(task.getName());
    stringBuffer.append(TEXT_10);
 } 
    // Both stop assignments stay inside the active branch, so calling the function on a partition
    // that is not active emits code that changes nothing.
    stringBuffer.append(TEXT_11);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(TEXT_15);
}
    return stringBuffer.toString();
  }
}
