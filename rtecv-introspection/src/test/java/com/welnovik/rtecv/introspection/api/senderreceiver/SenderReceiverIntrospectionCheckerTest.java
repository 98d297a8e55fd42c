/*
 * Checks the sender-receiver introspection verifiers on the sources of test resource sr/, copied
 * to tmp/src with edits given as triples of file, search text and replacement. Each test builds
 * one IntrospectionRun, then asks for step statuses by a case-name suffix and an exact step name,
 * and searches the logged messages. The edits insert code, delete statements or redirect accesses
 * to a spare buffer, so that one step fails while related steps keep their status.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.introspection.IntrospectionRun;
import com.welnovik.rtecv.reporting.TestStatus;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each verifier on the sources of test resource sr/: they pass as written, and one edit makes the
 * verifier's step fail.
 */
class SenderReceiverIntrospectionCheckerTest {
    /**
     * Buffer name used both in the edits and as the case-name suffix that status matches.
     */
    private static final String BUFFER = "Rte_ReceiveBuffer_0001A2B3_value";
    /**
     * The read statement with its exact two-space indent and newline; edits match it literally.
     */
    private static final String READ_D = "  *data = " + BUFFER + ";\n";
    /**
     * Declaration of a spare buffer, added after the 0002C4D5 declaration in tests that redirect
     * an access to Rte_ReceiveBuffer_0003E6F7_value.
     */
    private static final String SPARE = "Pair_T Rte_ReceiveBuffer_0003E6F7_value;\n";

    @TempDir
    Path tmp;

    /**
     * Each call copies the sources into tmp/src without replacing files, so it can run only once
     * per test.
     */
    private IntrospectionRun run(String... edits) throws Exception {
        return new IntrospectionRun(tmp, SenderReceiverIntrospectionChecker.class, edits);
    }

    /** Also the MacroParser slip: Rte_SwcB.h and its Rte_Read_RpIn_D macro are included by two .c files. */
    @Test
    void everyStepPassesOnConsistentSources() throws Exception {
        IntrospectionRun run = run();
        // The consistent sources yield exactly 5 cases.
        assertEquals(5, run.cases().count());
        run.cases().flatMap(test -> test.getTestSteps().stream())
            .forEach(step -> assertEquals(TestStatus.PASSED, step.getStatus(), step.getTestCase().getName() + " " + step.getName()));
        // The logged message gives the buffer's definition as file and line.
        assertTrue(run.logged("The data transfer of " + BUFFER + " (Rte_P1.c:8) was verified."));
    }

