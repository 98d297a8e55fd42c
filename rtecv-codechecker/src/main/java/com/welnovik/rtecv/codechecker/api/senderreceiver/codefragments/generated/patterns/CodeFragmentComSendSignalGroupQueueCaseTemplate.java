/*
 * Builds one switch case that handles a queued signal-group send for a single sender port element
 * and BSW partition. The case label joins the sender component, port, data element and partition
 * names. The body declares a local buffer of the implementation data type and reads into it
 * through the inter-partition read template. Unless that read reports RTE_E_NO_DATA, it updates
 * each group signal's shadow signal from the buffer and then sends each signal group.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueueCase;
import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignalGroup;

import java.util.List;

public class CodeFragmentComSendSignalGroupQueueCaseTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComSendSignalGroupQueueCaseTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalGroupQueueCaseTemplate result = new CodeFragmentComSendSignalGroupQueueCaseTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "              case Rte_ComSignalGroup_Rte_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  /**
   * Opens the case body with a brace, so the local buffer and status declared next are scoped to
   * this case.
   */
  protected final String TEXT_5 = ":" + NL + "              {";
  protected final String TEXT_6 = NL + "                ";
  protected final String TEXT_7 = " Rte_InternalBuffer;" + NL + "                Std_ReturnType Rte_Data_IP_Status = RTE_E_OK;" + NL;
  protected final String TEXT_8 = NL;
  protected final String TEXT_9 = NL + "                if (Rte_Data_IP_Status != RTE_E_NO_DATA)" + NL + "                {";
  protected final String TEXT_10 = NL + "                      Rte_ComHook_";
  protected final String TEXT_11 = "_SigTx(&Rte_InternalBuffer.";
  protected final String TEXT_12 = ");" + NL + "                      Com_UpdateShadowSignal(ComConf_ComGroupSignal_";
  protected final String TEXT_13 = ", &Rte_InternalBuffer.";
  protected final String TEXT_14 = ");";
  protected final String TEXT_15 = NL + "                    (void)Com_SendSignalGroup(ComConf_ComSignalGroup_";
  protected final String TEXT_16 = ");";
  protected final String TEXT_17 = NL + "                }" + NL + "                break;" + NL + "              }";
  protected final String TEXT_18 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ComSendSignalGroupQueueCase))
    {
      return "";
    }

    ComSendSignalGroupQueueCase context = (ComSendSignalGroupQueueCase) argument;

 // Must not be null, because the loop below iterates it directly. An empty list leaves the
 // RTE_E_NO_DATA check with an empty body.
 List<ImSendComSignalGroup> comSignalGroups = context.getSendSignalGroups(); 
    final String implDataType = context.getImplDataType();
    final String swcp = context.getSenderSwcp();
    final String pport = context.getPPort();
    final String variableDataPrototype = context.getVariableDataPrototype();
    final String bswPartition = context.getBswPartition();
    // The nested template returns an empty string unless this case object is also a
    // BufferReadInterPartition. In that case no read statement appears between the declarations
    // and the status check.
    final String CodeFragment_Buffer_Read_InterPartition = new CodeFragmentBufferReadInterPartitionTemplate().generate(context);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(swcp);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableDataPrototype);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(implDataType);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(CodeFragment_Buffer_Read_InterPartition);
    stringBuffer.append(TEXT_9);
for (ImSendComSignalGroup comSignalGroup : comSignalGroups)
			{
			final String comSignalGroupName = comSignalGroup.getName(); 
  // For each group signal, the hook is called on the buffer member first, and
  // Com_UpdateShadowSignal then updates the shadow signal from it. Both calls address the member
  // by the path the context gives for that signal.
  for (ImGroupSignal comGroupSignal : comSignalGroup.getGroupSignals())
											{
											final String comGroupSignalName = comGroupSignal.getName(); 
			final String dataElementReferencePath = context.getGroupSignalDataElementName(comGroupSignal); 
    stringBuffer.append(TEXT_10);
    stringBuffer.append(comGroupSignalName);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(dataElementReferencePath);
    stringBuffer.append(TEXT_12);
    stringBuffer.append(comGroupSignalName);
    stringBuffer.append(TEXT_13);
    stringBuffer.append(dataElementReferencePath);
    stringBuffer.append(TEXT_14);
				}
    // One Com_SendSignalGroup call per group follows that group's shadow updates, and a group with
    // no group signals emits only this call.
    stringBuffer.append(TEXT_15);
    stringBuffer.append(comSignalGroupName);
    stringBuffer.append(TEXT_16);
}
    // Closes the status check, ends the case with break and closes the case brace opened in
    // TEXT_5.
    stringBuffer.append(TEXT_17);
    stringBuffer.append(TEXT_18);
    return stringBuffer.toString();
  }
}
