/*
 * Builds one line of C text that stores a sender's data into a per-instance RTE structure member,
 * using the flags and names a HandleBufferWrite supplies. A caller gets an instance through
 * create, which fixes the line separator, and then calls generate once per HandleBufferWrite.
 * generate reads every value up front, picks exactly one of six branches, and joins fixed text
 * pieces around the names. Instances hold only final strings, so one instance can serve many
 * generate calls.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferWrite;

public class CodeFragmentComponentDataStructureWriteTemplate
{
  /**
   * Passes the requested separator to the NL initializer of the instance being built. It is
   * non-null only inside create, which is synchronized so two callers cannot swap each other's
   * separator between setting and clearing it.
   */
  protected static String nl;
  public static synchronized CodeFragmentComponentDataStructureWriteTemplate create(String lineSeparator)
  {
    nl = lineSeparator;
    CodeFragmentComponentDataStructureWriteTemplate result = new CodeFragmentComponentDataStructureWriteTemplate();
    // Clearing it makes a later plain constructor call fall back to the system line separator
    // instead of reusing this one.
    nl = null;
    return result;
  }

  /**
   * Evaluated during construction, so it sees nl as create set it. It is declared ahead of the
   * TEXT fields that prepend it, because Java runs instance field initializers in textual order.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * TEXT_1 alone has no leading separator, so the first branch's output starts with indentation,
   * while every other branch starts with NL.
   */
  protected final String TEXT_1 = "    TS_MemCpy(Rte_Inst_";
  protected final String TEXT_2 = "->";
  protected final String TEXT_3 = "_";
  protected final String TEXT_4 = "_";
  protected final String TEXT_5 = "->value, data, sizeof(";
  protected final String TEXT_6 = "))";
  protected final String TEXT_7 = NL + "    TS_MemCpy(Rte_Inst_";
  protected final String TEXT_8 = "->";
  protected final String TEXT_9 = "_";
  protected final String TEXT_10 = "_";
  protected final String TEXT_11 = "->value, data, sizeof(";
  protected final String TEXT_12 = "))";
  protected final String TEXT_13 = NL + "    Rte_Inst_";
  protected final String TEXT_14 = "->";
  protected final String TEXT_15 = "_";
  protected final String TEXT_16 = "_";
  protected final String TEXT_17 = "->value = *(P2CONST(";
  protected final String TEXT_18 = ", AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))(data)";
  protected final String TEXT_19 = NL + "    Rte_Inst_";
  protected final String TEXT_20 = "->";
  protected final String TEXT_21 = "_";
  protected final String TEXT_22 = "_";
  protected final String TEXT_23 = "->value = *(data)";
  protected final String TEXT_24 = NL + "    Rte_Inst_";
  protected final String TEXT_25 = "->";
  protected final String TEXT_26 = "_";
  protected final String TEXT_27 = "_";
  protected final String TEXT_28 = "->value = (";
  protected final String TEXT_29 = ")(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))(data)";
  protected final String TEXT_30 = NL + "    Rte_Inst_";
  protected final String TEXT_31 = "->";
  protected final String TEXT_32 = "_";
  protected final String TEXT_33 = "_";
  protected final String TEXT_34 = "->value = (data)";
  protected final String TEXT_35 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    // Any other argument type, null included, yields an empty string instead of an exception.
    if(!(argument instanceof HandleBufferWrite)) return "";
    HandleBufferWrite context = (HandleBufferWrite)argument;
    
    String implDataType = context.getImplDataType();
    boolean isRecordDataType = context.isRecordDataType();
    boolean isArrayDataType = context.isArrayDataType();
    String runnable = context.getRunnable();
    String aswc = context.getSenderAswc();
    String pport = context.getPPort();
    String variableData = context.getVariableDataPrototype();
    
    boolean isDifferentSenderDataType = context.isDifferentSenderDataType();
    boolean isReceiverDataHandleBufferShared = context.isReceiverDataHandleBufferShared();
    String receiverDataType = context.getReceiverDataType();
    boolean isPointerDataType = context.isPointerDataType();
    
    // Branch order settles overlaps. The array tests come before the record tests, so a type
    // flagged as both array and record takes an array branch. The pointer flag is only checked
    // when neither array nor record is set. isDifferentSenderDataType and
    // isReceiverDataHandleBufferShared must both hold to use receiverDataType instead of
    // implDataType.
    if(isArrayDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // With aswc Swc, runnable Run, pport P, variableData V and receiverDataType RT this emits "
      // TS_MemCpy(Rte_Inst_Swc->Run_P_V->value, data, sizeof(RT))". The copy size comes from the
      // receiver's type here and from implDataType in the next branch.
      stringBuffer.append(TEXT_1);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_2);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_3);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_4);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_5);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_6);
    }
    else if(isArrayDataType)
    {
      stringBuffer.append(TEXT_7);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_8);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_9);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_10);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_11);
      stringBuffer.append(implDataType);
      stringBuffer.append(TEXT_12);
    }
    else if(isRecordDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Records are assigned by dereferencing data after casting it through a const void pointer
      // to the receiver's type, rather than copied with TS_MemCpy.
      stringBuffer.append(TEXT_13);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_14);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_15);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_16);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_17);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_18);
    }
    else if(isRecordDataType)
    {
      // The same record assignment without a cast, used when the types match or the buffer is not
      // shared.
      stringBuffer.append(TEXT_19);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_20);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_21);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_22);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_23);
    }
    else if(isPointerDataType && isDifferentSenderDataType && isReceiverDataHandleBufferShared)
    {
      // Pointer values are stored as the pointer itself, cast through a void pointer to the
      // receiver's type, with no dereference.
      stringBuffer.append(TEXT_24);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_25);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_26);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_27);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_28);
      stringBuffer.append(receiverDataType);
      stringBuffer.append(TEXT_29);
    }
    else
    {
      // Fallback for everything left, including pointers whose type matches or whose buffer is not
      // shared; it assigns data unchanged.
      stringBuffer.append(TEXT_30);
      stringBuffer.append(aswc);
      stringBuffer.append(TEXT_31);
      stringBuffer.append(runnable);
      stringBuffer.append(TEXT_32);
      stringBuffer.append(pport);
      stringBuffer.append(TEXT_33);
      stringBuffer.append(variableData);
      stringBuffer.append(TEXT_34);
    }
    // Every branch ends with one separator and no semicolon, so the emitted statement is never
    // terminated here.
    stringBuffer.append(TEXT_35);
    return stringBuffer.toString();
  }
}
