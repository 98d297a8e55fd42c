/*
 * Generates the C source text of an OS task body for scenario A2, where executables come in
 * activation groups that may each carry an execution condition. Construction uses the same
 * create/nl handshake, so NL is fixed per instance before the TEXT_ constants are built from it.
 * generate reads a TaskFunctionA2Context and emits the header and the optional implicit read
 * accesses. It then emits each group, either inside an if on its condition or unguarded, followed
 * by the optional implicit write accesses. It ends with an update of the task's execution counter
 * modulo the activations per cycle and the hook, terminate and TerminateTask calls.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationContext;
import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationGroup;
import com.welnovik.rtecv.codechecker.api.lifecycle.TaskFunctionA2Context;
import com.welnovik.rtecv.model.base.ImExecutableInstance;

import java.util.List;

public class TaskFunctionA2
{
  protected static String nl;
  /**
   * Synchronized because the static nl is shared by all callers. Clearing it afterwards makes
   * later plain constructions use the system line separator.
   */
  public static synchronized TaskFunctionA2 create(String lineSeparator)
  {
    nl = lineSeparator;
    TaskFunctionA2 result = new TaskFunctionA2();
    nl = null;
    return result;
  }

  /**
   * Declared above the TEXT_ fields because they are initialized in textual order and read NL.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "TASK(";
  protected final String TEXT_2 = ")" + NL + "{" + NL + "  /* scenario A2, Task priority: ";
  protected final String TEXT_3 = " */" + NL + "  Rte_Task_Dispatch(";
  protected final String TEXT_4 = ");" + NL;
  protected final String TEXT_5 = NL + "  /* Implicit Read Accesses */" + NL + "  {";
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL;
  protected final String TEXT_8 = NL + "  }";
  protected final String TEXT_9 = NL;
  protected final String TEXT_10 = NL + "  if (";
  protected final String TEXT_11 = ")" + NL + "  {";
  protected final String TEXT_12 = NL;
  protected final String TEXT_13 = NL + "  }";
  protected final String TEXT_14 = NL;
  protected final String TEXT_15 = NL;
  protected final String TEXT_16 = NL + "  /* Implicit Write Accesses */" + NL + "  {";
  protected final String TEXT_17 = NL;
  protected final String TEXT_18 = NL;
  protected final String TEXT_19 = NL + "  }";
  protected final String TEXT_20 = NL + NL + "  Rte_ExecutionCounter_";
  protected final String TEXT_21 = " = ((Rte_ExecutionCounter_";
  protected final String TEXT_22 = " + 1U) % ";
  protected final String TEXT_23 = "U);" + NL + "  Rte_Task_EndHook(";
  protected final String TEXT_24 = ");" + NL + "  Rte_Task_Terminate(";
  protected final String TEXT_25 = ");" + NL + "  (void)TerminateTask();" + NL + "" + NL + "} /* TASK(";
  protected final String TEXT_26 = ") */";
  protected final String TEXT_27 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    //sanity check if TaskFunctionA2Context converter is of correct type
    if ( !(argument instanceof TaskFunctionA2Context) )
    {
      // Null or a context of any other type produces an empty string.
      return "";
    }

    //extract some variables
    TaskFunctionA2Context ctxt = (TaskFunctionA2Context)argument;

    String taskName = ctxt.getTaskName();
    List<ExecutableActivationGroup> executableActivationGroups = ctxt.getExecutableActivationGroups();
    long activationsPerCycle = ctxt.getActivationsPerCycle();
    String taskPrio = ctxt.getTaskPriority();
    boolean hasImplicitReadAccesses = ctxt.hasImplicitReadAccesses();
    // Each direction has two fragments: the part that does not depend on an execution condition
    // and the part that does. Both are fetched only when the flag is set and are emitted back to
    // back, separated by a line break, inside one brace block.
    String CodeFragment_ImplicitReadAccesses_NoExecCondition = "";
    String CodeFragment_ImplicitReadAccesses_ExecCondition = "";
    if(hasImplicitReadAccesses)
    {
      CodeFragment_ImplicitReadAccesses_NoExecCondition = ctxt.generateImplicitReadAccessNoExecConditionBlock();
      CodeFragment_ImplicitReadAccesses_ExecCondition = ctxt.generateImplicitReadAccessExecConditionBlock();
    }
    boolean hasImplicitWriteAccesses = ctxt.hasImplicitWriteAccesses();
    String CodeFragment_ImplicitWriteAccesses_NoExecCondition = "";
    String CodeFragment_ImplicitWriteAccesses_ExecCondition = "";
    if(hasImplicitWriteAccesses)
    {
      CodeFragment_ImplicitWriteAccesses_NoExecCondition = ctxt.generateImplicitWriteAccessNoExecConditionBlock();
      CodeFragment_ImplicitWriteAccesses_ExecCondition = ctxt.generateImplicitWriteAccessExecConditionBlock();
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
    if(hasImplicitReadAccesses)
    {
      stringBuffer.append(TEXT_5);
      stringBuffer.append(TEXT_6);
      stringBuffer.append(CodeFragment_ImplicitReadAccesses_NoExecCondition);
      stringBuffer.append(TEXT_7);
      stringBuffer.append(CodeFragment_ImplicitReadAccesses_ExecCondition);
      stringBuffer.append(TEXT_8);
    }
    stringBuffer.append(TEXT_9);
    // Groups are emitted in list order. A present condition is inserted verbatim between "if ("
    // and ")", with the group's executables placed inside braces. An absent condition places the
    // executables directly at task level, each after a line break.
    for(ExecutableActivationGroup activationGroup : executableActivationGroups)
    {
      if (activationGroup.getExecutionCondition().isPresent()) {
        stringBuffer.append(TEXT_10);
        stringBuffer.append(activationGroup.getExecutionCondition().get());
        stringBuffer.append(TEXT_11);
        for (ImExecutableInstance executable : activationGroup.getExecutables()) {
          stringBuffer.append(TEXT_12);
          stringBuffer.append(
            callExecutable.generate(
              new ExecutableActivationContext(executable)));
        }
        stringBuffer.append(TEXT_13);
      } else {
        for(ImExecutableInstance executable : activationGroup.getExecutables())
        {
          stringBuffer.append(TEXT_14);
          stringBuffer.append(
            callExecutable.generate(
              new ExecutableActivationContext(executable)));
        }
      }
    }
    stringBuffer.append(TEXT_15);
    if(hasImplicitWriteAccesses)
    {
      stringBuffer.append(TEXT_16);
      stringBuffer.append(TEXT_17);
      stringBuffer.append(CodeFragment_ImplicitWriteAccesses_NoExecCondition);
      stringBuffer.append(TEXT_18);
      stringBuffer.append(CodeFragment_ImplicitWriteAccesses_ExecCondition);
      stringBuffer.append(TEXT_19);
    }
    // For task T1 with activationsPerCycle 4, this emits Rte_ExecutionCounter_T1 =
    // ((Rte_ExecutionCounter_T1 + 1U) % 4U);, so from 0 the generated counter runs 1, 2, 3, 0. The
    // long is appended in decimal, and the U suffixes come from TEXT_22 and TEXT_23.
    stringBuffer.append(TEXT_20);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(activationsPerCycle);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_26);
    stringBuffer.append(TEXT_27);
    return stringBuffer.toString();    
  }
}
