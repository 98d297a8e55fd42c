/*
 * Builds the C source text of a BSW partition's SchM_Init_ function from a SchMLifecycleContext.
 * create fixes the line separator, and generate assembles the function from the TEXT_ pieces. The
 * emitted function runs only when the partition is uninitialized or stopped. It then sets the
 * starting state if there is anything to start, activates each extended task, starts the default
 * schedule table when there are timing events, and finally sets the active state.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.SchMLifecycleContext;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.List;

/**
 * Template for
 * SchM_Init_MyBswPartition
 */
public class SchmInitFunctionTemplate
{
  protected static String nl;
  /**
   * Synchronized around the shared static nl. Clearing it afterwards lets a later plain new fall
   * back to the system line separator.
   */
  public static synchronized SchmInitFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    SchmInitFunctionTemplate result = new SchmInitFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Kept above the TEXT_ fields because their initializers concatenate NL in declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) SchM_Init_";
  protected final String TEXT_2 = " (void)" + NL + "{" + NL + "  if ((SchM_State_";
  protected final String TEXT_3 = " == SCHM_PARTITION_UNINITIALIZED) || (SchM_State_";
  protected final String TEXT_4 = " == SCHM_PARTITION_STOPPED))" + NL + "  {";
  protected final String TEXT_5 = NL + "    SchM_State_";
  protected final String TEXT_6 = " = SCHM_PARTITION_STARTING;" + NL + "    Rte_Smc_SchM_State_";
  protected final String TEXT_7 = " = SCHM_PARTITION_STARTING;";
  protected final String TEXT_8 = NL + "    (void)ActivateTask(";
  protected final String TEXT_9 = ");";
  protected final String TEXT_10 = NL + "    (void)Rte_StartScheduleTable_";
  protected final String TEXT_11 = "();";
  protected final String TEXT_12 = NL + "    SchM_State_";
  protected final String TEXT_13 = " = SCHM_PARTITION_ACTIVE;" + NL + "    Rte_Smc_SchM_State_";
  protected final String TEXT_14 = " = SCHM_PARTITION_ACTIVE;" + NL + "  }" + NL + "} /* FUNC(void, RTE_CODE) SchM_Init_";
  protected final String TEXT_15 = " (####) */";
  protected final String TEXT_16 = NL;

  /**
   * Returns an empty string for an argument that is not a SchMLifecycleContext. The partition name
   * appears five times: in the header, twice in the guard condition, and in each of the two state
   * blocks that follow.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
if (argument instanceof SchMLifecycleContext) {
    final SchMLifecycleContext ctxt = (SchMLifecycleContext)argument;
    String osApplication = ctxt.getBswPartition();
    String defaultSchMScheduleTable = ctxt.getSchMDefaultScheduleTableName();
    List<ImTask> extendedTasks = ctxt.getExtendedTasks();
    boolean hasTimingEvents = ctxt.hasTimingEvents();


    stringBuffer.append(TEXT_1);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_4);
 // The starting state is written only when a task activation or a schedule table start follows.
 // With no tasks and no timing events, the emitted code goes straight to the active state.
 if (!(extendedTasks.isEmpty()) || hasTimingEvents) { 
    stringBuffer.append(TEXT_5);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_7);
 } 
 // Tasks are activated in list order, with each ActivateTask result cast to void.
 for (ImTask task : extendedTasks ) { 
    stringBuffer.append(TEXT_8);
    stringBuffer.append(task.getName());
    stringBuffer.append(TEXT_9);
 } 
 // Calls the schedule table start function named after the default table, for example
 // Rte_StartScheduleTable_ST1() when the table is ST1.
 if (hasTimingEvents) { 
    stringBuffer.append(TEXT_10);
    stringBuffer.append(defaultSchMScheduleTable);
    stringBuffer.append(TEXT_11);
 } 
    // The active state is written after all the start calls, so it is set only once they have been
    // issued.
    stringBuffer.append(TEXT_12);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(TEXT_16);
}
    return stringBuffer.toString();
  }
}
