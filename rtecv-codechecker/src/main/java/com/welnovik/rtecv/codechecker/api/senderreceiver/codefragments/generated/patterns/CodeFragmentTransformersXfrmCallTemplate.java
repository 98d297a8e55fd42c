/*
 * Generates one guarded C block per transformer call, in list order. At run time each block is
 * skipped once the status reports a hard transformer error. Each block updates status and error
 * through a macro given that transformer's class. When the sender data type differs, a copy
 * statement taken from the context follows the last call inside its block.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.XfrmCall;

import java.util.List;

public class CodeFragmentTransformersXfrmCallTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentTransformersXfrmCallTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentTransformersXfrmCallTemplate result = new CodeFragmentTransformersXfrmCallTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String xfrmCallStart = "if (Rte_Status != RTE_E_HARD_TRANSFORMER_ERROR)" + NL + "{" + NL + "  Rte_XfrmErrorCode = ";
  protected final String xfrmErrorUpdateStart = ";" + NL + "  RTE_XFRM_UPDATE_STATUS_AND_XFRM_ERROR(Rte_XfrmErrorCode, Rte_Status, Rte_XfrmError, ";
  protected final String xfrmErrorUpdateEnd = ");";
  protected final String newline = NL;
  protected final String blockEnd = NL + "}" + NL;
  protected final String trailingNewline = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Returns an empty string for null or any other argument type.
    if(!(argument instanceof XfrmCall))
      return "";
    XfrmCall context = (XfrmCall) argument;

    List<String> transformerCalls = context.getTransformerCalls();
    List<String> transformerClasses = context.getTransformerClasses();
    boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
    String copyLocalBufferToResultBuffer = context.getCopyLocalBufferToResultBuffer();

    final int transformerCount = transformerCalls.size();
    // transformerClasses is read at the same index, so it needs at least as many entries as
    // transformerCalls or List.get throws. An empty call list yields only the trailing separator.
    for (int i = 0; i < transformerCount; i++)
    {
      stringBuffer.append(xfrmCallStart);
      stringBuffer.append(transformerCalls.get(i));
      stringBuffer.append(xfrmErrorUpdateStart);
      stringBuffer.append(transformerClasses.get(i));
      stringBuffer.append(xfrmErrorUpdateEnd);
      /* the local buffer is copied only after the last transformer */
      if(((isDifferentSenderDataType)&&(i==(transformerCount-1))))
      {
        // With three calls, the copy is emitted only in the block for index 2, after that call's
        // status update.
        stringBuffer.append(newline);
        stringBuffer.append(copyLocalBufferToResultBuffer);
      }
      stringBuffer.append(blockEnd);
    }
    stringBuffer.append(trailingNewline);
    return stringBuffer.toString();
  }
}
