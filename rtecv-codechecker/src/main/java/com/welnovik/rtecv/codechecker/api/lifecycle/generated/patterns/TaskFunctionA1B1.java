/*
 * Generates the C source text of an OS task body for scenario A1/B1 as a single string. create
 * puts a line separator into the shared static nl just long enough for the new instance's field
 * initializers to copy it into NL, from which the TEXT_ constants are built. generate then takes a
 * TaskFunctionA1B1Context and appends, in a fixed order, the task header, an optional implicit
 * read block, one activation fragment per executable from
 * CodeFragmentExecutableActivationTemplate, an optional implicit write block, and the end hook,
 * terminate and TerminateTask calls.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.ExecutableActivationContext;
import com.welnovik.rtecv.codechecker.api.lifecycle.TaskFunctionA1B1Context;
import com.welnovik.rtecv.model.base.ImExecutableInstance;

import java.util.List;

public class TaskFunctionA1B1
{
  protected static String nl;
  /**
   * Synchronized because nl is static, so two concurrent calls cannot hand one instance the
   * other's separator. nl is reset to null afterwards, so instances built with plain new fall back
   * to the system line.separator property. A null lineSeparator gives the same fallback.
   */
  public static synchronized TaskFunctionA1B1 create(String lineSeparator)
  {
    nl = lineSeparator;
    TaskFunctionA1B1 result = new TaskFunctionA1B1();
    nl = null;
    return result;
  }

  /**
   * NL must stay declared above the TEXT_ fields, because instance field initializers run in
   * textual order and TEXT_2 onward concatenate NL. Declared below them, NL would still be null
   * and the text "null" would be embedded.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "TASK(";
  protected final String TEXT_2 = ")" + NL + "{" + NL + "  /* scenario A1/B1 (";
  protected final String TEXT_3 = "), Task priority: ";
  protected final String TEXT_4 = " */" + NL + "  Rte_Task_Dispatch(";
  protected final String TEXT_5 = ");" + NL + "  {";
  protected final String TEXT_6 = NL + "    /* Implicit Read Accesses */" + NL + "    {";
  protected final String TEXT_7 = NL;
  protected final String TEXT_8 = NL + "    }";
  protected final String TEXT_9 = NL;
  protected final String TEXT_10 = NL;
  protected final String TEXT_11 = NL;
  protected final String TEXT_12 = NL + "    /* Implicit Write Accesses */" + NL + "    {";
  protected final String TEXT_13 = NL;
  protected final String TEXT_14 = NL + "    }";
  protected final String TEXT_15 = NL + NL + "  }" + NL + "  Rte_Task_EndHook(";
  protected final String TEXT_16 = ");" + NL + "  Rte_Task_Terminate(";
  protected final String TEXT_17 = ");" + NL + "  (void)TerminateTask();" + NL + "" + NL + "} /* TASK(";
  protected final String TEXT_18 = ") */";
  protected final String TEXT_19 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    //sanity check if TaskFunctionA1B1Context converter is of correct type
    if ( !(argument instanceof TaskFunctionA1B1Context) ) 
    {
      // Any other argument, null included, yields an empty string instead of an exception.
      return "";
    }
    
    //extract some variables
    TaskFunctionA1B1Context ctxt = (TaskFunctionA1B1Context)argument;

    String taskName = ctxt.getTaskName();
    String scenario = ctxt.getScenario();
    List<ImExecutableInstance> executableInstances = ctxt.getExecutableEntities();
    String taskPrio = ctxt.getTaskPriority();
    boolean hasImplicitReadAccesses = ctxt.hasImplicitReadAccesses();
    // Fragments default to empty and are requested from the context only when the matching flag is
    // set. The same flags are checked again below to decide whether the surrounding comment and
    // braces are emitted at all.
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
    stringBuffer.append(scenario);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(taskPrio);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_5);
    if(hasImplicitReadAccesses)
    {
      stringBuffer.append(TEXT_6);
      stringBuffer.append(TEXT_7);
      stringBuffer.append(CodeFragment_ImplicitReadAccesses);
      stringBuffer.append(TEXT_8);
    }
    stringBuffer.append(TEXT_9);
    // Each executable gets its own activation fragment, preceded by a line break. An empty list
    // leaves only the TEXT_9 and TEXT_11 line breaks inside the body block.
    for(ImExecutableInstance executable : executableInstances)
    {
      stringBuffer.append(TEXT_10);
      stringBuffer.append(
        callExecutable.generate(
          new ExecutableActivationContext(executable)));
    }
    stringBuffer.append(TEXT_11);
    if(hasImplicitWriteAccesses)
    {
      stringBuffer.append(TEXT_12);
      stringBuffer.append(TEXT_13);
      stringBuffer.append(CodeFragment_ImplicitWriteAccesses);
      stringBuffer.append(TEXT_14);
    }
    stringBuffer.append(TEXT_15);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(TEXT_19);
    return stringBuffer.toString();    
  }
}
