/*
 * Emits the C body of a read function named Rte_IrvRead_<componentType>_<runnable>_<variable>,
 * choosing its shape from the type flags in an InterRunnableVariableContext. Primitive and pointer
 * variables get a function that returns the value through a local Rte_InternalBuffer. Struct or
 * union variables get a void function that assigns through a data pointer, and array variables get
 * a void function that copies with TS_MemCpy. Each shape brackets the access with the matching
 * Rte_IrvReadHook_..._Start and _Return calls and reads from
 * Rte_Irv_<componentInstance>_<variable>, while create sets the line separator for the instance.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

public class RteIrvReadFunctionTemplate
{
  protected static String nl;
  public static synchronized RteIrvReadFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIrvReadFunctionTemplate result = new RteIrvReadFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Captured at construction from the static nl left by create, or the system line.separator when
   * nl is null; the multi-line TEXT constants below embed it, so the whole generated function uses
   * one separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(";
  protected final String TEXT_2 = ", RTE_CODE) Rte_IrvRead_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = " (void)" + NL + "{";
  protected final String TEXT_6 = NL + "  ";
  protected final String TEXT_7 = " Rte_InternalBuffer;" + NL + "" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_Start();" + NL + "  Rte_InternalBuffer = Rte_Irv_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = ";" + NL + "" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_13 = "_";
  protected final String TEXT_14 = "_";
  protected final String TEXT_15 = "_Return();" + NL + "  return Rte_InternalBuffer;" + NL + "}";
  protected final String TEXT_16 = NL + "FUNC(void, RTE_CODE) Rte_IrvRead_";
  protected final String TEXT_17 = "_";
  protected final String TEXT_18 = "_";
  protected final String TEXT_19 = " (P2VAR(";
  protected final String TEXT_20 = ", AUTOMATIC, RTE_APPL_DATA) data)" + NL + "{" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_21 = "_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = "_Start(data);" + NL + "  *data = Rte_Irv_";
  protected final String TEXT_24 = "_";
  protected final String TEXT_25 = ";" + NL + "" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_26 = "_";
  protected final String TEXT_27 = "_";
  protected final String TEXT_28 = "_Return(data);" + NL + "" + NL + "}";
  protected final String TEXT_29 = NL + "FUNC(void, RTE_CODE) Rte_IrvRead_";
  protected final String TEXT_30 = "_";
  protected final String TEXT_31 = "_";
  protected final String TEXT_32 = " (P2VAR(";
  protected final String TEXT_33 = ", AUTOMATIC, RTE_APPL_DATA) data)" + NL + "{" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_34 = "_";
  protected final String TEXT_35 = "_";
  protected final String TEXT_36 = "_Start(data);" + NL + "  TS_MemCpy(data, Rte_Irv_";
  protected final String TEXT_37 = "_";
  protected final String TEXT_38 = ", sizeof(";
  protected final String TEXT_39 = "));" + NL + "" + NL + "  Rte_IrvReadHook_";
  protected final String TEXT_40 = "_";
  protected final String TEXT_41 = "_";
  protected final String TEXT_42 = "_Return(data);" + NL + "" + NL + "}";
  protected final String TEXT_43 = NL;

  public String generate(Object argument) {
        final StringBuffer stringBuffer = new StringBuffer();
        

// Non-context arguments, null included, produce an empty string.
if (!(argument instanceof InterRunnableVariableContext)) {
    return "";
}
InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
String componentTypeName = context.getComponentTypeName();
String componentInstanceName = context.getComponentInstanceName();
String runnableName = context.getRunnableName();
String variableName = context.getVariableName();
String elementTypeName = context.getElementType();
boolean isPrimitiveType = context.isPrimitiveType();
boolean isPointerType = context.isPointerType();
boolean isStructUnionType = context.isStructUnionType();
boolean isArrayType = context.isArrayType();
String dataTypeName = context.getDataTypeName();

// Branch order matters: the primitive/pointer test wins even if a struct or array flag is also
// set, and if no flag is set only the final line break is emitted. Example with type uint8,
// component type Swc, instance Inst, runnable R1, variable v: FUNC(uint8, RTE_CODE)
// Rte_IrvRead_Swc_R1_v (void), then a body that calls the Start hook, copies Rte_Irv_Inst_v into
// Rte_InternalBuffer, calls the Return hook and returns the buffer.
if (isPrimitiveType || isPointerType) {

    stringBuffer.append("FUNC(");
    stringBuffer.append(dataTypeName);
    stringBuffer.append(", RTE_CODE) Rte_IrvRead_");
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(dataTypeName);
    // TEXT_7 closes the local buffer declaration and opens the Start hook name; TEXT_10 ends that
    // hook call and begins the assignment from the instance-level storage.
    stringBuffer.append(TEXT_7);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_15);

} else if (isStructUnionType) {

    // Struct or union values reach the caller through its pointer by a plain assignment *data =
    // Rte_Irv_<instance>_<variable>, and both hooks receive data.
    stringBuffer.append(TEXT_16);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(" (P2VAR(");
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_28);

} else if (isArrayType) {

    // For arrays the pointer parameter is typed with the element type, so data points to the first
    // element, while the copy length is sizeof the whole array type taken from getDataTypeName.
    stringBuffer.append(TEXT_29);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(" (P2VAR(");
    stringBuffer.append(elementTypeName);
    stringBuffer.append(TEXT_33);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_36);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(", sizeof(");
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_39);
    stringBuffer.append(componentTypeName);
    stringBuffer.append("_");
    stringBuffer.append(runnableName);
    stringBuffer.append("_");
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_42);

}

    // Appended in every case, so the output always ends with a line break, even when no branch
    // matched.
    stringBuffer.append(TEXT_43);
    return stringBuffer.toString();
  }
}
