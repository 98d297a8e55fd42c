/*
 * Emits the extern prototype of Rte_Start_<partition>, returning Std_ReturnType, with the
 * partition name read from an RteLifecycleContext through the same getter that
 * RteStartFunctionTemplate uses. Any other argument yields "".
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;

public class RteStartFunctionDeclarationTemplate {

  protected static String nl;
  
  public static synchronized RteStartFunctionDeclarationTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final RteStartFunctionDeclarationTemplate result = new RteStartFunctionDeclarationTemplate();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "";
  
  protected final String TEXT_2 = NL + "extern FUNC(Std_ReturnType, RTE_CODE) Rte_Start_";
  
  protected final String TEXT_3 = " (void);";
  
  protected final String TEXT_4 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append(TEXT_1);
    if(!(argument instanceof RteLifecycleContext)) {
      return "";
    }
    RteLifecycleContext ctxt = ((RteLifecycleContext)argument);
    
    final String osApplication = ctxt.getRtePartition();
    
    // For partition "App1" the result is NL + "extern FUNC(Std_ReturnType, RTE_CODE)
    // Rte_Start_App1 (void);" + NL.
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
