/*
 * Produces one C preprocessor line from a CanEnterExclusiveAreaContext that maps the bare exit
 * name of an exclusive area onto the name qualified by the context name. create sets the separator
 * used for the trailing line break. generate returns the line, or an empty string for any other
 * argument.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaContext;

public class RteExitApiMappingTemplate
{
  protected static String nl;

  /**
   * Passes lineSeparator to the NL initializer through the static nl and then clears it. With
   * null, the system separator is used.
   */
  public static synchronized RteExitApiMappingTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteExitApiMappingTemplate result = new RteExitApiMappingTemplate();
    nl = null;
    return result;
  }

  public final String NL = (nl==null)?(System.getProperties().getProperty("line.separator")):(nl);
  protected final String TEXT_1 = "#define Rte_Exit_";
  protected final String TEXT_2 = " Rte_Exit_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = NL;

  public String generate(Object argumentObject)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
	// Arguments of another type, including null, give an empty string.
	if (!(argumentObject instanceof CanEnterExclusiveAreaContext)) {
		return "";
	}
	CanEnterExclusiveAreaContext context = (CanEnterExclusiveAreaContext) argumentObject;
	String exclusiveAreaName = context.getExclusiveAreaName();
	String aswc = context.getName();
	
    // The area name is used twice, once bare and once after the context name. Area "EA1" with name
    // "Comp" gives "#define Rte_Exit_EA1 Rte_Exit_Comp_EA1" followed by NL.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(exclusiveAreaName);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
