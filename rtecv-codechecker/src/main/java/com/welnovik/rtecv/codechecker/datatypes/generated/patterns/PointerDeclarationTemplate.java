package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;

/**
 * Template to generate the type definition for pointers.
 */
public class PointerDeclarationTemplate
{
  protected static String nl;

  public static synchronized PointerDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    PointerDeclarationTemplate result = new PointerDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = " ";
  protected final String TEXT_3 = "P2";
  protected final String TEXT_4 = "(";
  protected final String TEXT_5 = ", TYPEDEF, ";
  protected final String TEXT_6 = ") ";
  protected final String TEXT_7 = " ";

  /**
   * Accepts a pointer type, or an array whose base type is a pointer, and emits its pointer
   * declarator. Anything else gives "".
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImPointerImplementationDataType)
        && !(argument instanceof ImArrayImplementationDataType))
    {
      return "";
    }

    ImImplementationDataType dataType = (ImImplementationDataType) argument;

    // The declared name always comes from the argument itself, even when the argument is an array.
    String typeName = dataType.getName();
    ImImplementationDataType referencedType = dataType.getReferencedType();
    // Stays "" when the referenced type is neither a pointer nor an array.
    String targetType = "";
    // In case of a pointer array, the target type name must first be unwrapped from the
    // underlying pointer type.
    if (referencedType instanceof ImPointerImplementationDataType)
    {
      targetType = ((ImPointerImplementationDataType) referencedType).getTargetType().getName();
    }
    else if (referencedType instanceof ImArrayImplementationDataType)
    {
      ImArrayImplementationDataType arrayReferencedType = (ImArrayImplementationDataType) referencedType;
      // Inside an array reference the underlying type must be a pointer, or this cast throws
      // ClassCastException.
      ImPointerImplementationDataType underlyingType = (ImPointerImplementationDataType) arrayReferencedType
          .getUnderlyingType();
      targetType = underlyingType.getTargetType().getName();
    }

    ImPointerImplementationDataType pointerType;
    if (argument instanceof ImPointerImplementationDataType)
    {
      pointerType = (ImPointerImplementationDataType) dataType;
    }
    else
    {
      pointerType = (ImPointerImplementationDataType) ((ImArrayImplementationDataType) dataType)
          .getBaseType();
    }

    // The target qualifier comes before the macro and the pointer qualifier after it, as the
    // macro ends with the "*".
    // Examples without extra qualifiers: a non-const pointer to a non-const target gives "
    // P2VAR(T, TYPEDEF, RTE_APPL_DATA)  Name". A const pointer to a const target gives "
    // CONSTP2CONST(T, TYPEDEF, RTE_CONST)  Name".
    String pointerConstDecl = pointerType.isConstPointer() ? "CONST" : "";
    String targetDecl = pointerType.isConstTarget() ? "CONST" : "VAR";
    String pointerProp = pointerType.isConstPointer() ? "RTE_CONST" : "RTE_APPL_DATA";
    // Null qualifiers become "", so the text "null" is never appended.
    String targetAdditionalNativeTypeQualifier = pointerType
        .getAdditionalTargetDeclaration() != null
            ? pointerType.getAdditionalTargetDeclaration()
            : "";
    String pointerAdditionalNativeTypeQualifier = pointerType
        .getAdditionalPointerDeclaration() != null
            ? pointerType.getAdditionalPointerDeclaration()
            : "";

    stringBuffer.append(TEXT_1);
    stringBuffer.append(targetAdditionalNativeTypeQualifier);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pointerConstDecl);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(targetDecl);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(targetType);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(pointerProp);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(pointerAdditionalNativeTypeQualifier);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(typeName);
    return stringBuffer.toString();
  }
}
