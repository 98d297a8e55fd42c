/*
 * Builds the C source text of one write function for an inter-runnable variable from an
 * InterRunnableVariableContext. The static create method passes a line separator into the instance
 * field initializers through the shared static nl, and every TEXT_ fragment is assembled from NL
 * at construction. generate then picks one of three layouts by the context's type flags and
 * splices names between the fixed fragments. The text always ends with a line separator.
 */
package com.welnovik.rtecv.codechecker.api.irv.generated.patterns;

import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableContext;

@SuppressWarnings("all")
public class RteIrvWriteFunctionTemplate {
  protected static String nl;
  /**
   * Synchronized because nl is shared static state: it must hold lineSeparator exactly while the
   * constructor runs NL's initializer. It is reset to null afterwards so that a plain new falls
   * back to the system separator.
   */
  public static synchronized RteIrvWriteFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIrvWriteFunctionTemplate result = new RteIrvWriteFunctionTemplate();
    nl = null;
    return result;
  }

  /**
   * Declared before every TEXT_ field, which needs it set first because field initializers run in
   * declaration order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(void, RTE_CODE) Rte_IrvWrite_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = " (";
  protected final String TEXT_5 = " data)" + NL + "{" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "_Start(data);" + NL + "  Rte_Irv_";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = " = data;" + NL + "" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "_Return(data);" + NL + "" + NL + "}";
  protected final String TEXT_14 = NL + "FUNC(void, RTE_CODE) Rte_IrvWrite_";
  protected final String TEXT_15 = "_";
  protected final String TEXT_16 = "_";
  /**
   * Struct and union values are passed as a pointer to const, and the assignment in TEXT_23
   * dereferences it to copy the whole value.
   */
  protected final String TEXT_17 = " (P2CONST(";
  protected final String TEXT_18 = ", AUTOMATIC, RTE_APPL_DATA) data)" + NL + "{" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_19 = "_";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = "_Start(data);" + NL + "  Rte_Irv_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = " = *data;" + NL + "" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_24 = "_";
  protected final String TEXT_25 = "_";
  protected final String TEXT_26 = "_Return(data);" + NL + "" + NL + "}";
  protected final String TEXT_27 = NL + "FUNC(void, RTE_CODE) Rte_IrvWrite_";
  protected final String TEXT_28 = "_";
  protected final String TEXT_29 = "_";
  protected final String TEXT_30 = " (P2CONST(";
  protected final String TEXT_31 = ", AUTOMATIC, RTE_APPL_DATA) data)" + NL + "{" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_32 = "_";
  protected final String TEXT_33 = "_";
  /**
   * Arrays are copied with TS_MemCpy. The parameter is a pointer to the element type, while the
   * copy size comes from sizeof of the full data type.
   */
  protected final String TEXT_34 = "_Start(data);" + NL + "  TS_MemCpy(Rte_Irv_";
  protected final String TEXT_35 = "_";
  protected final String TEXT_36 = ", data, sizeof(";
  protected final String TEXT_37 = "));" + NL + "" + NL + "  Rte_IrvWriteHook_";
  protected final String TEXT_38 = "_";
  protected final String TEXT_39 = "_";
  protected final String TEXT_40 = "_Return(data);" + NL + "" + NL + "}";
  protected final String TEXT_41 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Any other argument, including null since instanceof is false for it, yields an empty string
    // rather than an exception.
    if (!(argument instanceof InterRunnableVariableContext ))
      return "";
    InterRunnableVariableContext context = (InterRunnableVariableContext) argument;
    final String componentTypeName = context.getComponentTypeName();
final String componentInstanceName = context.getComponentInstanceName();
final String runnableName = context.getRunnableName();
final String variableName = context.getVariableName();
final String elementTypeName = context.getElementType();
final boolean isPrimitiveType = context.isPrimitiveType();
final boolean isPointerType = context.isPointerType();
final boolean isStructUnionType = context.isStructUnionType();
final boolean isArrayType = context.isArrayType();
final String dataTypeName = context.getDataTypeName();
    // Flags are tested in this order, so a context with several flags set takes the first matching
    // layout. Example with type Ct, runnable R, variable V, instance Ci and data type uint8: the
    // header reads FUNC(void, RTE_CODE) Rte_IrvWrite_Ct_R_V (uint8 data). The body calls
    // Rte_IrvWriteHook_Ct_R_V_Start(data), assigns Rte_Irv_Ci_V = data, then calls
    // Rte_IrvWriteHook_Ct_R_V_Return(data).
    if (isPrimitiveType || isPointerType) {
    stringBuffer.append(TEXT_1);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_8);
    // The stored variable is named by the component instance, while the function and hook names
    // use the component type.
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_13);
    } else if (isStructUnionType) {
    // Unlike the first layout, this layout and the array layout start with a line separator.
    stringBuffer.append(TEXT_14);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_15);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_23);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_24);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_25);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_26);
    } else if (isArrayType) {
    stringBuffer.append(TEXT_27);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_28);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_29);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_30);
    stringBuffer.append(elementTypeName);
    stringBuffer.append(TEXT_31);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_32);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_33);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_34);
    stringBuffer.append(componentInstanceName);
    stringBuffer.append(TEXT_35);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_36);
    stringBuffer.append(dataTypeName);
    stringBuffer.append(TEXT_37);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_38);
    stringBuffer.append(runnableName);
    stringBuffer.append(TEXT_39);
    stringBuffer.append(variableName);
    stringBuffer.append(TEXT_40);
    }
    // Appended in every case, so a context matching no type flag still returns one line separator.
    stringBuffer.append(TEXT_41);
    return stringBuffer.toString();
  }
}
