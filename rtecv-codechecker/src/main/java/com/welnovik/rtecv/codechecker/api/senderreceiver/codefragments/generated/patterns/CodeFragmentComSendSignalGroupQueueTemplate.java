/*
 * Builds the handler block for the queued signal-group send event of one BSW partition, entered
 * when that event bit is set in Rte_CurrentEvent. Each core that has case fragments gets a comment
 * line, then a do-while loop. The loop receives a signal group id, dispatches it through a switch
 * over that core's cases and repeats until the receive reports RTE_E_NO_DATA. Cores with no cases
 * produce no output.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueue;

import java.util.List;

public class CodeFragmentComSendSignalGroupQueueTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComSendSignalGroupQueueTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalGroupQueueTemplate result = new CodeFragmentComSendSignalGroupQueueTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;
  protected final String TEXT_1 = "      if ((Rte_CurrentEvent & Rte_OSSendComSignalGroupEvent_";
  protected final String TEXT_2 = ") != 0U)" + NL + "      {" + NL + "        Std_ReturnType Rte_SignalId_IP_Status = RTE_E_OK;" + NL;
  protected final String TEXT_3 = NL + "        /* Core ";
  protected final String TEXT_4 = " */";
  protected final String TEXT_5 = NL + "        Rte_SignalId_IP_Status = RTE_E_OK;";
  protected final String TEXT_6 = NL + "        do" + NL + "        {";
  protected final String TEXT_7 = NL + "          ";
  protected final String TEXT_8 = " Rte_SignalGroupId;";
  protected final String TEXT_9 = NL;
  protected final String TEXT_10 = NL + "          if (Rte_SignalId_IP_Status != RTE_E_NO_DATA)" + NL + "          {" + NL + "            switch (Rte_SignalGroupId)" + NL + "            {";
  protected final String TEXT_11 = NL;
  protected final String TEXT_12 = NL + "              default:" + NL + "              {" + NL + "                /* do nothing */" + NL + "                break;" + NL + "              }" + NL + "            }" + NL + "          }" + NL + "        } while(Rte_SignalId_IP_Status != RTE_E_NO_DATA);";
  protected final String TEXT_13 = NL + "      }";
  protected final String TEXT_14 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ComSendSignalGroupQueue))
    {
      return "";
    }

    ComSendSignalGroupQueue context = (ComSendSignalGroupQueue) argument;

final String bswPartition = context.getBswPartition(); 
final List<Long> coreIds = context.getCoreIds(); 
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_2);
for (Long coreId : coreIds) {
  if (context.getCodeFragmentComSendSignalGroupQueueCases(coreId).size() > 0) {
    stringBuffer.append(TEXT_3);
    stringBuffer.append(coreId);
    stringBuffer.append(TEXT_4);
}
}
for (Long coreId : coreIds) {
  if (context.getCodeFragmentComSendSignalGroupQueueCases(coreId).size() > 0) {
// Each loop after the list's first core resets the status, so it does not start from the
// RTE_E_NO_DATA that ended the previous loop. If the first core has no cases, the next core's loop
// still emits the reset.
if (!coreId.equals(coreIds.get(0)))
								{
    stringBuffer.append(TEXT_5);
}
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    // The counter type of the signal group id variable comes from the context, given this core's
    // case count.
    stringBuffer.append(context.getCounterType(context.getCodeFragmentComSendSignalGroupQueueCases(coreId).size()));
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(context.getCodeFragmentSmcReceiveSignalGroup(coreId));
    stringBuffer.append(TEXT_10);
// Each case string is appended verbatim after a line break, and a default case that does nothing
// ends the switch.
for (final String codeFragmentComSendSignalGroupQueueCase : context.getCodeFragmentComSendSignalGroupQueueCases(coreId))
								{
    stringBuffer.append(TEXT_11);
    stringBuffer.append(codeFragmentComSendSignalGroupQueueCase);
}
    stringBuffer.append(TEXT_12);
}
}
    stringBuffer.append(TEXT_13);
    stringBuffer.append(TEXT_14);
    return stringBuffer.toString();
  }
}
