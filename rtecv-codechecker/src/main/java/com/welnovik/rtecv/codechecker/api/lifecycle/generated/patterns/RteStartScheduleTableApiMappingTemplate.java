/*
 * Emits a C #define that maps Rte_StartScheduleTable_<table>() onto StartScheduleTableRel or
 * StartScheduleTableAbs for the default schedule table, passing the configured offset as an
 * unsigned literal. The define appears only when timing events exist and the activation mechanism
 * is RELATIVE or ABSOLUTE. RteStartFunctionTemplate calls this macro under the same conditions.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle.generated.patterns;

import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleContext;
import com.welnovik.rtecv.model.scheduling.ImScheduleTableActivationMechanism;

public class RteStartScheduleTableApiMappingTemplate {

  protected static String nl;
  
  public static synchronized RteStartScheduleTableApiMappingTemplate create(String lineSeparator) {
    nl = lineSeparator;
    final RteStartScheduleTableApiMappingTemplate result = new RteStartScheduleTableApiMappingTemplate();
    nl = null;
    return result;
  }
  
  public final String NL = (nl == null) ? (System.getProperties().getProperty("line.separator")) : (nl);
  
  protected final String TEXT_1 = "";
  
  protected final String TEXT_2 = NL + "#define Rte_StartScheduleTable_";
  
  protected final String TEXT_3 = "() StartScheduleTableRel(";
  
  protected final String TEXT_4 = ", ";
  
  protected final String TEXT_5 = "U)";
  
  protected final String TEXT_6 = NL + "#define Rte_StartScheduleTable_";
  
  protected final String TEXT_7 = "() StartScheduleTableAbs(";
  
  protected final String TEXT_8 = ", ";
  
  protected final String TEXT_9 = "U)";
  
  protected final String TEXT_10 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    stringBuffer.append(TEXT_1);
    if(!(argument instanceof RteLifecycleContext)) {
      return "";
    }
    RteLifecycleContext ctxt = ((RteLifecycleContext)argument);
    
    final String scheduleTableName = ctxt.getRteDefaultScheduleTableName();
    final ImScheduleTableActivationMechanism activationMechanism = ctxt.getRteDefaultScheduleTableActivationMechanism();
    // The offset is appended as a decimal int with a "U" suffix. For example, table "ST_Rte",
    // offset 5 and RELATIVE give "#define Rte_StartScheduleTable_ST_Rte()
    // StartScheduleTableRel(ST_Rte, 5U)".
    final int offset = ctxt.getRteDefaultScheduleTableOffset();

	final boolean hasTimingEvents = ctxt.hasRteTimingEvents();
	// equals is called on the enum constant, so a null mechanism fails both tests and produces no
	// define instead of throwing.
	if (hasTimingEvents && ImScheduleTableActivationMechanism.RELATIVE.equals(activationMechanism)) {
		stringBuffer.append(TEXT_2);
		stringBuffer.append(scheduleTableName);
		stringBuffer.append(TEXT_3);
		stringBuffer.append(scheduleTableName);
		stringBuffer.append(TEXT_4);
		stringBuffer.append(offset);
		stringBuffer.append(TEXT_5);
		} else if (hasTimingEvents && ImScheduleTableActivationMechanism.ABSOLUTE.equals(activationMechanism)) {
		stringBuffer.append(TEXT_6);
		stringBuffer.append(scheduleTableName);
		stringBuffer.append(TEXT_7);
		stringBuffer.append(scheduleTableName);
		stringBuffer.append(TEXT_8);
		stringBuffer.append(offset);
		stringBuffer.append(TEXT_9);
		}
		// The trailing NL is always appended, so a context with no timing events, or with another
		// mechanism, yields NL alone, whereas a non-context argument yields "".
		stringBuffer.append(TEXT_10);
		return stringBuffer.toString();
  }
}
