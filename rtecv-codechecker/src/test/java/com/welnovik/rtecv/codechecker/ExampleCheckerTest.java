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
    private static final String SR_CASE = "SafetyRTE.VS.Check.SenderReceiver.RteReadWriteApis::Ctrl";
    private static final String TASK_CASE = "SafetyRTE.VS.Check.Lifecycle.OsTasks::App_Task_10ms";

    @TempDir
    Path tmp;

    @SafeVarargs
    private final void passesAsGivenFailsWhenChanged(String file, String from, String to, String failingCase,
            Class<? extends ICodeVerifierPlugin>... checkers) throws Exception {
        Map<String, TestStatus> given = new ExampleRun(EXAMPLE.resolve("src"), tmp.resolve("out")).run(checkers);
        assertFalse(given.isEmpty());
        given.forEach((name, status) -> assertEquals(TestStatus.PASSED, status, name));

        Path changed = ExampleRun.copySources(tmp, file, from, to);
        assertEquals(TestStatus.FAILED, new ExampleRun(changed, tmp.resolve("out")).run(checkers).get(failingCase));
    }

    @Test
    void dataTypes() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_Type.h", "VAR(uint8, TYPEDEF) Speed_T;", "VAR(uint16, TYPEDEF) Speed_T;",
                "SafetyRTE.VS.Check.DataTypes", DatatypeChecker.class);
    }

    @Test
    void clientServer() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Status = DispType_GetLimit(Limit);",
                "(void)DispType_GetLimit(Limit);", "SafetyRTE.VS.Check.ClientServer.RteCallApis::Ctrl",
                ApplicationErrorChecker.class, OperationInvokedEventChecker.class, RteCallChecker.class);
    }

    @Test
    void exclusiveAreas() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_Bsw.c", "SuspendAllInterrupts();", "SuspendOSInterrupts();",
                "SafetyRTE.VS.Check.EA.SchMEnterExit::IoHwAb::IoLock", CanEnterExclusiveAreaChecker.class);
    }

    @Test
    void interRunnableVariables() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Irv_Ctrl_Counter = data;", "",
                "SafetyRTE.VS.Check.InterRunnableVariable.ReadWrite", InterRunnableVariableChecker.class);
    }

    @Test
    void lifecycleAndTasks() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_App.c", "CtrlType_Slow();", "", TASK_CASE,
                RteLifecycleChecker.class, SchMLifecycleChecker.class, TaskChecker.class);
    }

    @Test
    void senderReceiver() throws Exception {
        passesAsGivenFailsWhenChanged("Rte_App.c", "Rte_Smc_Rte_Ctrl_PpCom_Speed = data;",
                "Rte_Smc_Rte_Ctrl_PpCom_Speed = 0U;", SR_CASE, ExplicitRteReadWriteChecker.class);
    }

    /** The explicit steps pass, so the case status must still follow the failing implicit step. */
    @Test
    void failingImplicitWriteFailsCaseAfterPassingExplicitSteps() throws Exception {
        Path changed = ExampleRun.copySources(tmp, "Rte_CtrlType.h", "->value = (data)", "->value = (0U)");
        assertEquals(TestStatus.FAILED,
                new ExampleRun(changed, tmp.resolve("out")).run(ExplicitRteReadWriteChecker.class).get(SR_CASE));
    }

    /** A mapping of the task's timing event to another task puts no runnable into this task's body. */
    @Test
    void taskBodyHoldsOnlyRunnablesMappedToTheTask() throws Exception {
        String other = "<taskEventMapping><taskName>Bsw_Task_10ms</taskName><position>1</position>"
                + "<executableRef>BSE_IoHwAb_Main</executableRef><eventName>TE_App_10ms</eventName></taskEventMapping>";
        Path model = ExampleRun.copyModel(tmp, "<taskEventMappings>", "<taskEventMappings>" + other);

        assertEquals(TestStatus.PASSED, new ExampleRun(model, EXAMPLE.resolve("src"), tmp.resolve("out"))
                .run(TaskChecker.class).get(TASK_CASE));
    }

    /** A record received through transformers from a sender record with other element names: each side of the copy keeps its own names. */
    @Test
    void recordFromTransformersIsCopiedByTheElementNamesOfEachSide() throws Exception {
        String chain = "<com><rxSignalInfos><signalContainer id=\"SC_Temp\"><transformerChain id=\"XC_Temp\"><name>XC_Temp</name>"
                + "<executeDespiteDataUnavailability>false</executeDespiteDataUnavailability><chainData><chainName>XC</chainName></chainData>"
                + "<transformers><transformer id=\"XT\"><name>Ser</name><transformerClass>SERIALIZER</transformerClass><headerLength>0</headerLength>"
                + "</transformer></transformers></transformerChain></signalContainer></rxSignalInfos><multipleComInstances>false</multipleComInstances></com>";
        String sender = "<structureImplementationDataType id=\"IDT_PosS\"><name>PosS_T</name><atomicAccess>false</atomicAccess>"
                + "<isRteEmitter>true</isRteEmitter><elements><primitiveElement><name>px</name><dataTypeRef>IDT_uint8</dataTypeRef>"
                + "</primitiveElement><primitiveElement><name>py</name><dataTypeRef>IDT_uint8</dataTypeRef></primitiveElement></elements>"
                + "</structureImplementationDataType>";
        Path model = ExampleRun.copyModel(tmp, "<schM>", chain + "<schM>", "</implementationDataTypes>", sender + "</implementationDataTypes>",
                "(<rVariableDataInstance id=\"RVDI_Temp\">[\\s\\S]*?)IDT_Speed</implementationDataTypeRef>",
                "$1IDT_Pos</implementationDataTypeRef><senderImplementationDataTypeRef>IDT_PosS</senderImplementationDataTypeRef>",
                "<name>ComSig_Temp_Rx</name>", "<name>ComSig_Temp_Rx</name><transformerChainRef>XC_Temp</transformerChainRef>");
        ExampleRun run = new ExampleRun(model, EXAMPLE.resolve("src"), tmp.resolve("out"));
        run.run(ExplicitRteReadWriteChecker.class);
        String invXfrm = run.pattern("Rte_InvXfrm implementation for Disp/RpTemp/Temp");
        assertTrue(invXfrm.contains("value->x = Rte_deserializedData.px;\n    value->y = Rte_deserializedData.py;"), invXfrm);
    }
}
