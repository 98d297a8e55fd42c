/*
 * Emits a #define that implements an inter-runnable variable read directly as a macro over the
 * storage Rte_Irv_<componentInstance>_<variable>, with no function call and no read hooks. The
 * macro name uses only the runnable and variable names. Primitive and pointer variables read as a
 * value, struct or union variables are assigned through the data pointer, and array variables are
 * copied with TS_MemCpy over sizeof the data type. create sets the line separator for the
 * instance, and every TEXT constant here embeds it.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

public class RteIrvReadMacroImplTemplate
{
  protected static String nl;
  public static synchronized RteIrvReadMacroImplTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIrvReadMacroImplTemplate result = new RteIrvReadMacroImplTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = NL + "#define Rte_IrvRead_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "() Rte_Irv_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL + NL + "#define Rte_IrvRead_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "(data) (*(data) = Rte_Irv_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = ")" + NL;
  protected final String TEXT_11 = NL + NL + "#define Rte_IrvRead_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "(data) TS_MemCpy(data, Rte_Irv_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = ", sizeof(";
  protected final String TEXT_16 = "))" + NL;
  protected final String TEXT_17 = NL;

  public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        

// An argument that is not an InterRunnableVariableContext yields an empty string.
if (!(argument instanceof InterRunnableVariableContext)) {
    return "";
}
InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
String componentInstanceName = context.getComponentInstanceName();
String runnableName = context.getRunnableName();
String variableName = context.getVariableName();
boolean isPrimitiveType = context.isPrimitiveType();
boolean isPointerType = context.isPointerType();
boolean isStructUnionType = context.isStructUnionType();
boolean isArrayType = context.isArrayType();
String dataTypeName = context.getDataTypeName();

// Example: runnable R1, variable v, instance Inst gives, after a leading line break, #define
// Rte_IrvRead_R1_v() Rte_Irv_Inst_v followed by a line break.
if (isPrimitiveType || isPointerType) {

    stringBuffer.append(TEXT_1);
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("() Rte_Irv_");
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_5);

} else if (isStructUnionType) {

    // The struct or union macro parenthesises data before dereferencing, so an expression passed
    // as the argument is dereferenced as a whole.
    stringBuffer.append(TEXT_6);
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data) (*(data) = Rte_Irv_");
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_10);

} else if (isArrayType) {

    // The array form needs dataTypeName only for sizeof, since data is handed to TS_MemCpy
    // unchanged as the destination.
    stringBuffer.append(TEXT_11);
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append("(data) TS_MemCpy(data, Rte_Irv_");
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(", sizeof(");
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_16);

}

    // Appended after every branch, so a context with no type flag set still yields a single line
    // break.
    stringBuffer.append(TEXT_17);
    return stringBuffer.toString();
  }
}