    /** RunB calls itself: the walks up the call graph, also the one for the guarded write, end, and T1 stays the task of the APIs that RunB calls. */
    @Test
    void recursiveCallerKeepsTheTaskContext() throws Exception {
        // Three edits in order: RunB in SwcB.c calls itself when v.a is 0, the write to the buffer
        // is guarded by a partition state check, and the macro and state variable that guard uses
        // are declared after the 0002C4D5 buffer. The last two edits both apply to Rte_P1.c, each
        // on the result of the one before.
        IntrospectionRun run = run("SwcB.c", "(&v);\n}", "(&v);\n  if (v.a == 0)\n  {\n    RunB();\n  }\n}",
            "Rte_P1.c", "  " + BUFFER + " = *data;\n", "  if (Rte_State_P1 == RTE_PARTITION_STARTED)\n  {\n    " + BUFFER + " = *data;\n  }\n",
            "Rte_P1.c", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n#define RTE_PARTITION_STARTED 1U\nuint8 Rte_State_P1;\n");
        assertEquals(TestStatus.PASSED, run.status(BUFFER, "Verify task context"));
        assertEquals(TestStatus.PASSED, run.status(BUFFER, "Verify data consistency mechanism"));
    }

    @Test
    void bufferWrittenOutsideTheApiFailsDataAccessAndUniqueBuffer() throws Exception {
        // Inserts Intruder before TASK(T1), writing member a of the buffer outside the API. This
        // must fail both the buffer's write access step and the D step of SwcA.
        IntrospectionRun run = run("Rte_P1.c", "TASK(T1)", "void Intruder(void)\n{\n  " + BUFFER + ".a = 0;\n}\n\nTASK(T1)");
        assertEquals(TestStatus.FAILED, run.status(BUFFER, "Verify write access"));
        // The expected location is that of the inserted text, so changing the insertion changes
        // the expected message.
        assertTrue(run.logged("Intruder (Rte_P1.c:44:47) writes " + BUFFER + " (Rte_P1.c:8) but is not"));
        assertEquals(TestStatus.FAILED, run.status("RteReadWriteApis:SwcA", "Verify variable data prototype D"));
        assertTrue(run.logged("The buffer " + BUFFER + " of SwcA/PpOut/D is also accessed"));
    }

    @Test
    void readWithoutLockFailsDataConsistency() throws Exception {
        // Removing the lock and unlock around the read fails only this buffer's consistency step;
        // the 0002C4D5 buffer still passes.
        IntrospectionRun run = run("Rte_P1.c", "  Rte_IntLock();\n" + READ_D + "  Rte_IntUnlock();\n", READ_D);
        assertEquals(TestStatus.FAILED, run.status(BUFFER, "Verify data consistency mechanism"));
        assertEquals(TestStatus.PASSED, run.status("Rte_ReceiveBuffer_0002C4D5_value", "Verify data consistency mechanism"));
        assertTrue(run.logged("but Rte_Write_SwcA_PpOut_D (Rte_P1.c:11:17) can interrupt it."));
    }

    @Test
    void readIntoLocalFailsDataTransfer() throws Exception {
        // Reading into a local copy instead of through data must fail the data transfer step.
        IntrospectionRun run = run("Rte_P1.c", READ_D, "  Pair_T copy;\n  copy = " + BUFFER + ";\n");
        assertEquals(TestStatus.FAILED, run.status(BUFFER, "Verify data transfer"));
        assertTrue(run.logged("does not copy the buffer to its parameter data."));
    }

    @Test
    void apiOutsideAnyTaskFailsTaskContext() throws Exception {
        // Deleting the call of RunB from the task leaves the API outside any task, while write
        // access still passes.
        IntrospectionRun run = run("Rte_P1.c", "  RunB();\n", "");
        assertEquals(TestStatus.FAILED, run.status(BUFFER, "Verify task context"));
        assertEquals(TestStatus.PASSED, run.status(BUFFER, "Verify write access"));
    }

    /** Also the UniqueBufferVerifier slip: unique buffer passes here and must not reset the failed step. */
    @Test
    void readerOfAnotherBufferFailsBufferSharing() throws Exception {
        // The SwcB reader is pointed at the spare buffer, which SPARE declares. Only SwcB's D step
        // may fail, without the also-accessed message, and SwcA's D step still passes.
        IntrospectionRun run = run("Rte_P1.c", READ_D, "  *data = Rte_ReceiveBuffer_0003E6F7_value;\n",
            "Rte_P1.c", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n" + SPARE);
        assertEquals(TestStatus.FAILED, run.status("RteReadWriteApis:SwcB", "Verify variable data prototype D"));
        assertTrue(run.logged("The buffer Rte_ReceiveBuffer_0003E6F7_value of SwcB/RpIn/D is not shared"));
        assertFalse(run.logged("of SwcB/RpIn/D is also accessed"));
        assertEquals(TestStatus.PASSED, run.status("RteReadWriteApis:SwcA", "Verify variable data prototype D"));
    }

    @Test
    void callbackWritingAnotherBufferFailsComCallbackAccess() throws Exception {
        // The COM callback writes the spare buffer instead of 0002C4D5, so it writes none of the
        // buffers that the SwcB read API reads.
        IntrospectionRun run = run("Rte_P1.c", "  Rte_ReceiveBuffer_0002C4D5_value = tmp;", "  Rte_ReceiveBuffer_0003E6F7_value = tmp;",
            "Rte_P1.c", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n", "Pair_T Rte_ReceiveBuffer_0002C4D5_value;\n" + SPARE);
        assertEquals(TestStatus.FAILED, run.status("RteComCallBack:SwcB", "Verify Com signal SigE"));
        assertTrue(run.logged("The COM callback Rte_COMCbk_SigE (Rte_P1.c:36:43) writes none of the buffers that Rte_Read_SwcB_RpCom_E reads."));
    }
}
