/*
 * Writes an inline struct or union declaration for a member whose type is itself a composite. It
 * emits the lower-cased kind keyword, a brace block indented by two spaces with one line per
 * sub-member, and the member name after the closing brace. Each sub-member's text comes from
 * DatatypeChecker.getCompositeElementDeclaration, so nested members are rendered by that method
 * and not here.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.codechecker.datatypes.DatatypeChecker;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

import java.util.Locale;

/**
 * Template to generate the type definition for implementation struct or union elements.
 */
public class ElementStructUnionDatatypeTemplate
{
  protected static String nl;

  public static synchronized ElementStructUnionDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ElementStructUnionDatatypeTemplate result = new ElementStructUnionDatatypeTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "  {";
  protected final String TEXT_3 = NL;
  protected final String TEXT_4 = "  } ";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImSubElement))
    {
      return "";
    }

    ImSubElement element = (ImSubElement) argument;

    String elementName = element.getName();
    // The member's type must be a struct or union type, or this cast throws.
    ImStructUnionImplementationDataType structureType = (ImStructUnionImplementationDataType) element
        .getElementType();

    // Locale.ROOT makes the lower-cased constant name come out the same under every default
    // locale.
    String type = structureType.getType().name().toLowerCase(Locale.ROOT);
    StringBuilder elements = new StringBuilder();
    for (ImSubElement subElement : structureType.getElementsArray())
    {
      // Four spaces place sub-members inside the two-space-indented braces, so the nesting shows
      // one level deeper.
      elements.append("    ");
      elements.append(DatatypeChecker.getCompositeElementDeclaration(subElement));
      elements.append(";\n");
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(type);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(elements);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(elementName);
    return stringBuffer.toString();
  }
}
