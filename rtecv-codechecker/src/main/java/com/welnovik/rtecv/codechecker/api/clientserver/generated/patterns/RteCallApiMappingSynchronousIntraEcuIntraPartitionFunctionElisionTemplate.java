/*
 * Emits a function-like macro that maps a client's Rte_Call for an R-port operation straight onto
 * the server runnable symbol, so no intermediate call function is needed. All parts come from an
 * RteCallApiContext. Application errors decide whether the macro's value is the server's own
 * return value or a fixed RTE_E_OK.
 */
package com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.clientserver.RteCallApiContext;

public class RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate
{
  protected static String nl;

  /**
   * Sets static nl only during construction, so NL and the TEXT fields built from it take the
   * given separator. Callers that use new get the system property instead.
   */
  public static synchronized RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate create(
      String lineSeparator)
  {
    nl = lineSeparator;
    RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate result = new RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "#define Rte_Call_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(";
  protected final String TEXT_4 = ") ";
  protected final String TEXT_5 = "(";
  protected final String TEXT_6 = ")";
  protected final String TEXT_7 = NL + "#define Rte_Call_";
  protected final String TEXT_8 = "_";
  protected final String TEXT_9 = "(";
  protected final String TEXT_10 = ") (";
  protected final String TEXT_11 = "(";
  protected final String TEXT_12 = "), RTE_E_OK)";
  protected final String TEXT_13 = NL;

  public String generate(Object argument)
  {
    final StringBuffer     stringBuffer = new StringBuffer();
     if (!(argument instanceof RteCallApiContext))
      return "";

    RteCallApiContext context = (RteCallApiContext)argument;
    
    String rport = context.getRPort();
    String operation = context.getOperation();
    String clientArguments = context.getFunctionArgumentNames();
    String serverArguments = context.getServerArguments();
    String serverFunction = context.getServerRunnableSymbol();
    
    boolean hasApplicationErrors = context.hasApplicationErrors();
    
    // With errors, the macro expands to the server call itself. For example, port "Pp", operation
    // "Get", client arguments "x", server "Srv_Get" and server arguments "x" give "#define
    // Rte_Call_Pp_Get(x) Srv_Get(x)".
    if (hasApplicationErrors) {
    	stringBuffer.append(TEXT_1);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_2);
    	stringBuffer.append(operation);
    	stringBuffer.append(TEXT_3);
    	stringBuffer.append(clientArguments);
    	stringBuffer.append(TEXT_4);
    	stringBuffer.append(serverFunction);
    	stringBuffer.append(TEXT_5);
    	stringBuffer.append(serverArguments);
    	stringBuffer.append(TEXT_6);
    } else {
    	// Without errors, the expansion is a C comma expression, "(Srv_Get(x), RTE_E_OK)". The
    	// server still runs, its result is discarded, and the call evaluates to RTE_E_OK. This
    	// branch also starts with a line break.
    	stringBuffer.append(TEXT_7);
    	stringBuffer.append(rport);
    	stringBuffer.append(TEXT_8);
    	stringBuffer.append(operation);
    	stringBuffer.append(TEXT_9);
    	stringBuffer.append(clientArguments);
    	stringBuffer.append(TEXT_10);
    	stringBuffer.append(serverFunction);
    	stringBuffer.append(TEXT_11);
    	stringBuffer.append(serverArguments);
    	stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
