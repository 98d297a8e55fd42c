/*
 * Produces, from an InterRunnableVariableContext, one C preprocessor line that maps the
 * runnable-scoped read name Rte_IrvRead_<runnable>_<variable> onto the component-scoped call
 * Rte_IrvRead_<componentType>_<runnable>_<variable>. create fixes the line separator the instance
 * uses. generate picks the no-argument form for primitive or pointer variables and the (data) form
 * for every other variable, then ends the text with two line breaks.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

public class RteIrvReadFunctionApiMappingTemplate
{
  protected static String nl;
  public static synchronized RteIrvReadFunctionApiMappingTemplate create(String lineSeparator)
  {
    // nl holds the separator only while the constructor runs and is then cleared, so a later plain
    // construction falls back to the system separator; synchronized stops concurrent create calls
    // from swapping each other's value mid-construction.
    nl = lineSeparator;
    RteIrvReadFunctionApiMappingTemplate result = new RteIrvReadFunctionApiMappingTemplate();
    nl = null;
    return result;
  }

  /**
   * Read while the instance is built, so it takes the separator create stored in nl, or the system
   * line.separator when nl is null; it is declared before the TEXT constants so those built from
   * NL already see it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IrvRead_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "() Rte_IrvRead_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = "()";
  protected final String TEXT_7 = NL + "#define Rte_IrvRead_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "(data) Rte_IrvRead_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "(data)";
  protected final String TEXT_13 = NL;
  protected final String TEXT_14 = NL;

  public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        

// Any other argument, null included, yields an empty string rather than an exception.
if (!(argument instanceof InterRunnableVariableContext)) {
    return "";
}
InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
String componentTypeName = context.getComponentTypeName();
String runnableName = context.getRunnableName();
String variableName = context.getVariableName();
boolean isPrimitiveType = context.isPrimitiveType();
boolean isPointerType = context.isPointerType();

// Example: runnable R1, variable v, component type Swc gives #define Rte_IrvRead_R1_v()
// Rte_IrvRead_Swc_R1_v(); any other variable takes the else branch, which starts with a line break
// and passes data through.
if (isPrimitiveType || isPointerType) {

    stringBuffer.append("#define Rte_IrvRead_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("() Rte_IrvRead_");
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("()");

} else {

    stringBuffer.append(TEXT_7);
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data) Rte_IrvRead_");
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data)");

}

    stringBuffer.append(TEXT_13);
    stringBuffer.append(TEXT_14);
    return stringBuffer.toString();
  }
}
