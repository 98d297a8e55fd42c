/*
 * Writes the body of a named struct or union type. It emits the lower-cased kind keyword, a brace
 * block with one line per member indented by two spaces, and the type name after the closing
 * brace. Each member's text comes from DatatypeChecker.getCompositeElementDeclaration, and each
 * line ends with a semicolon.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.codechecker.datatypes.DatatypeChecker;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

import java.util.Locale;

/**
 * Template to generate the type definition for implementation structs and unions.
 */
public class StructUnionDatatypeTemplate
{
  protected static String nl;

  public static synchronized StructUnionDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    StructUnionDatatypeTemplate result = new StructUnionDatatypeTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = NL + "{";
  protected final String TEXT_3 = NL;
  protected final String TEXT_4 = "} ";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImStructUnionImplementationDataType))
    {
      return "";
    }

    ImStructUnionImplementationDataType structUnionType = (ImStructUnionImplementationDataType) argument;

    String typeName = structUnionType.getName();

    // Locale.ROOT makes the lower-casing come out the same under every default locale.
    String structUnion = structUnionType.getType().toString().toLowerCase(Locale.ROOT);
    StringBuilder elements = new StringBuilder();
    // For a struct kind named Rec with members a and b, the result is "struct<NL>{<NL>  <decl
    // a>;\n  <decl b>;\n} Rec". With no members, the braces enclose nothing.
    for (ImSubElement element : structUnionType.getElementsArray())
    {
      elements.append("  ");
      elements.append(DatatypeChecker.getCompositeElementDeclaration(element));
      elements.append(";\n");
    }

    stringBuffer.append(TEXT_1);
    stringBuffer.append(structUnion);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(elements);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(typeName);
    return stringBuffer.toString();
  }
}
