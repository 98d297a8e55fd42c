package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

/**
 * Template to generate the type definition for implementation struct pointer elements.
 */
public class ElementPointerDeclarationTemplate
{
  protected static String nl;

  public static synchronized ElementPointerDeclarationTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ElementPointerDeclarationTemplate result = new ElementPointerDeclarationTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";
  protected final String TEXT_2 = " P2";
  protected final String TEXT_3 = "(";
  protected final String TEXT_4 = ", TYPEDEF, RTE_APPL_DATA) ";
  protected final String TEXT_5 = " ";

  /**
   * Emits a member pointer declarator. With no extra qualifiers this is " P2VAR(T, TYPEDEF,
   * RTE_APPL_DATA)  elem". The two spaces before the name come from TEXT_4 and TEXT_5 around the
   * empty pointer qualifier. The target qualifier comes before the macro, and the pointer
   * qualifier after it.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImSubElement))
    {
      return "";
    }

    ImSubElement implementationElement = (ImSubElement) argument;

    String elementName = implementationElement.getName();
    ImImplementationDataType elementType = implementationElement.getElementType();
    // For an array of pointers, the pointer is the array's base type.
    ImPointerImplementationDataType pointerType = (ImPointerImplementationDataType) (elementType
        instanceof ImArrayImplementationDataType ? ((ImArrayImplementationDataType) elementType)
            .getBaseType() : elementType);
    String pointeeType = pointerType.getTargetType().getName();

    // Only the target constness is read here. The pointer class is always RTE_APPL_DATA, and
    // isConstPointer is not consulted.
    String targetDecl = pointerType.isConstTarget() ? "CONST" : "VAR";
    // A null qualifier becomes "", because StringBuffer would otherwise append the text "null".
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
    stringBuffer.append(targetDecl);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(pointeeType);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(pointerAdditionalNativeTypeQualifier);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(elementName);
    return stringBuffer.toString();
  }
}
