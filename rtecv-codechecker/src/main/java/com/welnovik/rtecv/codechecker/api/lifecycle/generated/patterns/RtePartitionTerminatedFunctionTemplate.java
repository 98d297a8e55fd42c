/*
 * Emits the C definition of Rte_PartitionTerminated_<partition>, whose body sets both
 * Rte_State_<partition> and Rte_Smc_Rte_State_<partition> to RTE_PARTITION_TERMINATED. The
 * partition name is read once and substituted four times: in the signature, in the two assignments
 * and in the trailing comment. Any argument that is not an RteLifecycleContext yields "".
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;

public class RtePartitionTerminatedFunctionTemplate {

  protected static String nl;
  
  public static synchronized RtePartitionTerminatedFunctionTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final RtePartitionTerminatedFunctionTemplate result = new RtePartitionTerminatedFunctionTemplate();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "";
  
  protected final String TEXT_2 = NL + "FUNC(void, RTE_CODE) Rte_PartitionTerminated_";
  
  protected final String TEXT_3 = " (void)" + NL + "{" + NL + "  Rte_State_";
  
  protected final String TEXT_4 = " = RTE_PARTITION_TERMINATED;" + NL + "  Rte_Smc_Rte_State_";
  
  protected final String TEXT_5 = " = RTE_PARTITION_TERMINATED;" + NL + "} /* FUNC(void, RTE_CODE) Rte_PartitionTerminated_";
  
  protected final String TEXT_6 = " (####) */";
  
  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append(TEXT_1);
    if(!(argument instanceof RteLifecycleContext)) {
      return "";
    }
    RteLifecycleContext ctxt = ((RteLifecycleContext)argument);
    
    final String osApplication = ctxt.getRtePartition();
    
    // For "App1" this produces NL, "FUNC(void, RTE_CODE) Rte_PartitionTerminated_App1 (void)",
    // "{", "  Rte_State_App1 = RTE_PARTITION_TERMINATED;", "  Rte_Smc_Rte_State_App1 =
    // RTE_PARTITION_TERMINATED;", then the closing brace with its comment "(####)", then NL. Both
    // state variables must be updated together, so the two assignments share one template string
    // boundary.
    stringBuffer.append(TEXT_2);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(osApplication);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
