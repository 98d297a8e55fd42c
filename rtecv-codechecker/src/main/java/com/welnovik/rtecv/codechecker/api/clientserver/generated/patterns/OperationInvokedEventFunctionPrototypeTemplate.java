/*
 * Emits an extern C prototype for the runnable behind an operation-invoked event, using the symbol
 * and argument list from an OperationInvokedEventContext. Whether the operation declares
 * application errors picks the return type: Std_ReturnType when it does, void otherwise.
 */
package com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.clientserver.OperationInvokedEventContext;

public class OperationInvokedEventFunctionPrototypeTemplate
{
  protected static String nl;

  /**
   * Stores the separator in static nl only while the object is constructed, and NL reads it during
   * field initialization. A plain new falls back to the line.separator system property.
   */
  public static synchronized OperationInvokedEventFunctionPrototypeTemplate create(
      String lineSeparator)
  {
    nl = lineSeparator;
    OperationInvokedEventFunctionPrototypeTemplate result = new OperationInvokedEventFunctionPrototypeTemplate();
    nl = null;
    return result;
  }

  /**
   * NL must stay above the TEXT fields because initializers run in declaration order. Otherwise
   * TEXT_4 and TEXT_7 would embed the text "null".
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "extern FUNC(Std_ReturnType, RTE_CODE) ";
  protected final String TEXT_2 = " (";
  protected final String TEXT_3 = ");";
  protected final String TEXT_4 = NL + "extern FUNC(void, RTE_CODE) ";
  protected final String TEXT_5 = " (";
  protected final String TEXT_6 = ");";
  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer     stringBuffer = new StringBuffer();
     if (!(argument instanceof OperationInvokedEventContext))
      return "";

    OperationInvokedEventContext context = (OperationInvokedEventContext)argument;
    
    String runnable = context.getRunnableSymbol();
    String functionArguments = context.getFunctionArguments();
    boolean hasApplicationErrors = context.hasApplicationErrors();
    
    if (hasApplicationErrors) {
    	stringBuffer.append(TEXT_1);
    	stringBuffer.append(runnable);
    	stringBuffer.append(TEXT_2);
    	stringBuffer.append(functionArguments);
    	stringBuffer.append(TEXT_3);
    } else {
    	// Unlike the error variant, the void prototype begins with a line break.
    	stringBuffer.append(TEXT_4);
    	stringBuffer.append(runnable);
    	stringBuffer.append(TEXT_5);
    	stringBuffer.append(functionArguments);
    	stringBuffer.append(TEXT_6);
    }
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
