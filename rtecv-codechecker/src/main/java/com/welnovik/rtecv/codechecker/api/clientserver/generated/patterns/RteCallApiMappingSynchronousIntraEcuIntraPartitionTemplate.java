/*
 * Emits the macro that maps a client's Rte_Call for an R-port operation onto the call function
 * named after client type, port and operation. Values come from an RteCallApiContext. The
 * directMacroToFunctionMapping flag chooses between a plain symbol rename and a macro that
 * forwards an explicit argument list.
 */
package com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.clientserver.RteCallApiContext;

public class RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate
{
  protected static String nl;

  /**
   * Holds the separator in static nl just while the constructor runs, so the NL-based TEXT fields
   * use it. Direct construction uses the system line separator.
   */
  public static synchronized RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate create(
      String lineSeparator)
  {
    nl = lineSeparator;
    RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate result = new RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "#define Rte_Call_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = " Rte_Call_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "_";
  protected final String TEXT_6 = NL + "#define Rte_Call_";
  protected final String TEXT_7 = "_";
  protected final String TEXT_8 = "(";
  protected final String TEXT_9 = ") Rte_Call_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "_";
  protected final String TEXT_12 = "(";
  protected final String TEXT_13 = ")";
  protected final String TEXT_14 = NL;

  public String generate(Object argument)
  {
    final StringBuffer     stringBuffer = new StringBuffer();
     if (!(argument instanceof RteCallApiContext))
      return "";

    RteCallApiContext context = (RteCallApiContext)argument;
    
    String clientSwc = context.getClientSwcType();
    String rport = context.getRPort();
    String operation = context.getOperation();
    boolean directMacroToFunctionMapping = context.isDirectMacroToFunctionMapping();
    
    // Argument names are read in both cases, but only the function-like form uses them.
    String clientArguments = context.getFunctionArgumentNames();
    
    // Function-like form: client type "Ctrl", port "Pp", operation "Get" and arguments "a, b" give
    // a line break, then "#define Rte_Call_Pp_Get(a, b) Rte_Call_Ctrl_Pp_Get(a, b)".
    if (!directMacroToFunctionMapping) {
    	stringBuffer.append(TEXT_6);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_7);
    	stringBuffer.append(operation);
    	stringBuffer.append(TEXT_8);
    	stringBuffer.append(clientArguments);
    	stringBuffer.append(TEXT_9);
    	stringBuffer.append(clientSwc);
    	stringBuffer.append(TEXT_10);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_11);
    	stringBuffer.append(operation);
    	stringBuffer.append(TEXT_12);
    	stringBuffer.append(clientArguments);
    	stringBuffer.append(TEXT_13);
    } else {
    	// The object-like form needs no argument names. The same inputs give "#define
    	// Rte_Call_Pp_Get Rte_Call_Ctrl_Pp_Get", so the name is replaced even where it is used
    	// without parentheses.
    	stringBuffer.append(TEXT_1);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_2);
    	stringBuffer.append(operation);
    	stringBuffer.append(TEXT_3);
    	stringBuffer.append(clientSwc);
    	stringBuffer.append(TEXT_4);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_5);
    	stringBuffer.append(operation);
    }
    stringBuffer.append(TEXT_14);
    return stringBuffer.toString();
  }
}
