/*
 * Builds the C block that drains queued signal sends for one BSW partition when that partition's
 * send event bit is set in Rte_CurrentEvent. For each core that has case fragments, it emits a
 * do-while loop that declares a signal id and inserts the core's receive fragment. The loop then
 * dispatches the id through a switch built from those case strings and repeats until the status is
 * RTE_E_NO_DATA. All core comments come first, then the loops, both in getCoreIds order.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueue;

import java.util.List;

public class CodeFragmentComSendSignalQueueTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentComSendSignalQueueTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalQueueTemplate result = new CodeFragmentComSendSignalQueueTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "      if ((Rte_CurrentEvent & Rte_OSSendComSignalEvent_";
  protected final String TEXT_2 = ") != 0U)" + NL + "      {" + NL + "        Std_ReturnType Rte_SignalId_IP_Status = RTE_E_OK;" + NL;
  protected final String TEXT_3 = NL + "        /* Core ";
  protected final String TEXT_4 = " */";
  protected final String TEXT_5 = NL + "        Rte_SignalId_IP_Status = RTE_E_OK;";
  protected final String TEXT_6 = NL + "        do" + NL + "        {";
  protected final String TEXT_7 = NL + "          ";
  protected final String TEXT_8 = " Rte_SignalId;";
  protected final String TEXT_9 = NL;
  protected final String TEXT_10 = NL + "          if (Rte_SignalId_IP_Status != RTE_E_NO_DATA)" + NL + "          {" + NL + "            switch (Rte_SignalId)" + NL + "            {";
  protected final String TEXT_11 = NL;
  protected final String TEXT_12 = NL + "              default:" + NL + "              {" + NL + "                /* do nothing */" + NL + "                break;" + NL + "              }" + NL + "            }" + NL + "          }" + NL + "        } while(Rte_SignalId_IP_Status != RTE_E_NO_DATA);";
  protected final String TEXT_13 = NL + "      }";
  protected final String TEXT_14 = NL;

  public String generate(Object argument)
  {
    StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ComSendSignalQueue))
    {
      return "";
    }
    ComSendSignalQueue context = (ComSendSignalQueue) argument;
    String bswPartition = context.getBswPartition();
    List<Long> coreIds = context.getCoreIds();
    stringBuffer.append(TEXT_1);
    stringBuffer.append(bswPartition);
    stringBuffer.append(TEXT_2);
    for (Long coreId : coreIds)
    {
      if (context.getCodeFragmentComSendSignalQueueCases(coreId).size() > 0)
      {
        stringBuffer.append(TEXT_3);
        stringBuffer.append(coreId);
        stringBuffer.append(TEXT_4);
      }
    }
    for (Long coreId : coreIds)
    {
      if (context.getCodeFragmentComSendSignalQueueCases(coreId).size() > 0)
      {
        // The status is already RTE_E_OK from its declaration, so only later cores need the reset,
        // since an earlier loop exits only with RTE_E_NO_DATA. The check compares with the first
        // listed id, not the first core that has cases.
        if (!coreId.equals(coreIds.get(0)))
        {
          stringBuffer.append(TEXT_5);
        }
        stringBuffer.append(TEXT_6);
        stringBuffer.append(TEXT_7);
        // getCounterType picks the id variable's C type from the number of cases for this core.
        stringBuffer.append(context.getCounterType(context.getCodeFragmentComSendSignalQueueCases(coreId).size()));
        stringBuffer.append(TEXT_8);
        stringBuffer.append(TEXT_9);
        stringBuffer.append(context.getCodeFragmentSmcReceiveSignal(coreId));
        stringBuffer.append(TEXT_10);
        // getCodeFragmentComSendSignalQueueCases is called several times per core, and the count
        // used above is assumed to match the list iterated here.
        for (String codeFragmentComSendSignalQueueCase : context.getCodeFragmentComSendSignalQueueCases(coreId))
        {
          stringBuffer.append(TEXT_11);
          stringBuffer.append(codeFragmentComSendSignalQueueCase);
        }
        stringBuffer.append(TEXT_12);
      }
    }
    stringBuffer.append(TEXT_13);
    stringBuffer.append(TEXT_14);
    return stringBuffer.toString();
  }
}
