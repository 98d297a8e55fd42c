/*
 * Renders a plain struct or union member as "VAR(<type>, TYPEDEF) <member>". When the member's
 * type is an anonymous array, the name used is that of the first type beneath it that is not an
 * anonymous array. Chained anonymous ranks therefore collapse to their element type's name.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

/**
 * Template to generate the type definition for implementation struct elements.
 */
public class ElementTypeDeclarationTemplate
{
  protected static String nl;

  public static synchronized ElementTypeDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ElementTypeDeclarationTemplate result = new ElementTypeDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "VAR(";
  protected final String TEXT_2 = ", TYPEDEF) ";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImSubElement))
    {
      return "";
    }

    ImSubElement implementationElement = (ImSubElement) argument;

    String elementName = implementationElement.getName();
    ImImplementationDataType dataType = implementationElement.getElementType();
    String elementType = "";
    // Named arrays and non-array types take the else branch and use their own name directly.
    if (dataType instanceof ImArrayImplementationDataType
        && dataType.isAnonymousImplementationDataType())
    {
      // skip any intermediate anonymous array rank to reach the name of the real base type
      ImImplementationDataType underlyingType = ((ImArrayImplementationDataType) dataType)
          .getUnderlyingType();
      // A member typed as an anonymous array of an anonymous array of uint16 steps down twice and
      // yields "VAR(uint16, TYPEDEF) member". A named array stops the walk, and its own name is
      // used.
      while (underlyingType instanceof ImArrayImplementationDataType
          && underlyingType.isAnonymousImplementationDataType())
      {
        underlyingType = ((ImArrayImplementationDataType) underlyingType).getUnderlyingType();
      }

      elementType = underlyingType.getName();
    }
    else
    {
      elementType = dataType.getName();
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(elementType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(elementName);
    return stringBuffer.toString();
  }
}
