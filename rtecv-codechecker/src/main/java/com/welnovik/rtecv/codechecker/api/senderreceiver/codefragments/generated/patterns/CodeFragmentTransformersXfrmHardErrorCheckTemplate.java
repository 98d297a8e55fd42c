/*
 * Generates a fixed C if / else-if / else chain that turns a transformer error code into a hard or
 * soft transformer-error status. The argument only picks the variant. A read context keeps the
 * existing max-age-exceeded bit, while any other argument, null included, sets the status
 * outright.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteReadTransformersContext;

public class CodeFragmentTransformersXfrmHardErrorCheckTemplate
{
  protected static String nl;
  public static synchronized CodeFragmentTransformersXfrmHardErrorCheckTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentTransformersXfrmHardErrorCheckTemplate result = new CodeFragmentTransformersXfrmHardErrorCheckTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String hardErrorCheckStart = "if (RTE_XFRM_IS_HARD_ERROR(Rte_XfrmError.errorCode))" + NL + "{";
  /**
   * Masking with RTE_E_MAX_AGE_EXCEEDED clears every other status bit before the error bit is ORed
   * in.
   */
  protected final String readHardErrorStatus = NL + "  Rte_Status = ((Rte_Status & RTE_E_MAX_AGE_EXCEEDED) | RTE_E_HARD_TRANSFORMER_ERROR);";
  protected final String writeHardErrorStatus = NL + "  Rte_Status = RTE_E_HARD_TRANSFORMER_ERROR;";
  /**
   * The soft branch is skipped when the status equals RTE_E_COM_STOPPED, and because it is an
   * else-if it never runs after a hard error.
   */
  protected final String softErrorCheckStart = NL + "}" + NL + "else if ((Rte_Status != RTE_E_COM_STOPPED) && (RTE_XFRM_IS_SOFT_ERROR(Rte_XfrmError.errorCode)))" + NL + "{";
  protected final String readSoftErrorStatus = NL + "  Rte_Status = ((Rte_Status & RTE_E_MAX_AGE_EXCEEDED) | RTE_E_SOFT_TRANSFORMER_ERROR);";
  protected final String writeSoftErrorStatus = NL + "  Rte_Status = RTE_E_SOFT_TRANSFORMER_ERROR;";
  /**
   * The emitted empty else closes the chain, with the comment shown as its body.
   */
  protected final String errorCheckEnd = NL + "}" + NL + "else" + NL + "{" + NL + "  /* no action required (see MISRA rule 14.10) */" + NL + "}";
  protected final String trailingNewline = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    /* read contexts keep the max-age-exceeded bit in the status */
    boolean isReadContext = argument instanceof RteReadTransformersContext;

    stringBuffer.append(hardErrorCheckStart);
    if( isReadContext )
    {
      stringBuffer.append(readHardErrorStatus);
    }
    else
    {
      stringBuffer.append(writeHardErrorStatus);
    }
    stringBuffer.append(softErrorCheckStart);
    if( isReadContext )
    {
      stringBuffer.append(readSoftErrorStatus);
    }
    else
    {
      stringBuffer.append(writeSoftErrorStatus);
    }
    stringBuffer.append(errorCheckEnd);
    stringBuffer.append(trailingNewline);
    return stringBuffer.toString();
  }
}
