/*
 * Runs the checkers on the example generator output through ExampleRun and reads back the status
 * of each test case by its name. Most tests go through passesAsGivenFailsWhenChanged: it runs the
 * chosen checkers on the unchanged sources and requires every case to pass, then runs them on a
 * copy with one text replacement and requires the named case to fail. The other tests edit the
 * model XML with ExampleRun.copyModel and expect a pass, or read the pattern that a step
 * generated. All output goes under the per-test temporary directory tmp.
 */
package com.welnovik.rtecv.codechecker;

import static com.welnovik.rtecv.codechecker.ExampleRun.EXAMPLE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.codechecker.api.clientserver.ApplicationErrorChecker;
import com.welnovik.rtecv.codechecker.api.clientserver.OperationInvokedEventChecker;
import com.welnovik.rtecv.codechecker.api.clientserver.RteCallChecker;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.CanEnterExclusiveAreaChecker;
import com.welnovik.rtecv.codechecker.api.irv.InterRunnableVariableChecker;
import com.welnovik.rtecv.codechecker.api.lifecycle.RteLifecycleChecker;
import com.welnovik.rtecv.codechecker.api.lifecycle.SchMLifecycleChecker;
import com.welnovik.rtecv.codechecker.api.lifecycle.TaskChecker;
import com.welnovik.rtecv.codechecker.api.senderreceiver.ExplicitRteReadWriteChecker;
import com.welnovik.rtecv.codechecker.datatypes.DatatypeChecker;
import com.welnovik.rtecv.plugin.ICodeVerifierPlugin;
import com.welnovik.rtecv.reporting.TestStatus;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test per checker family on the example generator output: every case passes as given, and a change in that
 * family's code fails its case.
 */
class ExampleCheckerTest {
    /**
     * Case name shared by senderReceiver and
     * failingImplicitWriteFailsCaseAfterPassingExplicitSteps. It must match the map key exactly,
     * because get returns null for an unknown name and the FAILED assertion then fails.
     */
    private static final String SR_CASE = "SafetyRTE.VS.Check.SenderReceiver.RteReadWriteApis::Ctrl";
    private static final String TASK_CASE = "SafetyRTE.VS.Check.Lifecycle.OsTasks::App_Task_10ms";

    /**
     * JUnit injects a fresh directory for each test method. copySources writes to tmp/src and
     * copyModel to tmp/model, so a test can use both without a clash.
     */
    @TempDir
    Path tmp;

    @SafeVarargs
    private final void passesAsGivenFailsWhenChanged(String file, String from, String to, String failingCase,
            Class<? extends ICodeVerifierPlugin>... checkers) throws Exception {
        // The two-argument ExampleRun uses the example RteModel.xml with the unchanged example
        // sources.
        Map<String, TestStatus> given = new ExampleRun(EXAMPLE.resolve("src"), tmp.resolve("out")).run(checkers);
        // Guards against a vacuous pass: with no cases registered, the forEach below would assert
        // nothing.
        assertFalse(given.isEmpty());
        // The case name is the assertion message, so a failure names the case that did not pass.
        given.forEach((name, status) -> assertEquals(TestStatus.PASSED, status, name));

        // copySources asserts that the search text occurs in the file. A stale search text
        // therefore fails here instead of yielding an unchanged copy that would make the next
        // assertion fail for the wrong reason.
        Path changed = ExampleRun.copySources(tmp, file, from, to);
        // A new ExampleRun has its own injector and TestSuiteRegistry, so statuses from the first
        // run do not carry over. A case name missing from the result gives null and fails the
        // assertion.
        assertEquals(TestStatus.FAILED, new ExampleRun(changed, tmp.resolve("out")).run(checkers).get(failingCase));
    }

    @Test
    void dataTypes() throws Exception {
        // Only the base type of Speed_T in Rte_Type.h changes, from uint8 to uint16, and the
        // single DataTypes case must then fail.
        passesAsGivenFailsWhenChanged("Rte_Type.h", "VAR(uint8, TYPEDEF) Speed_T;", "VAR(uint16, TYPEDEF) Speed_T;",
                "SafetyRTE.VS.Check.DataTypes", DatatypeChecker.class);
    }

