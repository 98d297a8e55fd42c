/*
 * Emits the C macro that sets or clears an optional struct member's presence bit in
 * availabilityBitfield, built from the same OptionalElementContext values as the Rte_IsAvailable_
 * macro. The word index is written three times and the bit position twice, so the assignment
 * target and both branches of the conditional address the same bit.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.codechecker.datatypes.OptionalElementContext;

/**
 * Template to generate the 'Rte_SetAvailable_' macro for implementation data.
 */
public class RteSetAvailableMacroTemplate
{
  protected static String nl;

  public static synchronized RteSetAvailableMacroTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteSetAvailableMacroTemplate result = new RteSetAvailableMacroTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "#define Rte_SetAvailable_";
  protected final String TEXT_2 = "_";
  /**
   * The void cast discards the assignment's value, so the macro expands to an expression that
   * yields no result.
   */
  protected final String TEXT_3 = "(data, available) " + NL + "((void)((data)->availabilityBitfield[";
  protected final String TEXT_4 = "] = (available) ? " + NL + "(data)->availabilityBitfield[";
  protected final String TEXT_5 = "] | (1U << ";
  protected final String TEXT_6 = "U) : " + NL + "(data)->availabilityBitfield[";
  protected final String TEXT_7 = "] & ~(1U << ";
  protected final String TEXT_8 = "U)))";
  protected final String TEXT_9 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof OptionalElementContext))
    {
      return "";
    }

    OptionalElementContext context = (OptionalElementContext) argument;
    String elementName = context.getNameElement();
    String structName = context.getNameStructure();
    int bitfieldIndex = context.getIndexBitfield();
    int positionIndex = context.getIndexPosition();

    // For S, e, word 0 and position 5, this yields "#define Rte_SetAvailable_S_e(data, available)
    // <NL>((void)((data)->availabilityBitfield[0] = (available) ?
    // <NL>(data)->availabilityBitfield[0] | (1U << 5U) : <NL>(data)->availabilityBitfield[0] &
    // ~(1U << 5U)))<NL>".
    stringBuffer.append(TEXT_1);
    stringBuffer.append(structName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(elementName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bitfieldIndex);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(bitfieldIndex);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(positionIndex);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(bitfieldIndex);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(positionIndex);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(TEXT_9);
    return stringBuffer.toString();
  }
}
