/*
 * Builds the C source text of one partition's Rte_Stop_ function from an RteLifecycleContext.
 * create fixes the line separator for a new instance, and the TEXT_ fields hold the fixed pieces
 * of C text. generate joins those pieces with the partition name, the default schedule table name
 * and the extended task names. The emitted function stops the schedule table only when the
 * partition has RTE timing events, and signals a shutdown event to each extended task. It marks
 * the partition stopped when every emitted OS call succeeded, or straight away when no such call
 * was emitted.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.List;

/**
 * Template for
 * Rte_Stop_MyRtePartition
 */
public class RteStopFunctionTemplate
{
  /**
   * Set by create only while the constructor runs, so that the NL field initializer can read it.
   */
  protected static String nl;
  /**
   * Synchronized because the static nl is shared by all callers. It is cleared again after
   * construction, so a later plain new falls back to the system line separator.
   */
  public static synchronized RteStopFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteStopFunctionTemplate result = new RteStopFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared before the TEXT_ fields because field initializers run in textual order, and most
   * TEXT_ values concatenate NL.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_";
  /**
   * Opens the function body with Rte_Status preset to RTE_E_OK; any failing OS call below lowers
   * it to RTE_E_LIMIT.
   */
  protected final String TEXT_2 = " (void)" + NL + "{" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + NL + "  if (Rte_State_";
  protected final String TEXT_3 = " == RTE_PARTITION_ACTIVE)" + NL + "  {";
  protected final String TEXT_4 = NL + "    if (StopScheduleTable(";
  protected final String TEXT_5 = ") != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_LIMIT;" + NL + "    }";
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + "    Rte_Task_SetEvent(";
  protected final String TEXT_8 = ", Rte_OSShutdownEvent);" + NL + "    if (SetEvent(";
  protected final String TEXT_9 = ", Rte_OSShutdownEvent) != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_LIMIT;" + NL + "    }";
  protected final String TEXT_10 = NL;
  protected final String TEXT_11 = NL + "    if (Rte_Status == RTE_E_OK)" + NL + "    {" + NL + "      Rte_State_";
  protected final String TEXT_12 = " = RTE_PARTITION_STOPPED;" + NL + "      Rte_Smc_Rte_State_";
  protected final String TEXT_13 = " = RTE_PARTITION_STOPPED;" + NL + "    }";
  protected final String TEXT_14 = NL + "      Rte_State_";
  protected final String TEXT_15 = " = RTE_PARTITION_STOPPED;" + NL + "      Rte_Smc_Rte_State_";
  protected final String TEXT_16 = " = RTE_PARTITION_STOPPED;";
  protected final String TEXT_17 = NL + "  }" + NL + "  else" + NL + "  {" + NL + "    Rte_Status = RTE_E_LIMIT;" + NL + "  }" + NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Stop_";
  protected final String TEXT_18 = " (####) */";
  protected final String TEXT_19 = NL;

  /**
   * Returns an empty string when argument is not an RteLifecycleContext. Otherwise the function
   * header, the comment closing it and the state variables all use the same partition name.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
if (argument instanceof RteLifecycleContext) {
    final RteLifecycleContext ctxt = (RteLifecycleContext)argument;
    String osApplication = ctxt.getRtePartition();
    String defaultRteScheduleTable = ctxt.getRteDefaultScheduleTableName();
    List<ImTask> extendedTasks = ctxt.getExtendedTasks();
    boolean hasRteTimingEvents = ctxt.hasRteTimingEvents();


    stringBuffer.append(TEXT_1);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
// A failed StopScheduleTable call sets Rte_Status to RTE_E_LIMIT but does not stop the task
// signalling that follows.
if(hasRteTimingEvents) {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(defaultRteScheduleTable);
    stringBuffer.append(TEXT_5);
    }
    stringBuffer.append(TEXT_6);
 // Tasks are signalled in list order. Each one gets a Rte_Task_SetEvent call followed by a checked
 // SetEvent call, both naming the task twice.
 for (ImTask task : extendedTasks ) { 
    stringBuffer.append(TEXT_7);
    stringBuffer.append(task.getName());
    stringBuffer.append(TEXT_8);
    stringBuffer.append(task.getName());
    stringBuffer.append(TEXT_9);
 }
    stringBuffer.append(TEXT_10);
 // With neither timing events nor extended tasks, no OS call can fail, so the state is set without
 // a status check. For example, partition P1 with one task T1 takes the else branch and guards
 // both assignments with Rte_Status == RTE_E_OK.
 if ( extendedTasks.isEmpty() && !hasRteTimingEvents ){ 
    stringBuffer.append(TEXT_14);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(osApplication);
    stringBuffer.append(" = RTE_PARTITION_STOPPED;");
 }else{ 
    stringBuffer.append(TEXT_11);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_13);
 } 
    // Closes the active branch. When the partition was not active, the emitted else branch returns
    // RTE_E_LIMIT.
    stringBuffer.append(TEXT_17);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(TEXT_19);
}
    return stringBuffer.toString();
  }
}
