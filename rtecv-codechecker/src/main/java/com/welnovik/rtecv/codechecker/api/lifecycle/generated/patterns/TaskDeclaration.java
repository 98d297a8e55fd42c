/*
 * Builds one DeclareTask statement for a single ImTask, ending in the line separator that create
 * fixed for the instance.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.model.scheduling.ImTask;

public class TaskDeclaration
{
  protected static String nl;
  /**
   * Synchronized because nl is static. It is reset so that instances made with plain new use the
   * system separator.
   */
  public static synchronized TaskDeclaration create(String lineSeparator)
  {
    nl = lineSeparator;
    TaskDeclaration result = new TaskDeclaration();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "DeclareTask(";
  protected final String TEXT_2 = ");";
  protected final String TEXT_3 = NL;

  /**
   * For a task named T1 this returns DeclareTask(T1); followed by NL. For an argument that is not
   * an ImTask it returns an empty string.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
if (argument instanceof ImTask) {
    final ImTask task = (ImTask)argument;
    String taskName = task.getName();


    stringBuffer.append(TEXT_1);
    stringBuffer.append(taskName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
}
    return stringBuffer.toString();
  }
}
