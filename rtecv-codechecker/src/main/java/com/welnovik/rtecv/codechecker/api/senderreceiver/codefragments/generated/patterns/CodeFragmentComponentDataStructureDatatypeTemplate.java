/*
 * Emits a C typedef struct named Rte_CDS_ followed by the component type name. It has one pointer
 * member for each element that the ImplicitComponentDataStructureContext lists, each typed by
 * getCDSElementType.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitComponentDataStructureContext;

public class CodeFragmentComponentDataStructureDatatypeTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComponentDataStructureDatatypeTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureDatatypeTemplate result = new CodeFragmentComponentDataStructureDatatypeTemplate();
    nl = null;
    return result;
  }

  /**
   * Read once per instance: create supplies the separator, and a plain constructor falls back to
   * the system line.separator.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "typedef struct" + NL + "{" + NL + "  /* Data Handles section */";

  protected final String TEXT_2 = NL + "  P2VAR(";

  protected final String TEXT_3 = ", TYPEDEF, RTE_APPL_DATA) ";

  protected final String TEXT_4 = ";";

  protected final String TEXT_5 = NL + "} Rte_CDS_";

  protected final String TEXT_6 = ";";

  protected final String TEXT_7 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
if(!(argument instanceof ImplicitComponentDataStructureContext)) return ""; // exit condition
ImplicitComponentDataStructureContext context = (ImplicitComponentDataStructureContext)argument;

final String componentTypeName = context.getComponentTypeName();

    stringBuffer.append(TEXT_1);
    // Element x of type uint8 becomes a line break and '  P2VAR(uint8, TYPEDEF, RTE_APPL_DATA)
    // x;'. With no elements, the struct holds only its section comment.
    for(final String element: context.getCDSElements()) {
    stringBuffer.append(TEXT_2);
    stringBuffer.append(context.getCDSElementType(element));
    stringBuffer.append(TEXT_3);
    stringBuffer.append(element);
    stringBuffer.append(TEXT_4);
    }
    // The closing brace, the name and a semicolon follow the members, then a final line break.
    stringBuffer.append(TEXT_5);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(TEXT_7);
    return stringBuffer.toString();
  }
}