    /** A pointer typedef with a pointer qualifier, and a struct typedef whose member is an array of that pointer. */
    @Test
    void pointerQualifierFollowsTheMacroAlsoInAPointerArrayMember() throws Exception {
        // Shared by both pointer types: neither the target nor the pointer itself is const.
        String notConst = "<isTargetConst>false</isTargetConst><isConstPointer>false</isConstPointer>";
        // Model fragment with a volatile pointer PtrBase to IDT_uint8, an emitted Ptr_T referring
        // to it, a two-element array PtrArr of PtrBase, a struct RecBase whose element ptrs is
        // that array, and an emitted Rec_T referring to RecBase. It is spliced in just before the
        // closing implementationDataTypes tag.
        String types = "<pointerImplementationDataType id=\"IDT_PtrBase\"><name>PtrBase</name><atomicAccess>true</atomicAccess>"
                + "<isRteEmitter>false</isRteEmitter>" + notConst + "<additionalNativeTypeQualifier>volatile</additionalNativeTypeQualifier>"
                + "<targetTypeRef>IDT_uint8</targetTypeRef></pointerImplementationDataType><pointerImplementationDataType id=\"IDT_Ptr\">"
                + "<name>Ptr_T</name><referencedType>IDT_PtrBase</referencedType><srcType>Ptr_T</srcType><atomicAccess>true</atomicAccess>"
                + "<isRteEmitter>true</isRteEmitter><category>DATA_REFERENCE</category>" + notConst + "</pointerImplementationDataType>"
                + "<arrayImplementationDataType id=\"IDT_PtrArr\"><name>PtrArr</name><atomicAccess>false</atomicAccess>"
                + "<isRteEmitter>false</isRteEmitter><lengthOfCurrentDimension>2</lengthOfCurrentDimension><lengthOfAllDimensions>2"
                + "</lengthOfAllDimensions><baseType>IDT_PtrBase</baseType><underlyingTypeRef>IDT_PtrBase</underlyingTypeRef>"
                + "</arrayImplementationDataType><structureImplementationDataType id=\"IDT_RecBase\"><name>RecBase</name>"
                + "<atomicAccess>false</atomicAccess><isRteEmitter>false</isRteEmitter><elements><arrayElement><name>ptrs</name>"
                + "<dataTypeRef>IDT_PtrArr</dataTypeRef></arrayElement></elements></structureImplementationDataType>"
                + "<structureImplementationDataType id=\"IDT_Rec\"><name>Rec_T</name><referencedType>IDT_RecBase</referencedType>"
                + "<srcType>Rec_T</srcType><atomicAccess>false</atomicAccess><type>STRUCT</type><isRteEmitter>true</isRteEmitter>"
                + "<category>STRUCTURE</category></structureImplementationDataType>";
        // copyModel uses the search text as a regular expression and the insert as a replacement
        // string. This works here because neither contains regex metacharacters, a dollar sign or
        // a backslash.
        Path model = ExampleRun.copyModel(tmp, "</implementationDataTypes>", types + "</implementationDataTypes>");
        // Adds guarded typedefs for Ptr_T and Rec_T before the existing Pos_T_Abf typedef, which
        // is repeated at the end of the replacement so it is kept. The volatile after P2VAR stands
        // for the additionalNativeTypeQualifier, and ptrs[2] matches the array length of 2 in the
        // model.
        Path sources = ExampleRun.copySources(tmp, "Rte_Type.h", "#endif\n\ntypedef VAR(uint8, TYPEDEF) Pos_T_Abf[1];",
                "#endif\n\n#ifndef RTE_TYPE_Ptr_T\n#define RTE_TYPE_Ptr_T\ntypedef P2VAR(uint8, TYPEDEF, RTE_APPL_DATA) volatile Ptr_T;\n"
                + "#endif\n\n#ifndef RTE_TYPE_Rec_T\n#define RTE_TYPE_Rec_T\ntypedef struct\n{\n"
                + "  P2VAR(uint8, TYPEDEF, RTE_APPL_DATA) volatile ptrs[2];\n} Rec_T;\n#endif\n\ntypedef VAR(uint8, TYPEDEF) Pos_T_Abf[1];");
        // Uses the three-argument constructor, so the changed model and the changed sources are
        // checked together. Only the passing half is tested here.
        assertEquals(TestStatus.PASSED, new ExampleRun(model, sources, tmp.resolve("out")).run(DatatypeChecker.class)
                .get("SafetyRTE.VS.Check.DataTypes"));
    }

