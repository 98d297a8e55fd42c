/*
 * Produces a #define line for Rte_Read_<RPort>_<VariableDataPrototype>(data) from an
 * RteReadApiMappingFunctionElision, and an empty string for any other argument. When the read is
 * elided, the macro expands to a comma expression that assigns a buffer value through data and
 * yields RTE_E_OK. Otherwise it forwards to the component-qualified Rte_Read_ function. The static
 * nl works as in the sibling templates: create sets it only long enough for the new instance to
 * capture it in NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

public class RteReadApiMappingFunctionElisionTemplate
{
  protected static String nl;
  /**
   * Synchronized so that another thread's constructor cannot see this brief write of the shared
   * nl.
   */
  public static synchronized RteReadApiMappingFunctionElisionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteReadApiMappingFunctionElisionTemplate result = new RteReadApiMappingFunctionElisionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_Read_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(data)";
  protected final String TEXT_4 = "" + NL + "  (*(data) = Rte_DataHandleBuffer_###.value, RTE_E_OK)";
  protected final String TEXT_5 = NL + "  (*(data) = Rte_Smc_Rte_";
  protected final String TEXT_6 = "_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = ", RTE_E_OK)";
  protected final String TEXT_9 = "" + NL + "  (*(data) = Rte_ReceiveBuffer_###_value, RTE_E_OK)";
  protected final String TEXT_10 = NL + "  Rte_Read_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "_";
  protected final String TEXT_13 = "(data)";
  protected final String TEXT_14 = NL + "";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	if((argument instanceof com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMappingFunctionElision))
	{
		com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMappingFunctionElision context = (com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMappingFunctionElision)( argument );
		final String Asw = context.getAsw();
		final String RPort = context.getRPort();
		final String ReceiverSwcp = context.getReceiverSwcp();
		final String VariableDataPrototype = context.getVariableDataPrototype();
		final boolean InterPartition = context.isInterPartition();
		final boolean InterCore = context.isInterCore();
		final boolean isElided = context.isElided();
		final boolean isDataHandleBuffer = context.isOptimizedHandleBufferUsageForImplicitToExplicitConnection();
    stringBuffer.append("#define Rte_Read_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append("(data)");
	// Branch order sets priority: the data handle buffer form wins over the inter-partition or
	// inter-core form, which wins over the plain receive buffer form, and all three require
	// isElided.
	if(isElided && isDataHandleBuffer)
	{
    stringBuffer.append(TEXT_4);
	}
	else if (isElided && (InterPartition || InterCore))
	{
    stringBuffer.append(TEXT_5);
    stringBuffer.append(ReceiverSwcp);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append(", RTE_E_OK)");
	}
	else if (isElided)
	{
    stringBuffer.append(TEXT_9);
	}
	else 
	{
    // When the read is not elided, Asw A, port P and element V give #define Rte_Read_P_V(data)
    // followed by Rte_Read_A_P_V(data) on the next line.
    stringBuffer.append(TEXT_10);
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append("(data)");
	}
    stringBuffer.append(TEXT_14);
	}
    return stringBuffer.toString();
  }
}
