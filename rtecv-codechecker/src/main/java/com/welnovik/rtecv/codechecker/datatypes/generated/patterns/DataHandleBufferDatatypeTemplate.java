/*
 * Wraps a named implementation data type in a one-member struct typedef called Rte_DE_ plus the
 * type name, whose single field value is declared with VAR(type, TYPEDEF). For a type named T the
 * result is "typedef struct<NL>{<NL>VAR(T, TYPEDEF) value;<NL>} Rte_DE_T;", where NL is the
 * instance's line separator.
 */
package com.welnovik.rtecv.codechecker.datatypes.generated.patterns;

import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;

/**
 * Template to generate the 'Rte_DE_' data handle buffer type definition.
 */
public class DataHandleBufferDatatypeTemplate
{
  protected static String nl;

  public static synchronized DataHandleBufferDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    DataHandleBufferDatatypeTemplate result = new DataHandleBufferDatatypeTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "typedef struct" + NL + "{" + NL + "VAR(";
  protected final String TEXT_2 = ", TYPEDEF) value;" + NL + "} Rte_DE_";
  protected final String TEXT_3 = ";";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // A null argument also fails instanceof, so it yields an empty string rather than an
    // exception.
    if (!(argument instanceof ImImplementationDataType))
    {
      return "";
    }

    ImImplementationDataType dataType = (ImImplementationDataType) argument;

    String dhbDatatype = dataType.getName();

    stringBuffer.append(TEXT_1);
    stringBuffer.append(dhbDatatype);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(dhbDatatype);
    stringBuffer.append(TEXT_3);
    return stringBuffer.toString();
  }
}
