/*
 * Builds a C header-guard block around a typedef for an implementation data type: an
 * #ifndef/#define pair keyed on the type name, then "typedef" plus the declaration that
 * DatatypeChecker.getTypePattern returns. The create factory sets the shared static nl only while
 * the constructor runs, so that instance's NL picks up the requested separator.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.codechecker.datatypes.DatatypeChecker;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

public class TypedefStatementTemplate
{
  protected static String nl;
  /**
   * Synchronized because nl is static and shared: another thread could otherwise change or clear
   * it between setting it and construction.
   */
  public static synchronized TypedefStatementTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    TypedefStatementTemplate result = new TypedefStatementTemplate();
    nl = null;
    return result;
  }
  
  /**
   * Read during field initialization, so TEXT_2 to TEXT_4, declared after it, see the chosen
   * separator; a null nl falls back to the system line separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "#ifndef RTE_TYPE_";
  protected final String TEXT_2 = NL + "#define RTE_TYPE_";
  protected final String TEXT_3 = NL + "typedef ";
  protected final String TEXT_4 = ";" + NL + "#endif";
  
  /**
   * For a type named Foo the output is "#ifndef RTE_TYPE_Foo", NL, "#define RTE_TYPE_Foo", NL,
   * "typedef " + pattern + ";", NL, "#endif", with no trailing separator; any argument that is not
   * an ImImplementationDataType, null included, yields "".
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
    if(!(argument instanceof ImImplementationDataType)){
    	return "";
    }
    
    ImImplementationDataType dataType = (ImImplementationDataType) argument;
    String typeName = dataType.getName();
    String typedeclaration = DatatypeChecker.getTypePattern(dataType);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(typeName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(typeName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(typedeclaration);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
