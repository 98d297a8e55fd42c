/*
 * Emits the C definition of Rte_Start_<partition>. The emitted function does its work only when
 * Rte_State_<partition> equals RTE_PARTITION_UNINITIALIZED, and otherwise returns RTE_E_LIMIT.
 * Inside that branch it may set the state to STARTING, call Rte_Common_Init_<partition>, activate
 * each extended task, start the default schedule table and finally set both state variables to
 * ACTIVE. Each piece is included according to flags and lists read from an RteLifecycleContext.
 * Any other argument yields "".
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;
import com.welnovik.rtecv.model.scheduling.ImTask;

import java.util.List;

public class RteStartFunctionTemplate {

  protected static String nl;
  
  public static synchronized RteStartFunctionTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final RteStartFunctionTemplate result = new RteStartFunctionTemplate();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "";
  
  protected final String TEXT_2 = NL + "FUNC(Std_ReturnType, RTE_CODE) Rte_Start_";
  
  protected final String TEXT_3 = " (void)" + NL + "{" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + "" + NL + "  if (Rte_State_";
  
  protected final String TEXT_4 = " == RTE_PARTITION_UNINITIALIZED)" + NL + "  {";
  
  protected final String TEXT_5 = NL + "    Rte_State_";
  
  protected final String TEXT_6 = " = RTE_PARTITION_STARTING;";
  
  protected final String TEXT_7 = NL + "    Rte_Common_Init_";
  
  protected final String TEXT_8 = "();";
  
  protected final String TEXT_9 = NL;
  
  protected final String TEXT_10 = NL + "    Rte_Task_Activate(";
  
  protected final String TEXT_11 = ");" + NL + "    if (ActivateTask(";
  
  protected final String TEXT_12 = ") != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_LIMIT;" + NL + "    }";
  
  protected final String TEXT_13 = NL;
  
  protected final String TEXT_14 = NL + "    if (Rte_StartScheduleTable_";
  
  protected final String TEXT_15 = "() != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_LIMIT;" + NL + "    }";
  
  protected final String TEXT_16 = NL;
  
  protected final String TEXT_17 = NL + "    if (Rte_Status == RTE_E_OK)" + NL + "    {" + NL + "      Rte_State_";
  
  protected final String TEXT_18 = " = RTE_PARTITION_ACTIVE;" + NL + "      Rte_Smc_Rte_State_";
  
  protected final String TEXT_19 = " = RTE_PARTITION_ACTIVE;" + NL + "    }";
  
  protected final String TEXT_20 = NL + "      Rte_State_";
  
  protected final String TEXT_21 = " = RTE_PARTITION_ACTIVE;" + NL + "      Rte_Smc_Rte_State_";
  
  protected final String TEXT_22 = " = RTE_PARTITION_ACTIVE;";
  
  protected final String TEXT_23 = NL + "  }" + NL + "  else" + NL + "  {" + NL + "    Rte_Status = RTE_E_LIMIT;" + NL + "  }" + NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Start_";
  
  protected final String TEXT_24 = " (####) */";
  
  protected final String TEXT_25 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append(TEXT_1);
    if(!(argument instanceof RteLifecycleContext)) {
      return "";
    }
    RteLifecycleContext ctxt = ((RteLifecycleContext)argument);
    
    // Every value is read up front. extendedTasks is both tested with isEmpty and iterated, so the
    // context must return a non-null list.
    final String osApplication = ctxt.getRtePartition();
    final String defaultRteScheduleTable = ctxt.getRteDefaultScheduleTableName();
    final List<ImTask> extendedTasks = ctxt.getExtendedTasks();
    final boolean hasTimingEvents = ctxt.hasRteTimingEvents();
    final boolean hasInterRunnableVariable = ctxt.hasInterRunnableVariable();
    final boolean hasReceiveBuffer = ctxt.hasReceiveBuffer();
    final boolean hasDirectAccessToDataHandleBuffers = ctxt.hasDirectAccessToDataHandleBuffers();
    
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_4);
    // STARTING is written only when a task activation or timing events exist. Timing events alone
    // are enough here, even when no schedule-table call is emitted further down.
    if ((!(extendedTasks.isEmpty()) || hasTimingEvents)) {
		stringBuffer.append(TEXT_5);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_6);
		}
		// Rte_Common_Init_<partition>() is emitted when any one of the three buffer flags is set;
		// with none set, the init call is absent.
		if ((hasInterRunnableVariable || hasReceiveBuffer || hasDirectAccessToDataHandleBuffers)) {
		stringBuffer.append(TEXT_7);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_8);
		}
		stringBuffer.append(TEXT_9);

	  // Tasks are handled in list order, and each gets Rte_Task_Activate(T) followed by an
	  // ActivateTask(T) check. For tasks T1 and T2, two such blocks appear, and either failing
	  // sets Rte_Status to RTE_E_LIMIT.
	  for (ImTask task: extendedTasks) {
	    stringBuffer.append(TEXT_10);
		stringBuffer.append(task.getName());
    	stringBuffer.append(TEXT_11);
    	stringBuffer.append(task.getName());
    	stringBuffer.append(TEXT_12);
      }
      stringBuffer.append(TEXT_13);
      // Rte_StartScheduleTable_<table> is a macro from RteStartScheduleTableApiMappingTemplate,
      // which emits it only when timing events exist and the activation mechanism is RELATIVE or
      // ABSOLUTE. This guard must stay in step with that template.
      final ImScheduleTableActivationMechanism mechanism = ctxt.getRteDefaultScheduleTableActivationMechanism();
      if (hasTimingEvents && (ImScheduleTableActivationMechanism.RELATIVE.equals(mechanism)
          || ImScheduleTableActivationMechanism.ABSOLUTE.equals(mechanism))) {
		stringBuffer.append(TEXT_14);
		stringBuffer.append(defaultRteScheduleTable);
		stringBuffer.append(TEXT_15);
		}
		stringBuffer.append(TEXT_16);
		// This condition is the exact complement of the STARTING test above. With no tasks and no
		// timing events, the state is set to ACTIVE unconditionally, using TEXT_20 to TEXT_22. In
		// every other case the ACTIVE assignment, using TEXT_17 to TEXT_19, is wrapped in "if
		// (Rte_Status == RTE_E_OK)".
		if ((extendedTasks.isEmpty() && !hasTimingEvents)) {
		stringBuffer.append(TEXT_20);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_21);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_22);
		} else {
		stringBuffer.append(TEXT_17);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_18);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_19);
		}
		// TEXT_23 closes the UNINITIALIZED branch, adds the else branch that sets RTE_E_LIMIT,
		// returns Rte_Status and opens the trailing comment that repeats the partition name.
		stringBuffer.append(TEXT_23);
		stringBuffer.append(osApplication);
		stringBuffer.append(TEXT_24);
		stringBuffer.append(TEXT_25);
		return stringBuffer.toString();
  }
}
