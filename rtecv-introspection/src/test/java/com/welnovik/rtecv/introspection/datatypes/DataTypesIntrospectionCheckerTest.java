/*
 * Tests that the data types introspection checker reports one step per availability macro of
 * component SwcB under the case OptionalStructElementMacros:SwcB. Macros of the optional element b
 * pass, a macro of another element fails and is logged with its place in the header, and a macro
 * of b that is not generated fails. Each test builds an IntrospectionRun in a temporary directory
 * and reads step statuses and log lines from it.
 */
package com.welnovik.rtecv.introspection.datatypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.introspection.IntrospectionRun;
import com.welnovik.rtecv.reporting.TestStatus;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Element b of Pair_T is optional in the model, so Rte_SwcB_Type.h may define its two macros and
 * no other availability macro.
 */
class DataTypesIntrospectionCheckerTest {

    @Test
    void onlyMacrosOfOptionalElementsPass(@TempDir Path tmp) throws Exception {
        IntrospectionRun run = new IntrospectionRun(tmp, DataTypesIntrospectionChecker.class, "Rte_SwcB_Type.h",
            "#define Rte_SetAvailable_Pair_T_b", "#define Rte_IsAvailable_Pair_T_a(s) (1u)\n#define Rte_SetAvailable_Pair_T_b");
        assertEquals(TestStatus.PASSED, run.status("OptionalStructElementMacros:SwcB", "Rte_IsAvailable_Pair_T_b"));
        assertEquals(TestStatus.PASSED, run.status("OptionalStructElementMacros:SwcB", "Rte_SetAvailable_Pair_T_b"));
        // Element a of Pair_T is not optional, so its IsAvailable macro fails even though the
        // header defines it.
        assertEquals(TestStatus.FAILED, run.status("OptionalStructElementMacros:SwcB", "Rte_IsAvailable_Pair_T_a"));
        assertTrue(run.logged("The macro Rte_IsAvailable_Pair_T_a (Rte_SwcB_Type.h:3) of SwcB belongs to no optional struct element."));
    }

    @Test
    void missingMacroOfAnOptionalElementFails(@TempDir Path tmp) throws Exception {
        IntrospectionRun run = new IntrospectionRun(tmp, DataTypesIntrospectionChecker.class, "Rte_SwcB_Type.h",
            "#define Rte_SetAvailable_Pair_T_b(s) ((s)->a |= 1u)", "");
        assertEquals(TestStatus.PASSED, run.status("OptionalStructElementMacros:SwcB", "Rte_IsAvailable_Pair_T_b"));
        // In this run the SetAvailable step of b fails, and the log says the macro is not
        // generated for SwcB.
        assertEquals(TestStatus.FAILED, run.status("OptionalStructElementMacros:SwcB", "Rte_SetAvailable_Pair_T_b"));
        assertTrue(run.logged("The macro Rte_SetAvailable_Pair_T_b of an optional struct element is not generated for SwcB."));
    }
}
