/*
 * Emits the extern prototype of Rte_PartitionTerminated_<partition>. The partition comes from
 * getRtePartition, the same call RtePartitionTerminatedFunctionTemplate uses, so the prototype and
 * the definition carry the same suffix. Any argument that is not an RteLifecycleContext yields "".
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;

public class RtePartitionTerminatedFunctionDeclarationTemplate {

  protected static String nl;
  
  public static synchronized RtePartitionTerminatedFunctionDeclarationTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final RtePartitionTerminatedFunctionDeclarationTemplate result = new RtePartitionTerminatedFunctionDeclarationTemplate();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "";
  
  protected final String TEXT_2 = NL + "extern FUNC(void, RTE_CODE) Rte_PartitionTerminated_";
  
  protected final String TEXT_3 = " (void);";
  
  protected final String TEXT_4 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    // TEXT_1 is empty, so appending it before the type check changes nothing. For partition "App1"
    // the result is NL + "extern FUNC(void, RTE_CODE) Rte_PartitionTerminated_App1 (void);" + NL.
    stringBuffer.append(TEXT_1);
    if(!(argument instanceof RteLifecycleContext)) {
      return "";
    }
    RteLifecycleContext ctxt = ((RteLifecycleContext)argument);
    
    final String osApplication = ctxt.getRtePartition();
    
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
