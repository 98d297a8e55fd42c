/*
 * Emits one C preprocessor line that defines an application error code. create fixes the line
 * separator, then generate reads the interface, error name and value from an
 * ApplicationErrorContext and joins them with fixed text. For "If", "Busy" and "3" the output is
 * "#define RTE_E_If_Busy 3U" plus the separator.
 */
package com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.clientserver.ApplicationErrorContext;

public class ApplicationErrorTemplate
{
  protected static String nl;

  /**
   * Sets the shared static nl only while the constructor runs, so NL captures it. The method is
   * synchronized so that two callers cannot see each other's value.
   */
  public static synchronized ApplicationErrorTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    ApplicationErrorTemplate result = new ApplicationErrorTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
      : nl;
  protected final String TEXT_1 = "#define RTE_E_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "U";
  protected final String TEXT_5 = NL;

  public String generate(Object argument)
  {
    final StringBuffer     stringBuffer = new StringBuffer();
     // Any other argument, including null, yields an empty string instead of an exception.
     if (!(argument instanceof ApplicationErrorContext))
      return "";

    ApplicationErrorContext ctxt = (ApplicationErrorContext)argument;
    
    String csInterface = ctxt.getCsInterface();
    String errorName = ctxt.getErrorName();
    String errorValue = ctxt.getErrorValue();
    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(csInterface);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(errorName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(errorValue);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(TEXT_5);
    return stringBuffer.toString();
  }
}
