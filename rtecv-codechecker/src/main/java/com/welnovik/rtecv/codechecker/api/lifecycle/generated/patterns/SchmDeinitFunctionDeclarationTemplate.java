/*
 * Builds one extern C declaration of a BSW partition's SchM_Deinit_ function from a
 * SchMLifecycleContext. create fixes the line separator, and generate puts a line break both
 * before and after the declaration.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.SchMLifecycleContext;

/**
 * Template for
 * SchM_Deinit_MyBswPartition Declaration
 */
public class SchmDeinitFunctionDeclarationTemplate
{
  protected static String nl;
  /**
   * Synchronized because the static nl is shared by all callers. Clearing it keeps later plain
   * instances on the system line separator.
   */
  public static synchronized SchmDeinitFunctionDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    SchmDeinitFunctionDeclarationTemplate result = new SchmDeinitFunctionDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "extern FUNC(void, RTE_CODE) SchM_Deinit_";
  protected final String TEXT_3 = " (void);";
  protected final String TEXT_4 = NL;

  /**
   * Returns an empty string unless argument is a SchMLifecycleContext; TEXT_1 is empty and adds
   * nothing in either case.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
if (argument instanceof SchMLifecycleContext) {
    final SchMLifecycleContext ctxt = (SchMLifecycleContext)argument;
    String osApplication = ctxt.getBswPartition();


    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
}
    return stringBuffer.toString();
  }
}
