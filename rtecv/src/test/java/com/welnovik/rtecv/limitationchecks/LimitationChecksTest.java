/*
 * Loads variations of limitations/Base.xml through ParserHandler and DataModelProvider, runs one
 * limitation check group on each, and checks the SEVERE statuses recorded and which model objects
 * the checker flags. The registry is built on a logger whose handler appends the level and the
 * message to statuses, so tests compare plain strings. assertViolation first runs the group on the
 * base model to prove that it passes, then on the variation; runWithCVRunner runs the whole
 * CVRunner instead.
 */
package com.welnovik.rtecv.limitationchecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.clientserver.ImPOperationInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.plugin.CVRunner;
import com.welnovik.rtecv.util.datamodel.DataModelProvider;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.parser.ParserHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the limitation checks on small models loaded and initialised by the DataModelProvider, each a variation
 * of limitations/Base.xml, which is within all limitations.
 */
class LimitationChecksTest {

    @TempDir
    Path dir;

    /**
     * Each entry is the log level, a space and the message, in the order logged.
     */
    private final List<String> statuses = new ArrayList<>();

    private final CVOperationStatusRegistry registry = new CVOperationStatusRegistry(recordingLogger());

    /**
     * One checker serves every model loaded in a test; it keeps flags by object identity, so a
     * flag on one model's object never marks an equal object of another.
     */
    private final LimitationChecker checker = new LimitationChecker(registry);

    /**
     * Set by load and passed on by runWithCVRunner.
     */
    private CmdLineParameters parameters;

