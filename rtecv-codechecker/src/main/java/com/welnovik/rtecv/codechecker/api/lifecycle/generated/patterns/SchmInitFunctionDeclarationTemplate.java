/*
 * Builds one extern C declaration of a BSW partition's SchM_Init_ function from a
 * SchMLifecycleContext. It uses a line separator that create fixes for the instance, and adds no
 * leading line break.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.SchMLifecycleContext;

/**
 * Template for
 * SchM_Init_MyBswPartition Declaration
 */
public class SchmInitFunctionDeclarationTemplate
{
  protected static String nl;
  /**
   * Synchronized because nl is static and shared. It is reset after construction so that plain
   * instances default to the system separator.
   */
  public static synchronized SchmInitFunctionDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    SchmInitFunctionDeclarationTemplate result = new SchmInitFunctionDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "extern FUNC(void, RTE_CODE) SchM_Init_";
  protected final String TEXT_2 = " (void);";
  protected final String TEXT_3 = NL;

  /**
   * For partition P1 this returns the SchM_Init_P1 declaration followed by NL. For an argument
   * that is not a SchMLifecycleContext it returns an empty string.
   */
  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
if (argument instanceof SchMLifecycleContext) {
    final SchMLifecycleContext ctxt = (SchMLifecycleContext)argument;
    String osApplication = ctxt.getBswPartition();


    stringBuffer.append(TEXT_1);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
}
    return stringBuffer.toString();
  }
}
