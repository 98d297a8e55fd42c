/*
 * Emits one C definition of a zero-initialised static execution counter for a task, using the task
 * name and counter datatype from a TaskFunctionA2Context, followed by NL. Any other argument
 * yields "". create briefly sets the static nl so that the new instance's NL uses the given
 * separator.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.TaskFunctionA2Context;

public class RteExecutionCounterDefinition {

  protected static String nl;
  
  public static synchronized RteExecutionCounterDefinition create(String lineSeparator) {
    nl = lineSeparator;
    final RteExecutionCounterDefinition result = new RteExecutionCounterDefinition();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "STATIC VAR(";
  
  protected final String TEXT_2 = ", RTE_VAR) Rte_ExecutionCounter_";
  
  protected final String TEXT_3 = " = 0U;";
  
  protected final String TEXT_4 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    if(!(argument instanceof TaskFunctionA2Context)) {
      return "";
    }
    TaskFunctionA2Context ctxt = ((TaskFunctionA2Context)argument);
    
    final String taskName = ctxt.getTaskName();
    final String executionCounterDatatype = ctxt.getExecutionCounterDatatype();
    
    // With datatype "uint16" and task "TaskA", the output is "STATIC VAR(uint16, RTE_VAR)
    // Rte_ExecutionCounter_TaskA = 0U;" followed by NL.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(executionCounterDatatype);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
