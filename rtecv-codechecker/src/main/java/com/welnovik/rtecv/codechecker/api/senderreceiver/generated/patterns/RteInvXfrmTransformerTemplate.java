/*
 * Builds the C source text of a static Rte_InvXfrm_ function from an RteInvXfrmContext, and
 * returns an empty string for any other argument. generate reads every value from the context
 * first. It has CodeFragmentTransformersXfrmCallTemplate render the body text from the same
 * context. It then appends fixed text and context values to a StringBuffer in one pass. The static
 * nl field is shared by all instances and matters only during create, which decides the line
 * separator each new instance copies into NL.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersXfrmCallTemplate;

import java.util.Iterator;
import java.util.List;

public class RteInvXfrmTransformerTemplate
{
  protected static String nl;
  /**
   * Synchronized because this method writes the shared static nl, which the NL initializer reads
   * during construction, and then resets it to null; without the lock, two concurrent calls could
   * give an instance the other caller's separator. Instances made with new directly take the
   * system line.separator.
   */
  public static synchronized RteInvXfrmTransformerTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    RteInvXfrmTransformerTemplate result = new RteInvXfrmTransformerTemplate();
    nl = null;
    return result;
  }

  /**
   * Field initializers run in declaration order, so NL is set before the TEXT constants that embed
   * it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "STATIC FUNC(Rte_TransformerError, RTE_CODE) Rte_InvXfrm_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "" + NL + "(" + NL + "  P2VAR(uint8, AUTOMATIC, RTE_APPL_DATA) rawValue,";
  protected final String TEXT_6 = NL + "  ";
  protected final String TEXT_7 = " rawValueLength,";
  protected final String TEXT_8 = NL + "  P2VAR(";
  protected final String TEXT_9 = ", AUTOMATIC, RTE_APPL_DATA) value";
  protected final String TEXT_10 = NL + "  P2VAR(";
  protected final String TEXT_11 = ", AUTOMATIC, RTE_APPL_DATA) value";
  protected final String TEXT_12 = NL + ")" + NL + "{";
  protected final String TEXT_13 = NL + "  ";
  protected final String TEXT_14 = NL + "  Rte_TransformerErrorCode Rte_XfrmErrorCode = E_OK;" + NL + "  Std_ReturnType Rte_Status = RTE_E_OK;" + NL + "  Rte_TransformerError Rte_XfrmError =" + NL + "  {" + NL + "    RTE_E_OK," + NL + "    RTE_TRANSFORMER_UNSPECIFIED" + NL + "  };";
  protected final String TEXT_15 = NL + "    ";
  protected final String TEXT_16 = NL + "    ";
  protected final String TEXT_17 = " Rte_deserializedData;";
  protected final String TEXT_18 = NL;
  protected final String TEXT_19 = NL + "  ";
  protected final String TEXT_20 = "" + NL + NL + "  return Rte_XfrmError;" + NL + "} /* STATIC FUNC(Rte_TransformerError, RTE_CODE) Rte_InvXfrm_";
  protected final String TEXT_21 = "_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = "_";
  protected final String TEXT_24 = " (####) */";
  protected final String TEXT_25 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
			if(!( argument instanceof com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteInvXfrmContext ))
			{
				return "";
			}
			
			com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteInvXfrmContext context = (com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteInvXfrmContext)( argument );
			final String XfrmBufferLengthType = context.getXfrmBufferLengthType();
			final String TransformerChain = context.getTransformerChain();
			final String ISignal = context.getISignal();
			final String ReceiverSwcp = context.getReceiverSwcp();
			final String RPort = context.getRPort();
			final boolean isArrayDataType = context.isArrayDataType();
			final boolean isRecordDataType = context.isRecordDataType();
			final String BaseType = context.getBaseType();
			final String ImplDataType = context.getImplDataType();
			final boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
			final String SenderDataType = context.getSenderDataType();
			List<String> TransformerBufferVariableDeclarations = context.getTransformerBufferVariableDeclarations();
			// The first declaration is taken separately below, so the list must hold at least one
			// entry; with an empty list the first next() throws NoSuchElementException.
			Iterator<String> TransformerBufferVariableDeclarationsIterator = TransformerBufferVariableDeclarations.iterator();
			String CodeFragment_Transformers_XfrmCalls = new CodeFragmentTransformersXfrmCallTemplate().generate(context);
    // The function name joins four context values with underscores: chain C, signal S, component R
    // and port P give Rte_InvXfrm_C_S_R_P. The same sequence is repeated in the closing comment,
    // so both ends match.
    stringBuffer.append("STATIC FUNC(Rte_TransformerError, RTE_CODE) Rte_InvXfrm_");
    stringBuffer.append(TransformerChain);
    stringBuffer.append("_");
    stringBuffer.append(ISignal);
    stringBuffer.append("_");
    stringBuffer.append(ReceiverSwcp);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    stringBuffer.append(TEXT_5);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(XfrmBufferLengthType);
    stringBuffer.append(" rawValueLength,");
    // An array is passed as a pointer to its element BaseType, and any other type as a pointer to
    // ImplDataType.
    if (isArrayDataType)
    {
    stringBuffer.append(TEXT_8);
    stringBuffer.append(BaseType);
    stringBuffer.append(", AUTOMATIC, RTE_APPL_DATA) value");
    }
    else
    {
    stringBuffer.append(TEXT_10);
    stringBuffer.append(ImplDataType);
    stringBuffer.append(", AUTOMATIC, RTE_APPL_DATA) value");
    }
    stringBuffer.append(TEXT_12);
    stringBuffer.append(TEXT_13);
    // The first declaration comes before the fixed error-variable block of TEXT_14, and each
    // remaining one follows that block on its own line, in list order.
    stringBuffer.append(TransformerBufferVariableDeclarationsIterator.next());
    stringBuffer.append(TEXT_14);
    while(TransformerBufferVariableDeclarationsIterator.hasNext())
    {
    stringBuffer.append(TEXT_15);
    stringBuffer.append(TransformerBufferVariableDeclarationsIterator.next());
    }
    // A separate Rte_deserializedData local is declared only when the data is a record and the
    // sender uses a different data type; either condition alone leaves it out.
    if (isRecordDataType && isDifferentSenderDataType)
    {
    stringBuffer.append(TEXT_16);
    stringBuffer.append(SenderDataType);
    stringBuffer.append(" Rte_deserializedData;");
    }
    stringBuffer.append(TEXT_18);
    stringBuffer.append(TEXT_19);
    stringBuffer.append(CodeFragment_Transformers_XfrmCalls);
    stringBuffer.append(TEXT_20);
    stringBuffer.append(TransformerChain);
    stringBuffer.append("_");
    stringBuffer.append(ISignal);
    stringBuffer.append("_");
    stringBuffer.append(ReceiverSwcp);
    stringBuffer.append("_");
    stringBuffer.append(RPort);
    // The (####) marker is written verbatim as part of the closing comment.
    stringBuffer.append(" (####) */");
    stringBuffer.append(TEXT_25);
    return stringBuffer.toString();
  }
}
