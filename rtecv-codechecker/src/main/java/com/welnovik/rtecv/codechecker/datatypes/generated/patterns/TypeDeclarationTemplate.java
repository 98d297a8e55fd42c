/*
 * Renders a named implementation type as "VAR(<element>, TYPEDEF) <name>", taking <element> from
 * the type it references. When that referenced type is an anonymous array, it steps through nested
 * anonymous arrays to the first type that is not one and uses that type's name.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

/**
 * Template to generate the type definition for implementation types.
 */
public class TypeDeclarationTemplate
{
  protected static String nl;

  public static synchronized TypeDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    TypeDeclarationTemplate result = new TypeDeclarationTemplate();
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
    if (!(argument instanceof ImImplementationDataType))
    {
      return "";
    }

    ImImplementationDataType dataType = (ImImplementationDataType) argument;

    String typeName = dataType.getName();
    // The referenced type must be non-null whenever it is not an anonymous array, because the else
    // branch reads its name directly.
    ImImplementationDataType referencedType = dataType.getReferencedType();

    // The element type name is taken from the referenced datatype
    String elementType = "";
    if (referencedType instanceof ImArrayImplementationDataType
        && referencedType.isAnonymousImplementationDataType())
    {
      // skip any intermediate anonymous array rank to reach the name of the real base type
      ImImplementationDataType underlyingType = ((ImArrayImplementationDataType) referencedType)
          .getUnderlyingType();
      // A type Matrix that references an anonymous array of an anonymous array of sint32 walks two
      // levels and gives "VAR(sint32, TYPEDEF) Matrix".
      while (underlyingType instanceof ImArrayImplementationDataType
          && underlyingType.isAnonymousImplementationDataType())
      {
        underlyingType = ((ImArrayImplementationDataType) underlyingType).getUnderlyingType();
      }

      elementType = underlyingType.getName();
    }
    else
    {
      elementType = referencedType.getName();
    }
    stringBuffer.append(TEXT_1);
    stringBuffer.append(elementType);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(typeName);
    return stringBuffer.toString();
  }
}
