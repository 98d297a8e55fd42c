/*
 * Emits one #define that maps the runnable-scoped write name
 * Rte_IrvWrite_<runnable>_<variable>(data) onto
 * Rte_IrvWrite_<componentType>_<runnable>_<variable>(data), followed by a line break. Unlike the
 * read mappings, the output has a single form for every variable, so no type flags are read from
 * the context.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

public class RteIrvWriteFunctionApiMappingTemplate
{
  protected static String nl;
  public static synchronized RteIrvWriteFunctionApiMappingTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIrvWriteFunctionApiMappingTemplate result = new RteIrvWriteFunctionApiMappingTemplate();
    nl = null;
    return result;
  }

  /**
   * Fixed per instance from the separator passed to create, or the system default; TEXT_7 is this
   * value.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_IrvWrite_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(data) Rte_IrvWrite_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = "(data)";
  protected final String TEXT_7 = NL;

  public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        

// Other argument types, null included, produce an empty string.
if (!(argument instanceof InterRunnableVariableContext)) {
    return "";
}
InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
String componentTypeName = context.getComponentTypeName();
String runnableName = context.getRunnableName();
String variableName = context.getVariableName();

    // Example: runnable R1, variable v, component type Swc gives #define Rte_IrvWrite_R1_v(data)
    // Rte_IrvWrite_Swc_R1_v(data).
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data) Rte_IrvWrite_");
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data)");
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
