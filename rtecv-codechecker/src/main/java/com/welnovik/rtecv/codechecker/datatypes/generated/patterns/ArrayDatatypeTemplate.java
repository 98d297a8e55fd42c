/*
 * Builds the C declarator for a named implementation array type. A pointer base type is declared
 * through PointerDeclarationTemplate and any other through TypeDeclarationTemplate, and the array
 * dimensions are then appended as bracket suffixes. Each generate call creates fresh helper
 * instances, so calls share no state.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;

/**
 * Template to generate the type definition for implementation arrays.
 */
public class ArrayDatatypeTemplate
{
  protected static String nl;

  /**
   * Field initializers read the static nl while the constructor runs, so nl is set just before
   * construction and cleared after it. Synchronization stops another thread from swapping the
   * separator in between.
   */
  public static synchronized ArrayDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ArrayDatatypeTemplate result = new ArrayDatatypeTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    if (!(argument instanceof ImArrayImplementationDataType))
    {
      return "";
    }

    ImArrayImplementationDataType arrayType = (ImArrayImplementationDataType) argument;
    boolean isPointerType = arrayType.getBaseType() instanceof ImPointerImplementationDataType;
    String typeDeclarationTemplate = isPointerType
        ? new PointerDeclarationTemplate().generate(arrayType)
        : new TypeDeclarationTemplate().generate(arrayType);
    StringBuilder arrayDimensions = new StringBuilder();
    // Dimensions appear in the order getDimensionsArray returns them, so [4, 2] gives "[4][2]". An
    // empty array adds nothing.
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
