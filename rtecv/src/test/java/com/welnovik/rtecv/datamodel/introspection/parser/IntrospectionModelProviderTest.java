/*
 * Builds an introspection model from the sources in test resource parser/ the way a user's command
 * line does: ParserHandler turns the arguments into parameters and DataModelProvider loads the
 * models. The tests check that defines and include directories change what is parsed, that a
 * header included by two sources yields one macro object, and how a recursive call under a lock
 * and a hexadecimal array index are parsed.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Task;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.transfer.ArrayVariableAccess;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.parser.ParserHandler;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalInt;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sources of test resource parser/ through the command line, DataModelProvider and the parser.
 */
class IntrospectionModelProviderTest {

    @TempDir
    Path tmp;

    private IntrospectionModel parse(String... options) throws Exception {
        Path dir = Paths.get(IntrospectionModelProviderTest.class.getResource("/parser").toURI());
        // INTROSPECT mode with schema validation off, and the output goes to the temporary
        // directory.
        List<String> args = new ArrayList<>(Arrays.asList("-m", "INTROSPECT", "-dm", dir.resolve("RteModel.xml").toString(),
            "-sdir", dir.resolve("src").toString(), "-o", tmp.toString(), "--disable-data-model-validation"));
        // Every INC in an option is replaced by the include directory's path, so tests can name it
        // without knowing where the resources lie.
        args.addAll(Arrays.asList(options).stream().map(o -> o.replace("INC", dir.resolve("inc").toString())).toList());
        CVOperationStatusRegistry registry = new CVOperationStatusRegistry();
        return new DataModelProvider(new ParserHandler(registry).parse(args.toArray(new String[0])), registry)
            .loadDataModels().getIntrospectionModel();
    }

    /** EXTRA=2 enables Rte_Extra; Os.h, found only in the include directory, makes TASK(T1) the task OS_TASK_T1. */
    @Test
    void defineAndIncludeDirectoryChangeTheParse() throws Exception {
        // With EXTRA=1 and no include directory, neither function is in the model; EXTRA=2 with
        // the include directory brings both, and the task has priority 7.
        IntrospectionModel plain = parse("-d", "EXTRA=1");
        assertNull(plain.getFunction("Rte_Extra"));
        assertNull(plain.getFunction("OS_TASK_T1"));

        IntrospectionModel configured = parse("-d", "EXTRA=2", "-i", "INC");
        assertNotNull(configured.getFunction("Rte_Extra"));
        Task task = (Task) configured.getFunction("OS_TASK_T1");
        assertEquals(7, task.getPriority());
        assertFalse(task.isUnknownTask());
    }

    /** Rte_X.h is included by both sources; its macro must be one object, the one the model looks up. */
    @Test
    void macroOfHeaderIncludedTwiceIsKeptOnce() throws Exception {
        IntrospectionModel model = parse();
        FunctionStyleMacro macro = model.getMacro("Rte_Read_P_D", "Rte_X.h");
        Variable buffer = model.getGlobalScope().getGlobalVariable("Rte_Buf");
        // There is one macro in the global scope and one read access, and that access is the very
        // object that getMacro returns.
        assertEquals(1, model.getGlobalScope().getMacros().size());
        assertEquals(1, buffer.getMacroReadAccess().size());
        assertSame(macro, buffer.getMacroReadAccess().iterator().next());
    }

    /** Rte_C.c: the lock around the call of the recursive Rte_Rec reaches its own call; its index is the hex constant 0x1U. */
    @Test
    void recursiveCallUnderALockAndAHexConstantIndexAreParsed() throws Exception {
        Function recursive = parse().getFunction("Rte_Rec");
        // The call of Rte_Rec from itself carries one data consistency entry, the lock around it.
        assertEquals(1, recursive.getCalledFunctionCalls().iterator().next().getDataConsistency().size());
        ArrayVariableAccess access = (ArrayVariableAccess) recursive.getDataTransfers().get(0).getDestination();
        // The first offset of the destination access is 1, taken from the constant 0x1U.
        assertEquals(OptionalInt.of(1), access.getOffsets().get(0));
    }
}
