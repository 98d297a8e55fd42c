/*
 * Builds the C statements that hand a data element to the communication layer, from a
 * ComSendSignalsSignalGroupsIntraPartition context passed to generate. For record data, each
 * signal group gets one hook call and one shadow-signal update per member signal, then a single
 * group send. Otherwise each signal gets a hook call and a direct send. Every send checks for E_OK
 * and on failure sets Rte_Status to RTE_E_COM_STOPPED.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalsSignalGroupsIntraPartition;

import java.util.List;
import java.util.Map;

public class CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate
{
  protected static String nl;

  /**
   * Sets the shared static nl only while the constructor runs, so the new instance's NL
   * initializer reads it, then clears it again. The method is synchronized so that concurrent
   * calls cannot swap separators between instances.
   */
  public static synchronized CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate result = new CodeFragmentComSendSignalsSignalGroupsIntraPartitionTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "      Rte_ComHook_";

  protected final String TEXT_2 = "_SigTx(&data->";

  protected final String TEXT_3 = ");" + NL + "      Com_UpdateShadowSignal(ComConf_ComGroupSignal_";

  protected final String TEXT_4 = ", &data->";

  protected final String TEXT_5 = ");";

  protected final String TEXT_6 = NL + NL + "    if (Com_SendSignalGroup(ComConf_ComSignalGroup_";

  protected final String TEXT_7 = ") != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_COM_STOPPED;" + NL + "    }";

  protected final String TEXT_8 = NL + "    Rte_ComHook_";

  protected final String TEXT_9 = "_SigTx(";

  protected final String TEXT_10 = ");" + NL + "    if (Com_SendSignal(ComConf_ComSignal_";

  protected final String TEXT_11 = ", ";

  protected final String TEXT_12 = ") != E_OK)" + NL + "    {" + NL + "      Rte_Status = RTE_E_COM_STOPPED;" + NL + "    }";

  protected final String TEXT_13 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
// A null argument also fails the instanceof test, so it too yields an empty string.
if(!(argument instanceof ComSendSignalsSignalGroupsIntraPartition)) return ""; // exit condition
ComSendSignalsSignalGroupsIntraPartition context = (ComSendSignalsSignalGroupsIntraPartition)argument;

boolean isArrayDataType = context.isArrayDataType();
boolean isRecordDataType = context.isRecordDataType();
List<String> implDataTypeElements = context.getImplDataTypeElements();
Map<String, List<String>> comSendSignalGroups = context.getSendSignalGroups();
List<String> comSendSignals = context.getSendSignals();

    if (isRecordDataType) {
      // send all signal groups and signals
      for (String comSendSignalGroup: comSendSignalGroups.keySet()) {
          List<String> comGroupSignals = comSendSignalGroups.get(comSendSignalGroup);
          // Pairs group signals with data type elements by index and stops at the end of the
          // shorter list: 3 signals and 2 elements emit 2 pairs, and the third signal is skipped.
          for (int i = 0; i < comGroupSignals.size() && i < implDataTypeElements.size(); ++i) {
            String comGroupSignal = comGroupSignals.get(i);
            String elementName = implDataTypeElements.get(i);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(comGroupSignal);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(elementName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(comGroupSignal);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(elementName);
    stringBuffer.append(TEXT_5);
          }
    stringBuffer.append(TEXT_6);
    stringBuffer.append(comSendSignalGroup);
    stringBuffer.append(TEXT_7);
        }
    } else {
      // send all signals
        final String data = isArrayDataType ? "data" : "&data";
        // For a non-array signal S1, this appends a line break, then Rte_ComHook_S1_SigTx(&data);
        // and then a Com_SendSignal(ComConf_ComSignal_S1, &data) call with its status check.
        for(String comSendSignal: comSendSignals) {
    stringBuffer.append(TEXT_8);
    stringBuffer.append(comSendSignal);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(data);
    stringBuffer.append(TEXT_10);
    stringBuffer.append(comSendSignal);
    stringBuffer.append(TEXT_11);
    stringBuffer.append(data);
    stringBuffer.append(TEXT_12);
        }
    }

    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
