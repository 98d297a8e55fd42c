/*
 * Emits a single #define that maps Rte_Read_<RPort>_<VariableDataPrototype> to
 * Rte_Read_<Asw>_<RPort>_<VariableDataPrototype>, ending in NL, for an RteReadApiMapping argument;
 * any other argument yields an empty string. For Asw A, port P and element V the output is #define
 * Rte_Read_P_V Rte_Read_A_P_V. create sets the static nl only while it constructs the instance
 * that copies it into NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

public class RteReadApiMappingTemplate
{
  protected static String nl;
  public static synchronized RteReadApiMappingTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteReadApiMappingTemplate result = new RteReadApiMappingTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#define Rte_Read_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = " Rte_Read_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = NL + "";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	if((argument instanceof com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMapping))
	{
		com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMapping context = (com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadApiMapping)( argument );
		final String Asw = context.getAsw();
		final String RPort = context.getRPort();
		final String VariableDataPrototype = context.getVariableDataPrototype();
    stringBuffer.append("#define Rte_Read_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    stringBuffer.append(" Rte_Read_");
    stringBuffer.append(Asw);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append("_");
    stringBuffer.append(VariableDataPrototype);
    // The line ends with the separator captured when the instance was built.
    stringBuffer.append(TEXT_6);
	}
    return stringBuffer.toString();
  }
}
