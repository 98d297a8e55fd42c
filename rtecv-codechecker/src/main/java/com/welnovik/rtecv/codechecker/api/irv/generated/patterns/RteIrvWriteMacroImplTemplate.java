/*
 * Builds a C #define that stands in for the write function of an inter-runnable variable, so a
 * write expands directly to an assignment or a copy. It shares the create/nl mechanism and the
 * three-way type branching of the function template. It names the macro only by runnable and
 * variable, without the component type, and never uses the element type.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

@SuppressWarnings("all")
public class RteIrvWriteMacroImplTemplate {
  protected static String nl;
  /**
   * Same protocol as the function template: nl holds lineSeparator only for the constructor call,
   * and synchronization keeps concurrent calls from mixing separators.
   */
  public static synchronized RteIrvWriteMacroImplTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIrvWriteMacroImplTemplate result = new RteIrvWriteMacroImplTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = NL + "#define Rte_IrvWrite_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(data) (Rte_Irv_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = " = (data))" + NL;
  protected final String TEXT_6 = NL + NL + "#define Rte_IrvWrite_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "(data) (Rte_Irv_";
  protected final String TEXT_9 = "_";
  /**
   * The struct/union form assigns through a dereference of data, so callers pass a pointer.
   */
  protected final String TEXT_10 = " = *(data))" + NL;
  protected final String TEXT_11 = NL + NL + "#define Rte_IrvWrite_";
  protected final String TEXT_12 = "_";
  /**
   * The array macro copies sizeof(dataTypeName) bytes from data into the variable with TS_MemCpy.
   */
  protected final String TEXT_13 = "(data) TS_MemCpy(Rte_Irv_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = ", data, sizeof(";
  protected final String TEXT_16 = "))" + NL;
  protected final String TEXT_17 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // A non-context or null argument gives an empty string, and a context with no type flag set
    // gives just a line separator.
    if (!(argument instanceof InterRunnableVariableContext))
      return "";
    InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
    final String componentInstanceName = context.getComponentInstanceName();
final String runnableName = context.getRunnableName();
final String variableName = context.getVariableName();
final boolean isPrimitiveType = context.isPrimitiveType();
final boolean isPointerType = context.isPointerType();
final boolean isStructUnionType = context.isStructUnionType();
final boolean isArrayType = context.isArrayType();
final String dataTypeName = context.getDataTypeName();
    // Example with runnable R, variable V and instance Ci for a primitive: #define
    // Rte_IrvWrite_R_V(data) (Rte_Irv_Ci_V = (data)), preceded by one line separator. The struct
    // and array forms are preceded by two.
    if (isPrimitiveType || isPointerType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_5);
    } else if (isStructUnionType) {
    stringBuffer.append(TEXT_6);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_10);
    } else if (isArrayType) {
    stringBuffer.append(TEXT_11);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_16);
    }
    stringBuffer.append(TEXT_17);
    return stringBuffer.toString();
  }
}