    private Logger recordingLogger() {
        final Logger logger = Logger.getAnonymousLogger();
        // Keeps the statuses off the parent handlers, so they reach only the list.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                statuses.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /**
     * Loads the base model with each pair of strings replaced, as the program does, and forgets the loading
     * statuses.
     */
    private IDataModel load(final String mode, final String... replacements) throws Exception {
        // The path is relative to the module directory, which must be the working directory.
        String xml = Files.readString(Paths.get("src/test/resources/limitations/Base.xml"));
        // Replacements come in pairs of search text and replacement text; String.replace changes
        // every occurrence of the search text.
        for (int i = 0; i < replacements.length; i += 2) {
            // Fails when the search text is missing, so a variation cannot silently fall back to
            // the base model.
            assertTrue(xml.contains(replacements[i]), replacements[i]);
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        final Path model = Files.writeString(dir.resolve("model.xml"), xml);
        parameters = new ParserHandler(registry).parse(new String[] {"-m", mode, "-dm", model.toString(), "-o",
                dir.toString(), "--disable-data-model-validation"});
        final IDataModel dataModel = new DataModelProvider(parameters, registry).loadDataModels();
        // Drops the statuses from parsing and loading, so the list holds only those of the checks.
        statuses.clear();
        return dataModel;
    }

    private ImIntermediateModel model(final String... replacements) throws Exception {
        return load("CHECKER", replacements).getImportedIntermediateModel();
    }

    /**
     * Asserts that the group passes the base model and records the given SEVERE statuses on the variation.
     */
    private ImIntermediateModel assertViolation(final Function<LimitationChecker, LimitationCheckGroup> group,
            final List<String> expected, final String... replacements) throws Exception {
        // The base model must produce no status, so every status expected afterwards comes from
        // the variation.
        group.apply(checker).performLimitationChecks(model());
        assertEquals(List.of(), statuses);

        final ImIntermediateModel model = model(replacements);
        group.apply(checker).performLimitationChecks(model);
        assertEquals(expected.stream().map(status -> "SEVERE " + status).collect(Collectors.toList()), statuses);
        return model;
    }

    private static ImAtomicSwComponentInstance c1(final ImIntermediateModel model) {
        // The first component instance of the first partition.
        return model.getPartitions().get(0).getAtomicSoftwareComponentInstances().get(0);
    }

    private void runWithCVRunner(final String mode, final String... replacements) throws Exception {
        final IDataModel dataModel = load(mode, replacements);
        final Path plugins = Files.createDirectories(dir.resolve("plugins"));
        // Runs with an empty plugin directory under the temporary directory and with the
        // parameters of the last load.
        new CVRunner(plugins.toFile(), dataModel, parameters, registry).run();
    }

    @Test
    void cvRunnerRecordsABrokenLimitationWithItsIdAndNothingForAModelWithinTheLimitationsOrNoModel()
            throws Exception {
        runWithCVRunner("CHECKER");
        assertEquals(List.of(), statuses);

        runWithCVRunner("USERDEFINED");
        assertEquals(List.of(), statuses);

        // Replacing every SharedMemory with Ioc yields only the NoIocSupport status, with its id
        // in front of the message.
        runWithCVRunner("CHECKER", "SharedMemory", "Ioc");
        assertEquals(List.of("SEVERE SafetyRTE.Limitation.General.NoIocSupport: OS IOC for inter-partition "
                + "sender-receiver communication is not supported by the RteCV."), statuses);
    }

    @Test
    void generalChecksRejectAMultiplyInstantiatedComponent() throws Exception {
        final ImIntermediateModel model = assertViolation(GeneralChecks::new,
                List.of("SafetyRTE.Limitation.General.NoMultipleInstantiation: Multiple instantiation of software "
                        + "components is not supported by the RteCV."),
                "<componentTypeName>",
                "<supportsMultipleInstantiation>true</supportsMultipleInstantiation><componentTypeName>");

        // The component instance is flagged, while the model itself is not.
        assertFalse(checker.isValid(c1(model)));
        assertTrue(checker.isValid(model));
    }

    @Test
    void clientServerChecksRejectAServerWithoutClientsAndFlagTheObjectsTheFailureConcerns() throws Exception {
        final ImIntermediateModel model = assertViolation(ClientServerLimitationChecks::new,
                List.of("SafetyRTE.Limitation.ClientServer.NoUnconnectedPorts: Client-server port C1/PP is not "
                        + "connected. This is not supported by the RteCV."),
                "<intraPartition><operationInstanceRef>RO</operationInstanceRef></intraPartition>", "");

        final ImPOperationInstance server = (ImPOperationInstance) c1(model).getProvidePorts().get(0)
                .getOperationInstances().get(0);
        // Both the port instance and its operation invoked event are flagged, though only one
        // status is recorded; the require port is not flagged.
        assertFalse(checker.isValid(server.getPortInstance()));
        assertFalse(checker.isValid(server.getOperationInvokedEvent()));
        assertTrue(checker.isValid(c1(model).getRequirePorts().get(0)));
    }

    @Test
    void datatypesChecksRejectAnUnsupportedCategory() throws Exception {
        final ImIntermediateModel model = assertViolation(DatatypesLimitationChecks::new,
                List.of("SafetyRTE.Limitation.ImplementationDataTypes.SupportedCategories: ImplementationDataType T "
                        + "has category FUNCTION. This is not supported by the RteCV."),
                "<category>VALUE</category>", "<category>FUNCTION</category>");

        // The implementation data type at index 1 is flagged.
        assertFalse(checker.isValid(model.getImplementationDataTypes().get(1)));
    }

    @Test
    void exclusiveAreasChecksRejectEbFastLockInEveryArea() throws Exception {
        final String status = "SafetyRTE.Limitation.ExclusiveAreas.NoEbFastLock: EB fast lock mechanism for exclusive "
                + "areas is not supported by the RteCV.";
        // The replacement switches the existing area to EB_Fast_Lock and appends a second area,
        // EA2, with the same mechanism, so one status per area is expected and both areas are
        // flagged.
        final ImIntermediateModel model = assertViolation(ExclusiveAreasLimitationChecks::new, List.of(status, status),
                "All_Interrupt_Blocking</configuredDataConsistencyMechanism></exclusiveArea>",
                "EB_Fast_Lock</configuredDataConsistencyMechanism></exclusiveArea><exclusiveArea id=\"EA2\"><name>EA2"
                        + "</name><configuredDataConsistencyMechanism>EB_Fast_Lock</configuredDataConsistencyMechanism>"
                        + "</exclusiveArea>");

        assertFalse(checker.isValid(c1(model).getExclusiveAreas().get(0)));
        assertFalse(checker.isValid(c1(model).getExclusiveAreas().get(1)));
    }

    @Test
    void interRunnableVariablesChecksRejectAVariableReadFromAnUnmappedRunnable() throws Exception {
        // Dropping R1 from the task event mapping leaves the runnable that reads V mapped to no
        // task.
        final ImIntermediateModel model = assertViolation(InterRunnableVariablesLimitationChecks::new,
                List.of("SafetyRTE.Limitation.InterRunnableVariables.SingleTaskMapping: Inter-runnable variable C1/V "
                        + "is accessed from a runnable entity that is not mapped to one single task. This is not "
                        + "supported by the RteCV."),
                "<executableRef>R1</executableRef></taskEventMapping>", "</taskEventMapping>");

        assertFalse(checker.isValid(c1(model).getInterRunnableVariables().get(0)));
    }
}
