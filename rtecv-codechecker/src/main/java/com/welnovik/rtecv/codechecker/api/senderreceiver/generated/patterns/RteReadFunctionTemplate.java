/*
 * Builds the C definition of a FUNC(Std_ReturnType, RTE_CODE) Rte_Read_ function from an
 * RteReadContext, and returns an empty string for other arguments. generate first picks one
 * buffer-read body: CodeFragmentBufferReadInterPartitionTemplate when the read crosses a partition
 * or core, and CodeFragmentBufferReadIntraPartitionTemplate otherwise. It then writes the
 * signature, a Start hook call, that body, a Return hook call and the return of Rte_Status. As in
 * the sibling templates, create holds the shared static nl only while it constructs an instance.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentBufferReadInterPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentBufferReadIntraPartitionTemplate;

public class RteReadFunctionTemplate
{
  protected static String nl;
  /**
   * Synchronized because nl is shared static state that the NL initializer reads; resetting it to
   * null makes later direct constructions fall back to the system line.separator.
   */
  public static synchronized RteReadFunctionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteReadFunctionTemplate result = new RteReadFunctionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Read_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = NL + "(";
  protected final String TEXT_5 = NL + "  P2VAR(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_7 = NL + "  P2VAR(";
  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_9 = NL + ")" + NL + "{" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + "" + NL + "  Rte_ReadHook_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_Start(data);";
  protected final String TEXT_13 = NL + "  ";
  protected final String TEXT_14 = NL + "  ";
  protected final String TEXT_15 = "" + NL + NL + "  Rte_ReadHook_";
  protected final String TEXT_16 = "_";
  protected final String TEXT_17 = "_";
  protected final String TEXT_18 = "_Return(data);" + NL + "  return Rte_Status;" + NL + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Read_";
  protected final String TEXT_19 = "_";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = " (####) */";
  protected final String TEXT_22 = NL + "";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	if((argument instanceof com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadContext))
	{
		com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadContext context = (com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadContext)( argument );
		final String Asw = context.getAsw();
		final String BaseType = context.getBaseType();
		final String ImplDataType = context.getImplDataType();
		final boolean isArrayDataType = context.isArrayDataType();
		final boolean InterPartition = context.isInterPartition();
		final boolean InterCore = context.isInterCore();
		final String RPort = context.getRPort();
		final String VariableDataPrototype = context.getVariableDataPrototype();
		/* retrieve appropriate code fragment pattern here */
		String CodeFragment_Buffer_Read_InterPartition = "";
		String CodeFragment_Buffer_Read_IntraPartition = "";
		if(InterPartition || InterCore)
			CodeFragment_Buffer_Read_InterPartition = new CodeFragmentBufferReadInterPartitionTemplate().generate(context);
		else
			CodeFragment_Buffer_Read_IntraPartition = new CodeFragmentBufferReadIntraPartitionTemplate().generate(context);
    // Asw A, port P and element V give the name Rte_Read_A_P_V. The same triple is reused in
    // Rte_ReadHook_A_P_V_Start, in Rte_ReadHook_A_P_V_Return and in the closing comment.
    stringBuffer.append("FUNC(Std_ReturnType, RTE_CODE) Rte_Read_");
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append(TEXT_4);
    // The data parameter points to BaseType for arrays and to ImplDataType otherwise.
    if (isArrayDataType)
    {
    stringBuffer.append(TEXT_5);
    stringBuffer.append(BaseType);
    stringBuffer.append(", AUTOMATIC, RTE_APPL_DATA) data");
    }
    else
    {
    stringBuffer.append(TEXT_7);
    stringBuffer.append(ImplDataType);
    stringBuffer.append(", AUTOMATIC, RTE_APPL_DATA) data");
    }
    // TEXT_9 closes the parameter list, declares Rte_Status as RTE_E_OK and opens the Start hook
    // call, so the hook runs before the buffer read.
    stringBuffer.append(TEXT_9);
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append("_Start(data);");
    if (!InterPartition && !InterCore)
    {
    stringBuffer.append(TEXT_14);
    stringBuffer.append(CodeFragment_Buffer_Read_IntraPartition);
    }
    else
    {
    stringBuffer.append(TEXT_13);
    stringBuffer.append(CodeFragment_Buffer_Read_InterPartition);
    }
    stringBuffer.append(TEXT_15);
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    // TEXT_18 finishes the Return hook call, returns Rte_Status and begins the closing comment;
    // the (####) marker is copied verbatim.
    stringBuffer.append(TEXT_18);
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append(" (####) */");
    stringBuffer.append(TEXT_22);
	}
    return stringBuffer.toString();
  }
}
