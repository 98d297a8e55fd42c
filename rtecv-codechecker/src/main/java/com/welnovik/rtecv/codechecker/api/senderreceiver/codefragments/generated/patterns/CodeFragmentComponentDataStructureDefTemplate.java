/*
 * Emits the C constant Rte_Instance_ plus the component name, of type Rte_CDS_ plus the same name.
 * Its initializer body is text taken from the context's getDHBPattern(2) and inserted as is.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitComponentDataStructureContext;

public class CodeFragmentComponentDataStructureDefTemplate
{
  protected static String nl;

  public static synchronized CodeFragmentComponentDataStructureDefTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureDefTemplate result = new CodeFragmentComponentDataStructureDefTemplate();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;

  protected final String TEXT_1 = "CONST(Rte_CDS_";

  protected final String TEXT_2 = ", RTE_CONST) Rte_Instance_";

  protected final String TEXT_3 = " = " + NL + "{";

  protected final String TEXT_4 = NL;

  protected final String TEXT_5 = NL + "};";

  protected final String TEXT_6 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
if(!(argument instanceof ImplicitComponentDataStructureContext)) return ""; // exit condition
ImplicitComponentDataStructureContext context = (ImplicitComponentDataStructureContext)argument;

final String componentTypeName = context.getComponentTypeName();
// The body between the braces comes wholly from this call; the template adds only the braces and
// line breaks around it.
final String dhbGeneratedPattern = context.getDHBPattern(2);

    // For component Comp the output is 'CONST(Rte_CDS_Comp, RTE_CONST) Rte_Instance_Comp = ', a
    // line break, '{', a line break, the body, a line break, '};' and a last line break.
    stringBuffer.append(TEXT_1);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(componentTypeName);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(dhbGeneratedPattern);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    return stringBuffer.toString();
  }
}
