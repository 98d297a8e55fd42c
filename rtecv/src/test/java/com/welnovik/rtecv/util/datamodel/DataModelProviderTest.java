/*
 * Loads data models along the tool's own path: arguments are parsed into parameters, a provider
 * loads the model file, and the imported intermediate model is inspected. Each test writes its
 * model into a temporary directory and may copy the schema beside it, while the registry records
 * the status level reached.
 */
package com.welnovik.rtecv.util.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.CVRuntimeException;
import com.welnovik.rtecv.util.parser.ParserHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataModelProviderTest {

    /**
     * A partition holding only a name; the tests expect schema validation to reject it.
     */
    private static final String INVALID = "<model><partitions><partition><name>P</name></partition></partitions></model>";

    @TempDir
    Path dir;

    /**
     * JUnit's default per-method lifecycle gives each test a fresh registry, so levels from one
     * test do not carry into another.
     */
    private final CVOperationStatusRegistry registry = new CVOperationStatusRegistry();

    private ImIntermediateModel load(final String xml, final boolean withSchema, final String... options) throws Exception {
        final Path model = Files.writeString(dir.resolve("model.xml"), xml);
        if (withSchema) {
            // Resolved against the working directory; without this copy no schema sits beside the
            // model, which the last test expects to be reported as SEVERE.
            Files.copy(Paths.get("../stubs/example/RteModel.xsd"), dir.resolve("RteModel.xsd"));
        }
        // The four fixed arguments select CHECKER mode and the model file, and extra options
        // follow them, so one extra option gives an array of five.
        final String[] args = new String[options.length + 4];
        System.arraycopy(new String[] {"-m", "CHECKER", "-dm", model.toString()}, 0, args, 0, 4);
        System.arraycopy(options, 0, args, 4, options.length);
        return new DataModelProvider(new ParserHandler(registry).parse(args), registry).loadDataModels()
                .getImportedIntermediateModel();
    }

    private static String twoPartitions() throws Exception {
        return Files.readString(Paths.get("src/test/resources/models/TwoPartitions.xml"));
    }

    @Test
    void validatedModelLoadsWithItsNestedElements() throws Exception {
        final ImIntermediateModel model = load(twoPartitions(), true);

        assertEquals(2, model.getPartitions().size());
        assertEquals("C1", model.getPartitions().get(0).getAtomicSoftwareComponentInstances().get(0).getName());
        assertEquals(Level.INFO, registry.getStatusLevel());
    }

    @Test
    void invalidModelEndsWithMinus4() {
        assertEquals(-4, assertThrows(CVRuntimeException.class, () -> load(INVALID, true)).getExitCode());
    }

    @Test
    void invalidModelLoadsWhenValidationIsDisabled() throws Exception {
        // The schema is still present, so only this option keeps the invalid model from being
        // rejected.
        assertEquals("P", load(INVALID, true, "--disable-data-model-validation").getPartitions().get(0).getName());
    }

    @Test
    void missingSchemaIsReportedAndTheModelStillLoads() throws Exception {
        assertEquals(2, load(twoPartitions(), false).getPartitions().size());
        assertEquals(Level.SEVERE, registry.getStatusLevel());
    }
}
