/*
 * Builds the C source text of one read function, returning Std_ReturnType and named from the
 * component, port and data element, by joining fixed text pieces with values read from an
 * RteReadTransformersContext. generate first asks the fragment builders for their text: either the
 * inter-partition or the intra-partition buffer-read fragment, and always the hard-error-check
 * fragment. It then places that text inside the function body, between the start-hook and
 * return-hook calls. The create factory sets the static nl only while one instance is being built,
 * so that instance's NL and every text piece built from NL are fixed at construction. Flags for
 * error handling, array type and partition or core placement decide which text pieces appear.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersBufferReadInterPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersBufferReadIntraPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersXfrmHardErrorCheckTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadTransformersContext;

public class RteReadFunctionTransformerTemplate
{
  /**
   * Holds the separator passed to create only while one constructor runs and is null at all other
   * times, so a plain new uses the system line separator.
   */
  protected static String nl;
  /**
   * Synchronized because it writes the shared static nl, builds the instance and then clears nl.
   * Without the lock, two concurrent calls could give one instance the other's separator. Passing
   * null gives the system default.
   */
  public static synchronized RteReadFunctionTransformerTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteReadFunctionTransformerTemplate result = new RteReadFunctionTransformerTemplate();
    nl = null;
    return result;
  }

  /**
   * Evaluated during field initialization, before the TEXT fields below, which is why those fields
   * can embed it. For example, create("\n") makes every line break in the output a single LF.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Read_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = NL + "(";
  protected final String TEXT_5 = NL + "  P2VAR(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_7 = NL + "  P2VAR(";
  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_9 = NL + "  , P2VAR(Rte_TransformerError, AUTOMATIC, RTE_APPL_DATA) transformerError";
  protected final String TEXT_10 = NL + ")" + NL + "{";
  protected final String TEXT_11 = NL + "  Std_ReturnType Rte_Status = RTE_E_OK;";
  /**
   * Emitted in both error-handling modes, it declares the local transformer error struct with
   * RTE_E_OK and RTE_TRANSFORMER_UNSPECIFIED. With error handling on, TEXT_19 copies this struct
   * into *transformerError right after the start hook.
   */
  protected final String TEXT_12 = NL + "  Rte_TransformerError Rte_XfrmError =" + NL + "  {" + NL + "    RTE_E_OK," + NL + "    RTE_TRANSFORMER_UNSPECIFIED" + NL + "  };";
  protected final String TEXT_13 = NL + "  Std_ReturnType Rte_Status = RTE_E_OK;";
  protected final String TEXT_14 = NL + "  uint16 Rte_IPSenderId = 0U;";
  protected final String TEXT_15 = NL;
  protected final String TEXT_16 = NL + "  Rte_ReadHook_";
  protected final String TEXT_17 = "_";
  protected final String TEXT_18 = "_";
  protected final String TEXT_19 = "_Start(data, transformerError);" + NL + "  *transformerError = Rte_XfrmError;";
  protected final String TEXT_20 = NL + "  Rte_ReadHook_";
  protected final String TEXT_21 = "_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = "_Start(data);";
  protected final String TEXT_24 = NL + "  ";
  protected final String TEXT_25 = NL + "  ";
  protected final String TEXT_26 = NL;
  protected final String TEXT_27 = NL + "  ";
  protected final String TEXT_28 = NL;
  protected final String TEXT_29 = NL + "  Rte_ReadHook_";
  protected final String TEXT_30 = "_";
  protected final String TEXT_31 = "_";
  protected final String TEXT_32 = "_Return(data, transformerError);";
  protected final String TEXT_33 = NL + "  Rte_ReadHook_";
  protected final String TEXT_34 = "_";
  protected final String TEXT_35 = "_";
  protected final String TEXT_36 = "_Return(data);";
  protected final String TEXT_37 = NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Read_";
  protected final String TEXT_38 = "_";
  protected final String TEXT_39 = "_";
  protected final String TEXT_40 = " (####) */";
  protected final String TEXT_41 = NL;

  /**
   * Returns an empty string for any argument that is not an RteReadTransformersContext, and for
   * null, because instanceof is false for null. Otherwise the result is one complete function
   * definition followed by a line separator.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    if (!(argument instanceof RteReadTransformersContext)) { return ""; } 
    RteReadTransformersContext context = (RteReadTransformersContext)argument; 
    String aswc = context.getAsw();
    String rport = context.getRPort();
    String variableDataPrototype = context.getVariableDataPrototype();
    String baseType = context.getBaseType();
    String implDataType = context.getImplDataType();
    boolean errorHandlingEnabled = context.isErrorHandlingEnabled();
    boolean arrayDataType = context.isArrayDataType();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    
    // Only one of these two strings is filled. The same inter-partition-or-inter-core test is used
    // again when appending, so the empty default of the other string is never emitted.
    String CodeFragment_Transformers_Buffer_Read_InterPartition = "";
    String CodeFragment_Transformers_Buffer_Read_IntraPartition = "";
    
    if(isInterPartition || isInterCore){
    CodeFragment_Transformers_Buffer_Read_InterPartition = new CodeFragmentTransformersBufferReadInterPartitionTemplate().generate(context);
    } else{
    CodeFragment_Transformers_Buffer_Read_IntraPartition = new CodeFragmentTransformersBufferReadIntraPartitionTemplate().generate(context);
    }
    // Built for every context and always appended after the buffer-read fragment.
    String CodeFragment_Transformers_Xfrm_HardErrorCheck = new CodeFragmentTransformersXfrmHardErrorCheckTemplate().generate(context);
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    // For an array element the data pointer uses the base element type, otherwise the
    // implementation data type. For example, arrayDataType true with baseType "uint8" gives
    // "P2VAR(uint8, AUTOMATIC, RTE_APPL_DATA) data".
    if(arrayDataType){
    stringBuffer.append(TEXT_5);
    stringBuffer.append(baseType);
    stringBuffer.append(TEXT_6);
    }else {
    stringBuffer.append(TEXT_7);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_8);
    }
    // With error handling, a second parameter named transformerError follows data.
    if(errorHandlingEnabled){
    stringBuffer.append(TEXT_9);
    }
    stringBuffer.append(TEXT_10);
    // Exactly one Rte_Status declaration is emitted: before the error struct when error handling
    // is off, and after it when error handling is on.
    if(!errorHandlingEnabled) {
    stringBuffer.append(TEXT_11);
    }
    stringBuffer.append(TEXT_12);
    if(errorHandlingEnabled) {
    stringBuffer.append(TEXT_13);
    }
    // Declares the sender id local only for inter-partition or inter-core reads, the same case
    // that selects the inter-partition fragment.
    if(isInterPartition || isInterCore){
    stringBuffer.append(TEXT_14);
    }
    stringBuffer.append(TEXT_15);
    // Hook names join aswc, rport and the element with underscores. With error handling, the start
    // hook also gets transformerError, and the local struct is then written through that pointer.
    if(errorHandlingEnabled) {
    stringBuffer.append(TEXT_16);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_17);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_19);
    }else {
    stringBuffer.append(TEXT_20);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_21);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_22);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_23);
    }
    if(isInterPartition || isInterCore){
    stringBuffer.append(TEXT_24);
    stringBuffer.append(CodeFragment_Transformers_Buffer_Read_InterPartition);
    }else{
    stringBuffer.append(TEXT_25);
    stringBuffer.append(CodeFragment_Transformers_Buffer_Read_IntraPartition);
    }
    stringBuffer.append(TEXT_26);
    stringBuffer.append(TEXT_27);
    stringBuffer.append(CodeFragment_Transformers_Xfrm_HardErrorCheck);
    stringBuffer.append(TEXT_28);
    // The return hook gets the same argument list as the start hook, chosen by the same flag.
    if(errorHandlingEnabled) {
    stringBuffer.append(TEXT_29);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_30);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_31);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_32);
    }else {
    stringBuffer.append(TEXT_33);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_34);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_35);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_36);
    }
    // Closes the function with return Rte_Status and a trailing C comment that repeats the name.
    // For example, aswc "Swc", rport "P" and element "E" give "Rte_Read_Swc_P_E".
    stringBuffer.append(TEXT_37);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_38);
    stringBuffer.append(rport);
    stringBuffer.append(TEXT_39);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_40);
    stringBuffer.append(TEXT_41);
    return stringBuffer.toString();
  }
}
