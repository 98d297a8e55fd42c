/*
 * Builds the declarator of a struct or union member whose type is an array. The type and member
 * name come from ElementPointerDeclarationTemplate when the array's base type is a pointer, and
 * from ElementTypeDeclarationTemplate otherwise. The dimensions then follow as bracket suffixes.
 * For a member buf of a 2 by 8 array of a non-pointer base, this is the member's type declaration
 * followed by "[2][8]".
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

/**
 * Template to generate the type definition for implementation struct array elements.
 */
public class ElementArrayDatatypeTemplate
{
  protected static String nl;

  public static synchronized ElementArrayDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ElementArrayDatatypeTemplate result = new ElementArrayDatatypeTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImSubElement))
    {
      return "";
    }

    ImSubElement implementationElement = (ImSubElement) argument;
    // The member's type must be an array type, or this cast throws ClassCastException before any
    // text is produced.
    boolean isPointerType = ((ImArrayImplementationDataType) implementationElement
        .getElementType()).getBaseType() instanceof ImPointerImplementationDataType;
    String typeDeclarationTemplate = isPointerType
        ? new ElementPointerDeclarationTemplate().generate(implementationElement)
        : new ElementTypeDeclarationTemplate().generate(implementationElement);
    StringBuilder arrayDimensions = new StringBuilder();
    ImArrayImplementationDataType arrayType = (ImArrayImplementationDataType) implementationElement
        .getElementType();
    for (Long dimension : arrayType.getDimensionsArray())
    {
      arrayDimensions.append("[" + dimension.toString() + "]");
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(typeDeclarationTemplate);
    stringBuffer.append(arrayDimensions);
    return stringBuffer.toString();
  }
}
