/*
 * Emits a C macro that tests whether an optional struct member is flagged present by reading one
 * bit of the availabilityBitfield array in the pointed-to data. The structure name, member name,
 * word index and bit position all come from the OptionalElementContext.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.codechecker.datatypes.OptionalElementContext;

/**
 * Template to generate the 'Rte_IsAvailable_' macro for implementation data.
 */
public class RteIsAvailableMacroTemplate
{
  protected static String nl;

  public static synchronized RteIsAvailableMacroTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteIsAvailableMacroTemplate result = new RteIsAvailableMacroTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "#define Rte_IsAvailable_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "(data) " + NL + "(((data)->availabilityBitfield[";
  /**
   * In C, shifting an unsigned int is defined only for positions below its bit width, so the
   * position must stay in that range.
   */
  protected final String TEXT_4 = "] & (1U << ";
  protected final String TEXT_5 = "U)) != 0U)";
  protected final String TEXT_6 = NL;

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

    // For structure S, member e, bitfield index 1 and position 3, this yields "#define
    // Rte_IsAvailable_S_e(data) <NL>(((data)->availabilityBitfield[1] & (1U << 3U)) != 0U)<NL>".
    stringBuffer.append(TEXT_1);
    stringBuffer.append(structName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(elementName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(bitfieldIndex);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(positionIndex);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
