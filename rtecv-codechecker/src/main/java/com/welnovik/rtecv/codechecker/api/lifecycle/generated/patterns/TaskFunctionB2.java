/*
 * Generates the C source text of an extended OS task for scenario B2, which loops waiting for
 * events until a shutdown event arrives. The static nl handshake in create fixes the line
 * separator before the TEXT_ fields are built from NL. generate reads a TaskFunctionB2Context and
 * writes the local event and shutdown variables, the dispatch call and a while loop that waits on
 * the partition's event function and tests for the shutdown event. Otherwise the loop runs the
 * implicit reads, every conditioned activation group and the implicit writes. After the loop come
 * the end hook, terminate and TerminateTask calls.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationContext;
import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationGroup;
import com.welnovik.rtecv.codechecker.api.lifecycle.TaskFunctionB2Context;
import com.welnovik.rtecv.model.base.ImExecutableInstance;

import java.util.List;

public class TaskFunctionB2
{
  protected static String nl;
  /**
   * Synchronized so the shared static nl cannot be swapped by another caller between assignment
   * and construction. Reset to null so plain new uses the system separator.
   */
  public static synchronized TaskFunctionB2 create(String lineSeparator)
  {
    nl = lineSeparator;
    TaskFunctionB2 result = new TaskFunctionB2();
    nl = null;
    return result;
  }

  /**
   * Must precede the TEXT_ fields, which are initialized in textual order and concatenate NL.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "TASK(";
  protected final String TEXT_2 = ")" + NL + "{" + NL + "  /* scenario B2, Task priority: ";
  protected final String TEXT_3 = " */" + NL + "  EventMaskType Rte_CurrentEvent;" + NL + "  boolean Rte_ShutdownFlag = FALSE;" + NL + "" + NL + "  Rte_Task_Dispatch(";
  protected final String TEXT_4 = ");" + NL + "  while(!Rte_ShutdownFlag)" + NL + "  {" + NL + "    (void)Rte_WaitGetClearEvent_";
  protected final String TEXT_5 = "(";
  protected final String TEXT_6 = ", &Rte_CurrentEvent, ";
  protected final String TEXT_7 = ");" + NL + "" + NL + "    if ((Rte_CurrentEvent & ";
  protected final String TEXT_8 = ") != 0U)" + NL + "    {" + NL + "      /* shutdown notification arrived */" + NL + "      Rte_ShutdownFlag = TRUE;" + NL + "    }" + NL + "    else" + NL + "    {";
  protected final String TEXT_9 = NL + "      /* Implicit Read Accesses */" + NL + "      {";
  protected final String TEXT_10 = NL;
  protected final String TEXT_11 = NL + "      }";
  protected final String TEXT_12 = NL;
  protected final String TEXT_13 = NL + "      if (";
  protected final String TEXT_14 = ")" + NL + "      {";
  protected final String TEXT_15 = NL;
  protected final String TEXT_16 = NL + "      }";
  protected final String TEXT_17 = NL;
  protected final String TEXT_18 = NL + "      /* Implicit Write Accesses */" + NL + "      {";
  protected final String TEXT_19 = NL;
  protected final String TEXT_20 = NL + "      }";
  protected final String TEXT_21 = NL + "    }" + NL + "  }" + NL + "" + NL + "  Rte_Task_EndHook(";
  protected final String TEXT_22 = ");" + NL + "  Rte_Task_Terminate(";
  protected final String TEXT_23 = ");" + NL + "  (void)TerminateTask();" + NL + "" + NL + "} /* TASK(";
  protected final String TEXT_24 = ") */";
  protected final String TEXT_25 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    //sanity check if TaskFunctionB2Context converter is of correct type
    if ( !(argument instanceof TaskFunctionB2Context) )
    {
      // Null or a mismatched context yields an empty string.
      return "";
    }

    //extract some variables
    TaskFunctionB2Context ctxt = (TaskFunctionB2Context)argument;

    String taskName = ctxt.getTaskName();
    List<ExecutableActivationGroup> executableActivationGroups = ctxt.getExecutableActivationGroups();
    String partition = ctxt.getPartition();
    String taskPrio = ctxt.getTaskPriority();
    // eventMaskPattern and shutdownEvent are inserted verbatim as C expressions. The first becomes
    // the mask argument of the wait call, and the second is ANDed with Rte_CurrentEvent to detect
    // shutdown.
    String eventMaskPattern = ctxt.getEventMaskPattern();
    String shutdownEvent = ctxt.getShutdownEvent();
    boolean hasImplicitReadAccesses = ctxt.hasImplicitReadAccesses();
    String CodeFragment_ImplicitReadAccesses = "";
    if(hasImplicitReadAccesses)
    {
      CodeFragment_ImplicitReadAccesses = ctxt.generateImplicitReadAccessBlock();
    }
    boolean hasImplicitWriteAccesses = ctxt.hasImplicitWriteAccesses();
    String CodeFragment_ImplicitWriteAccesses = "";
    if(hasImplicitWriteAccesses)
    {
      CodeFragment_ImplicitWriteAccesses = ctxt.generateImplicitWriteAccessBlock();
    }

    //get executable activation templates
    CodeFragmentExecutableActivationTemplate callExecutable = new CodeFragmentExecutableActivationTemplate();
        
    //build task definition with Executable Activations
    stringBuffer.append(TEXT_1);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(taskPrio);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(partition);
    stringBuffer.append("(");
    stringBuffer.append(eventMaskPattern);
    stringBuffer.append(", &Rte_CurrentEvent, ");
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(shutdownEvent);
    stringBuffer.append(TEXT_8);
    // Everything from here up to TEXT_21 lands inside the else branch, so the generated task
    // performs the implicit reads, activations and writes once per non-shutdown event.
    if(hasImplicitReadAccesses)
    {
      stringBuffer.append(TEXT_9);
      stringBuffer.append(TEXT_10);
      stringBuffer.append(CodeFragment_ImplicitReadAccesses);
      stringBuffer.append(TEXT_11);
    }
    stringBuffer.append(TEXT_12);
    // Every group is wrapped in an if block. A group without a condition gets the literal text
    // INVALID_CONDITION as its condition, and its executables still follow inside the braces.
    for(ExecutableActivationGroup group : executableActivationGroups)
    {
      stringBuffer.append(TEXT_13);
      stringBuffer.append(group.getExecutionCondition().orElse("INVALID_CONDITION"));
      stringBuffer.append(TEXT_14);
      for(ImExecutableInstance executable : group.getExecutables())
      {
        stringBuffer.append(TEXT_15);
        stringBuffer.append(
          callExecutable.generate(
            new ExecutableActivationContext(executable)));
      }
      stringBuffer.append(TEXT_16);
    }
    stringBuffer.append(TEXT_17);
    if(hasImplicitWriteAccesses)
    {
      stringBuffer.append(TEXT_18);
      stringBuffer.append(TEXT_19);
      stringBuffer.append(CodeFragment_ImplicitWriteAccesses);
      stringBuffer.append(TEXT_20);
    }
    // TEXT_21 closes the else branch and the while loop, so the generated end hook and terminate
    // calls run only after Rte_ShutdownFlag becomes TRUE.
    stringBuffer.append(TEXT_21);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(TEXT_25);
    return stringBuffer.toString();    
  }
}
