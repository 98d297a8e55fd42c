/*
 * Builds the C source of one write function for a data element sent through a transformer chain,
 * returned as a single string built from a context object. generate first reads every name and
 * flag from the context and gets the text of four fragment templates from that same context. It
 * then appends literal TEXT_ constants and context values in output order. The flags choose the
 * data parameter form, whether a transformerError parameter and its copy-outs appear, and which of
 * four send paths is emitted. The NL separator is fixed per instance when it is built, so create
 * must be used to get a separator other than the system one.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcBufferWriteTransformerTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcSendTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersXfrmCallTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentTransformersXfrmHardErrorCheckTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.RteWriteTransformersFunctionContext;
import com.welnovik.rtecv.model.transformer.ImTransformer;

import java.util.List;

public class RteWriteFunctionTransformersTemplate
{
  protected static String nl;
  /**
   * Static nl is shared by all callers, so synchronized keeps two concurrent create calls from
   * building instances with each other's separator. Resetting it to null afterwards makes a later
   * plain new fall back to the system line.separator property.
   */
  public static synchronized RteWriteFunctionTransformersTemplate create(String lineSeparator)
  {
    // the new instance's NL field picks up this separator while it is constructed
    nl = lineSeparator;
    RteWriteFunctionTransformersTemplate result = new RteWriteFunctionTransformersTemplate();
    nl = null;
    return result;
  }

  /**
   * Read once per instance from the static nl. It must stay declared above the TEXT_ fields,
   * because their initializers run in declaration order and build their line breaks from it.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * TEXT_1 through TEXT_3 join with aswc, pport and variableData; for "A", "P" and "D" the header
   * reads "FUNC(Std_ReturnType, RTE_CODE) Rte_Write_A_P_D".
   */
  protected final String TEXT_1 = "FUNC(Std_ReturnType, RTE_CODE) Rte_Write_";
  protected final String TEXT_2 = "_";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = NL + "(";
  protected final String TEXT_5 = NL + "  P2CONST(";
  protected final String TEXT_6 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_7 = NL + "  P2CONST(";
  protected final String TEXT_8 = ", AUTOMATIC, RTE_APPL_DATA) data";
  protected final String TEXT_9 = NL + "  ";
  protected final String TEXT_10 = " data";
  protected final String TEXT_11 = NL + "  , P2VAR(Rte_TransformerError, AUTOMATIC, RTE_APPL_DATA) transformerError";
  protected final String TEXT_12 = NL + ")" + NL + "{";
  /**
   * TEXT_13 and TEXT_15 are the same Rte_Status declaration. generate emits TEXT_13 before the
   * Rte_XfrmError block when error handling is off and TEXT_15 after it when on, so exactly one
   * declaration appears.
   */
  protected final String TEXT_13 = NL + "  Std_ReturnType Rte_Status = RTE_E_OK;";
  protected final String TEXT_14 = NL + "  Rte_TransformerError Rte_XfrmError =" + NL + "  {" + NL + "    RTE_E_OK,"
      + NL + "    RTE_TRANSFORMER_UNSPECIFIED" + NL + "  };";
  protected final String TEXT_15 = NL + "  Std_ReturnType Rte_Status = RTE_E_OK;";
  protected final String TEXT_16 = NL + "  ";
  protected final String TEXT_17 = NL;
  protected final String TEXT_18 = NL + "  Rte_WriteHook_";
  protected final String TEXT_19 = "_";
  protected final String TEXT_20 = "_";
  protected final String TEXT_21 = "_Start(data, transformerError);" + NL + "  *transformerError = Rte_XfrmError;";
  protected final String TEXT_22 = NL + "  Rte_WriteHook_";
  protected final String TEXT_23 = "_";
  protected final String TEXT_24 = "_";
  protected final String TEXT_25 = "_Start(data);";
  protected final String TEXT_26 = NL + NL + "  if (Rte_State_";
  protected final String TEXT_27 = " == RTE_PARTITION_ACTIVE)" + NL + "  {" + NL
      + "    Rte_TransformerErrorCode Rte_XfrmErrorCode = E_OK;" + NL + NL + "    if (Rte_Status != RTE_E_COM_STOPPED)"
      + NL + "    {" + NL + "      Rte_Status = RTE_E_OK;" + NL + "    }";
  protected final String TEXT_28 = NL + "    ";
  protected final String TEXT_29 = NL + NL + "    if (Rte_Status != RTE_E_HARD_TRANSFORMER_ERROR)" + NL + "    {";
  protected final String TEXT_30 = NL + "      Rte_Status = RTE_E_OK;";
  protected final String TEXT_31 = NL;
  protected final String TEXT_32 = NL + "      {";
  protected final String TEXT_33 = NL;
  protected final String TEXT_34 = NL + "        (void)SetEvent(";
  protected final String TEXT_35 = ", Rte_OSSendComSignalGroupEvent_";
  protected final String TEXT_36 = ");" + NL + "      }";
  protected final String TEXT_37 = NL + "      if (Com_SendSignalGroupArray(ComConf_ComSignalGroup_";
  protected final String TEXT_38 = ",";
  protected final String TEXT_39 = NL + "                                   ";
  protected final String TEXT_40 = ",";
  protected final String TEXT_41 = NL + "                                   ";
  protected final String TEXT_42 = ") != E_OK)" + NL + "      {" + NL + "          Rte_Status = RTE_E_COM_STOPPED;"
      + NL + "      }";
  protected final String TEXT_43 = NL + "      Rte_Status = RTE_E_OK;";
  protected final String TEXT_44 = NL;
  protected final String TEXT_45 = NL + "      {";
  protected final String TEXT_46 = NL;
  protected final String TEXT_47 = NL + "        (void)SetEvent(";
  protected final String TEXT_48 = ", Rte_OSSendComSignalEvent_";
  protected final String TEXT_49 = ");" + NL + "      }";
  protected final String TEXT_50 = NL + "      Rte_ComHook_";
  protected final String TEXT_51 = "_SigTx(";
  protected final String TEXT_52 = ");" + NL + "      if (Com_SendSignal(ComConf_ComSignal_";
  protected final String TEXT_53 = ", ";
  protected final String TEXT_54 = ") != E_OK)" + NL + "      {" + NL + "        Rte_Status = RTE_E_COM_STOPPED;"
      + NL + "      }";
  protected final String TEXT_55 = NL + "    }" + NL;
  protected final String TEXT_56 = NL + "    ";
  protected final String TEXT_57 = NL;
  protected final String TEXT_58 = NL + "    *transformerError = Rte_XfrmError;";
  protected final String TEXT_59 = NL + "  }" + NL;
  protected final String TEXT_60 = NL + "  Rte_WriteHook_";
  protected final String TEXT_61 = "_";
  protected final String TEXT_62 = "_";
  protected final String TEXT_63 = "_Return(data, transformerError);";
  protected final String TEXT_64 = NL + "  Rte_WriteHook_";
  protected final String TEXT_65 = "_";
  protected final String TEXT_66 = "_";
  protected final String TEXT_67 = "_Return(data);";
  protected final String TEXT_68 = NL + NL + "  return Rte_Status;" + NL
      + "} /* FUNC(Std_ReturnType, RTE_CODE) Rte_Write_";
  protected final String TEXT_69 = "_";
  protected final String TEXT_70 = "_";
  protected final String TEXT_71 = " (####) */";
  protected final String TEXT_72 = NL;

  /**
   * Returns an empty string for any argument that is not a RteWriteTransformersFunctionContext,
   * including null, since instanceof is false for null. Otherwise the output follows a fixed
   * order: header, locals, start hook, partition check, transformer calls, send, hard error check,
   * return hook and return, with flag-driven pieces in between.
   */
  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();

    if (!(argument instanceof RteWriteTransformersFunctionContext))
    {
      return "";
    }
    final RteWriteTransformersFunctionContext context = (RteWriteTransformersFunctionContext) argument;

    String aswc = context.getSenderAswc();
    String pport = context.getPPort();
    String variableData = context.getVariableDataPrototype();
    boolean isArrayDataType = context.isArrayDataType();
    String baseType = context.getBaseType();
    boolean isRecordDataType = context.isRecordDataType();
    String implDataType = context.getImplDataType();
    boolean isErrorHandlingEnabled = context.isErrorHandlingEnabled();
    List<String> transformerBufferVariableDefinitions = context.getTransformerBufferVariableDefinitions();
    String partition = context.getSenderPartition();
    boolean isComXf = context.isComXf();
    boolean isInterPartition = context.isInterPartition();
    boolean isInterCore = context.isInterCore();
    List<ImTransformer> transformers = context.getTransformers();
    // The send code uses the buffer and length variables of the last transformer in the list. The
    // list must hold at least one element, because on an empty list get(-1) throws
    // IndexOutOfBoundsException.
    String bufferVariableNameOfLastTransformer = context
        .getBufferVariableName(transformers.get(transformers.size() - 1));
    String bufferLengthVariableNameOfLastTransformer = context
        .getBufferLengthVariableName(transformers.get(transformers.size() - 1));
    String bswOsTask = context.getBswOsTask();
    String bswPartition = context.getBswPartition();
    String comSignal = context.getComSignal();
    // All four fragments are built here before any appending, whatever the flags; only the
    // inter-partition or inter-core branches below insert the two SMC fragments.
    String CodeFragment_Transformers_XfrmCalls = new CodeFragmentTransformersXfrmCallTemplate().generate(context);
    String CodeFragment_Transformers_XfrmHardErrorCheck = new CodeFragmentTransformersXfrmHardErrorCheckTemplate()
        .generate(context);
    String codeFragmentSmcBufferWriteTransformer = new CodeFragmentSmcBufferWriteTransformerTemplate()
        .generate(context);
    String codeFragmentSmcSend = new CodeFragmentSmcSendTemplate().generate(context);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_2);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_3);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_4);
    // Array takes precedence over record. An array passes a pointer to its base type, a record
    // passes a pointer to its implementation type, and any other type is passed by value under its
    // implementation type.
    if (isArrayDataType)
    {
      stringBuffer.append(TEXT_5);
      stringBuffer.append(baseType);
      stringBuffer.append(TEXT_6);
    }
    else if (isRecordDataType)
    {
      stringBuffer.append(TEXT_7);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_8);
    }
    else
    {
      stringBuffer.append(TEXT_9);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_10);
    }
    if (isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_11);
    }
    stringBuffer.append(TEXT_12);
    if (!isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_13);
    }
    stringBuffer.append(TEXT_14);
    if (isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_15);
    }
    // Each buffer definition goes on its own indented line; an empty list emits nothing here.
    for (String transformerBufferVariableDefinition : transformerBufferVariableDefinitions)
    {
      stringBuffer.append(TEXT_16);
      stringBuffer.append(transformerBufferVariableDefinition);
    }
    stringBuffer.append(TEXT_17);
    // With error handling on, the start hook also receives transformerError, and the initial
    // Rte_XfrmError is copied into it at once. That copy comes before the partition check, so it
    // happens even when the partition is not active.
    if (isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_18);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_19);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_20);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_21);
    }
    else
    {
      stringBuffer.append(TEXT_22);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_23);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_24);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_25);
    }
    // The partition named by the context gates the whole send. The emitted block declares
    // Rte_XfrmErrorCode and clears Rte_Status to RTE_E_OK unless it already holds
    // RTE_E_COM_STOPPED, and the transformer calls follow inside it.
    stringBuffer.append(TEXT_26);
    stringBuffer.append(partition);
    stringBuffer.append(TEXT_27);
    stringBuffer.append(TEXT_28);
    stringBuffer.append(CodeFragment_Transformers_XfrmCalls);
    // The send code below sits in a block entered only while Rte_Status is not
    // RTE_E_HARD_TRANSFORMER_ERROR, so a hard error from the transformer calls skips sending.
    stringBuffer.append(TEXT_29);
    // There are four send paths. Across partitions or cores, status is reset, the SMC buffer write
    // fragment is emitted, and then a braced SMC send fragment ends in SetEvent on bswOsTask,
    // using the signal group event for ComXf and the signal event otherwise. Locally, ComXf calls
    // Com_SendSignalGroupArray with the last buffer and its length, while the other path calls the
    // SigTx hook and then Com_SendSignal with the buffer only; a failing send call sets
    // RTE_E_COM_STOPPED.
    if (isComXf)
    {
      if (isInterPartition || isInterCore)
      {
        stringBuffer.append(TEXT_30);
        stringBuffer.append(TEXT_31);
        stringBuffer.append(codeFragmentSmcBufferWriteTransformer);
        stringBuffer.append(TEXT_32);
        stringBuffer.append(TEXT_33);
        stringBuffer.append(codeFragmentSmcSend);
        stringBuffer.append(TEXT_34);
        stringBuffer.append(bswOsTask);
        stringBuffer.append(TEXT_35);
        stringBuffer.append(bswPartition);
        stringBuffer.append(TEXT_36);
      }
      else
      {
        stringBuffer.append(TEXT_37);
        stringBuffer.append(comSignal);
        stringBuffer.append(TEXT_38);
        stringBuffer.append(TEXT_39);
        stringBuffer.append(bufferVariableNameOfLastTransformer);
        stringBuffer.append(TEXT_40);
        stringBuffer.append(TEXT_41);
        stringBuffer.append(bufferLengthVariableNameOfLastTransformer);
        stringBuffer.append(TEXT_42);
      }
    }
    else
    {
      if (isInterPartition || isInterCore)
      {
        stringBuffer.append(TEXT_43);
        stringBuffer.append(TEXT_44);
        stringBuffer.append(codeFragmentSmcBufferWriteTransformer);
        stringBuffer.append(TEXT_45);
        stringBuffer.append(TEXT_46);
        stringBuffer.append(codeFragmentSmcSend);
        stringBuffer.append(TEXT_47);
        stringBuffer.append(bswOsTask);
        stringBuffer.append(TEXT_48);
        stringBuffer.append(bswPartition);
        stringBuffer.append(TEXT_49);
      }
      else
      {
        stringBuffer.append(TEXT_50);
        stringBuffer.append(comSignal);
        stringBuffer.append(TEXT_51);
        stringBuffer.append(bufferVariableNameOfLastTransformer);
        stringBuffer.append(TEXT_52);
        stringBuffer.append(comSignal);
        stringBuffer.append(TEXT_53);
        stringBuffer.append(bufferVariableNameOfLastTransformer);
        stringBuffer.append(TEXT_54);
      }
    }
    // Closes the hard-error block and inserts the hard error check fragment. When error handling
    // is on, it copies Rte_XfrmError out again, then closes the partition block.
    stringBuffer.append(TEXT_55);
    stringBuffer.append(TEXT_56);
    stringBuffer.append(CodeFragment_Transformers_XfrmHardErrorCheck);
    stringBuffer.append(TEXT_57);
    if (isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_58);
    }
    stringBuffer.append(TEXT_59);
    // The return hook mirrors the start hook chosen earlier: it takes transformerError when error
    // handling is on and data only otherwise.
    if (isErrorHandlingEnabled)
    {
      stringBuffer.append(TEXT_60);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_61);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_62);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_63);
    }
    else
    {
      stringBuffer.append(TEXT_64);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_65);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_66);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_67);
    }
    // The closing brace carries a C comment that repeats the function name from the same three
    // values and ends in a fixed literal marker; TEXT_72 ends the output with one separator.
    stringBuffer.append(TEXT_68);
    stringBuffer.append(aswc);
    stringBuffer.append(TEXT_69);
    stringBuffer.append(pport);
    stringBuffer.append(TEXT_70);
    stringBuffer.append(variableData);
    stringBuffer.append(TEXT_71);
    stringBuffer.append(TEXT_72);
    return stringBuffer.toString();
  }
}
