/*
 * Emits one task declaration line for the task named in a BswOsTaskContext; for a task "T" the
 * result is "DeclareTask(T);" followed by the instance's NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.BswOsTaskContext;

public class TaskBswOsTaskApiMappingTemplate
{
  protected static String nl;
  public static synchronized TaskBswOsTaskApiMappingTemplate create(String lineSeparator)
  {
    // the new instance's NL field picks up this separator while it is constructed
    nl = lineSeparator;
    TaskBswOsTaskApiMappingTemplate result = new TaskBswOsTaskApiMappingTemplate();
    nl = null;
    return result;
  }

  /**
   * Falls back to the system line.separator when the instance was made with new rather than
   * create.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DeclareTask(";
  protected final String TEXT_2 = ");";
  protected final String TEXT_3 = NL;

  /**
   * Any other argument type, or null, yields an empty string, so the caller gets no line rather
   * than an exception.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();

    if (!(argument instanceof BswOsTaskContext))
    {
      return "";
    }
    final BswOsTaskContext context = (BswOsTaskContext) argument;

    String bswOsTask = context.getBswOsTask();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bswOsTask);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    return stringBuffer.toString();
  }
}