    @Test
    void clientServer() throws Exception {
        // Discarding the return value with a (void) cast, instead of storing it in Rte_Status,
        // must fail the RteCallApis case of Ctrl. The three client-server checkers run together,
        // so all of their cases must pass on the unchanged sources.
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Status = DispType_GetLimit(Limit);",
                "(void)DispType_GetLimit(Limit);", "SafetyRTE.VS.Check.ClientServer.RteCallApis::Ctrl",
                ApplicationErrorChecker.class, OperationInvokedEventChecker.class, RteCallChecker.class);
    }

    @Test
    void exclusiveAreas() throws Exception {
        // Swapping the interrupt suspension call in Rte_Bsw.c must fail the IoLock exclusive-area
        // case of IoHwAb.
        passesAsGivenFailsWhenChanged("Rte_Bsw.c", "SuspendAllInterrupts();", "SuspendOSInterrupts();",
                "SafetyRTE.VS.Check.EA.SchMEnterExit::IoHwAb::IoLock", CanEnterExclusiveAreaChecker.class);
    }

    @Test
    void interRunnableVariables() throws Exception {
        // An empty replacement deletes the write of the inter-runnable variable.
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Irv_Ctrl_Counter = data;", "",
                "SafetyRTE.VS.Check.InterRunnableVariable.ReadWrite", InterRunnableVariableChecker.class);
    }

    @Test
    void lifecycleAndTasks() throws Exception {
        // Deleting the call of CtrlType_Slow in Rte_App.c must fail the OsTasks case of
        // App_Task_10ms, while the two lifecycle checkers run in the same registry.
        passesAsGivenFailsWhenChanged("Rte_App.c", "CtrlType_Slow();", "", TASK_CASE,
                RteLifecycleChecker.class, SchMLifecycleChecker.class, TaskChecker.class);
    }

    @Test
    void senderReceiver() throws Exception {
        // Writing the constant 0U instead of data to the sender buffer must fail the explicit
        // read/write case.
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Smc_Rte_Ctrl_PpCom_Speed = data;",
                "Rte_Smc_Rte_Ctrl_PpCom_Speed = 0U;", SR_CASE, ExplicitRteReadWriteChecker.class);
    }

    /** The explicit steps pass, so the case status must still follow the failing implicit step. */
    @Test
    void failingImplicitWriteFailsCaseAfterPassingExplicitSteps() throws Exception {
        // The change is in the implicit write macro of Rte_CtrlType.h, which stores 0U. No
        // unchanged run is needed because senderReceiver already covers the unchanged sources.
        Path changed = ExampleRun.copySources(tmp, "Rte_CtrlType.h", "->value = (data)", "->value = (0U)");
        assertEquals(TestStatus.FAILED,
                new ExampleRun(changed, tmp.resolve("out")).run(ExplicitRteReadWriteChecker.class).get(SR_CASE));
    }

    /** A mapping of the task's timing event to another task puts no runnable into this task's body. */
    @Test
    void taskBodyHoldsOnlyRunnablesMappedToTheTask() throws Exception {
        // A second mapping of TE_App_10ms, to Bsw_Task_10ms with BSE_IoHwAb_Main at position 1.
        String other = "<taskEventMapping><taskName>Bsw_Task_10ms</taskName><position>1</position>"
                + "<executableRef>BSE_IoHwAb_Main</executableRef><eventName>TE_App_10ms</eventName></taskEventMapping>";
        // The mapping is inserted right after the first opening taskEventMappings tag, so it comes
        // before the existing mappings.
        Path model = ExampleRun.copyModel(tmp, "<taskEventMappings>", "<taskEventMappings>" + other);

        // Sources are unchanged, so a pass means the extra mapping added no expectation to the
        // body of App_Task_10ms.
        assertEquals(TestStatus.PASSED, new ExampleRun(model, EXAMPLE.resolve("src"), tmp.resolve("out"))
                .run(TaskChecker.class).get(TASK_CASE));
    }

    /** A record received through transformers from a sender record with other element names: each side of the copy keeps its own names. */
    @Test
    void recordFromTransformersIsCopiedByTheElementNamesOfEachSide() throws Exception {
        // COM receive side with a signal container whose transformer chain XC_Temp holds one
        // SERIALIZER transformer with a header length of 0. It is inserted before the schM
        // element.
        String chain = "<com><rxSignalInfos><signalContainer id=\"SC_Temp\"><transformerChain id=\"XC_Temp\"><name>XC_Temp</name>"
                + "<executeDespiteDataUnavailability>false</executeDespiteDataUnavailability><chainData><chainName>XC</chainName></chainData>"
                + "<transformers><transformer id=\"XT\"><name>Ser</name><transformerClass>SERIALIZER</transformerClass><headerLength>0</headerLength>"
                + "</transformer></transformers></transformerChain></signalContainer></rxSignalInfos><multipleComInstances>false</multipleComInstances></com>";
        // Sender record PosS_T whose uint8 elements are named px and py.
        String sender = "<structureImplementationDataType id=\"IDT_PosS\"><name>PosS_T</name><atomicAccess>false</atomicAccess>"
                + "<isRteEmitter>true</isRteEmitter><elements><primitiveElement><name>px</name><dataTypeRef>IDT_uint8</dataTypeRef>"
                + "</primitiveElement><primitiveElement><name>py</name><dataTypeRef>IDT_uint8</dataTypeRef></primitiveElement></elements>"
                + "</structureImplementationDataType>";
        // Four pairs, applied in order, each to its first match. The third pattern lazily spans
        // from the RVDI_Temp opening tag to its first IDT_Speed reference and keeps that prefix
        // through $1. It then retypes that instance to IDT_Pos and adds IDT_PosS as the sender
        // type. The fourth pair links the ComSig_Temp_Rx signal to the chain.
        Path model = ExampleRun.copyModel(tmp, "<schM>", chain + "<schM>", "</implementationDataTypes>", sender + "</implementationDataTypes>",
                "(<rVariableDataInstance id=\"RVDI_Temp\">[\\s\\S]*?)IDT_Speed</implementationDataTypeRef>",
                "$1IDT_Pos</implementationDataTypeRef><senderImplementationDataTypeRef>IDT_PosS</senderImplementationDataTypeRef>",
                "<name>ComSig_Temp_Rx</name>", "<name>ComSig_Temp_Rx</name><transformerChainRef>XC_Temp</transformerChainRef>");
        ExampleRun run = new ExampleRun(model, EXAMPLE.resolve("src"), tmp.resolve("out"));
        // The statuses returned are ignored; only the pattern generated by the step matters here.
        run.run(ExplicitRteReadWriteChecker.class);
        // Throws if no step has this name.
        String invXfrm = run.pattern("Rte_InvXfrm implementation for Disp/RpTemp/Temp");
        // The receiver's elements x and y must be assigned from the sender's px and py. The whole
        // pattern is the failure message.
        assertTrue(invXfrm.contains("value->x = Rte_deserializedData.px;\n    value->y = Rte_deserializedData.py;"), invXfrm);
    }
}
