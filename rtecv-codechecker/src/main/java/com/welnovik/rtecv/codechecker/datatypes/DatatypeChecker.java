/*
 * Checks that the RTE-generated headers contain the expected C declarations for implementation
 * data types, and writes each result into one test case of a test suite. run() gathers the
 * candidate types from the imported intermediate model, renders an expected text pattern for each
 * one with the generated templates, and passes it with the target header to performTestStep.
 * Typedefs, data handle buffer types and component data structure sections are matched against the
 * RTE types header. RTE_SetAvailable/RTE_IsAvailable code for optional struct elements is matched
 * against each component type header, but only after the optional element layout of that struct
 * passes its own checks. Every failed step leaves the shared test case non-passed, and that adds
 * one failure status to the registry.
 */
package com.welnovik.rtecv.codechecker.datatypes;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComponentDataStructureDatatypeTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitComponentDataStructureContext;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.ArrayDatatypeTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.DataHandleBufferDatatypeTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.ElementArrayDatatypeTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.ElementPointerDeclarationTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.ElementStructUnionDatatypeTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.ElementTypeDeclarationTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.PointerDeclarationTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.RteIsAvailableMacroTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.RteSetAvailableMacroTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.StructUnionDatatypeTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.TypeDeclarationTemplate;
import com.welnovik.rtecv.codechecker.datatypes.generated.patterns.TypedefStatementTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;
import com.welnovik.rtecv.model.datatypes.ImplementationDataTypeCategory;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.DataTypes;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Checker to test if the implementation datatypes have been generated correctly.
 */
public class DatatypeChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {
    /**
     * Version string handed to both the test suite and the test case.
     */
    private static final String VERSION = "1";

    /**
     * Test step name for the check that every optional index fits into the availability bitfield.
     */
    private static final String INDEXACCESSRANGE = "IndexAccessRange";

    /**
     * Element name that a struct with optional elements must use for its bitfield; it is also used
     * as the step name.
     */
    private static final String AVAILABILITYBITFIELD = "availabilityBitfield";

    private static final String CONSECUTIVENESSOFELEMENTINDICES = "ConsecutivenessOfElementIndices";

    /**
     * Templates are stateless shared instances, so the static pattern helpers below and the
     * instance checks use the same ones.
     */
    private static final TypeDeclarationTemplate TYPEDECLARATIONTEMPLATE = new TypeDeclarationTemplate();
    private static final PointerDeclarationTemplate POINTERDECLARATIONTEMPLATE = new PointerDeclarationTemplate();
    private static final ArrayDatatypeTemplate ARRAYDATATYPETEMPLATE = new ArrayDatatypeTemplate();
    private static final StructUnionDatatypeTemplate STRUCTUNIONDATATYPETEMPLATE =
            new StructUnionDatatypeTemplate();
    private static final ElementTypeDeclarationTemplate ELEMENTTYPEDECLARATIONTEMPLATE =
            new ElementTypeDeclarationTemplate();
    private static final ElementPointerDeclarationTemplate ELEMENTPOINTERDECLARATIONTEMPLATE =
            new ElementPointerDeclarationTemplate();
    private static final ElementArrayDatatypeTemplate ELEMENTARRAYDATATYPETEMPLATE = new ElementArrayDatatypeTemplate();
    private static final ElementStructUnionDatatypeTemplate ELEMENTSTRUCTUNIONDATATYPETEMPLATE =
            new ElementStructUnionDatatypeTemplate();
    private static final TypedefStatementTemplate TYPEDEFSTATEMENTTEMPLATE = new TypedefStatementTemplate();
    private static final CodeFragmentComponentDataStructureDatatypeTemplate CODEFRAGMENTCOMPONENTDATASTRUCTUREDATATYPETEMPLATE =
            new CodeFragmentComponentDataStructureDatatypeTemplate();
    private static final DataHandleBufferDatatypeTemplate DATAHANDLEBUFFERDATATYPETEMPLATE =
            new DataHandleBufferDatatypeTemplate();
    private static final RteIsAvailableMacroTemplate RTEISAVAILABLETEMPLATE =
            new RteIsAvailableMacroTemplate();
    private static final RteSetAvailableMacroTemplate RTESETAVAILABLETEMPLATE =
            new RteSetAvailableMacroTemplate();

    @Override
    public void run() {
        // The suite is started and stopped even when nothing is checked, so it is always bracketed
        // in the report.
        this.getTestSuite().start();

        // Verify RTE emitted and used implementation data types
        Set<ImImplementationDataType> supportedTypes = this.getRteEmittedAndUsedTypes();
        // Verify data handle buffer implementation data types
        List<ImImplementationDataType> dhbImplementationDatatypes = this.getDHBImplementationDatatypes();
        // When the types header cannot be located, nothing at all is checked, including the
        // optional element checks.
        File typesHeaderFile = this.getRteTypesHeaderFile();

        // The test case is created only when there is at least one typedef or data handle buffer
        // type to verify, so a model with neither produces an empty suite.
        if ((supportedTypes.size() > 0 || dhbImplementationDatatypes.size() > 0)
                && typesHeaderFile != null) {
            TestCase testCase = this.getTestCase();
            testCase.start();

            // Implementation data types
            this.checkImplementationDatatypes(supportedTypes, typesHeaderFile, testCase);
            // Data handle buffer implementation data types
            this.checkDHBImplementationDatatypes(dhbImplementationDatatypes, typesHeaderFile, testCase);
            // Component data structure declaration and definition
            this.checkCDSDatatypes(typesHeaderFile, testCase);

            // The optional element checks go to the component type headers, not the RTE types
            // header, but they still report into the same test case.
            this.checkOptionalDatatypes(testCase);

            // Any failed step in any of the four checks leaves the case non-passed, and that
            // results in exactly one aggregated failure status.
            if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                this.getStatusRegistry().addStatus(new TestCaseFailedCVOperationStatus(testCase,
                        String.format("One or more data types could not be verified.")));
            }

            testCase.stop();
        }

        this.getTestSuite().stop();
    }

    /**
     * Collects typedefs emitted by the RTE that pass the region of interest filter, with one type
     * per name.
     */
    private Set<ImImplementationDataType> getRteEmittedAndUsedTypes() {
        // Keyed by name, so when two model entries share a name only the first one is kept; the
        // linked map keeps model order, which sets the order of the test steps.
        Map<String, ImImplementationDataType> supportedTypes = new LinkedHashMap<>();

        // collect all imported implementation types which are emitted by the Rte, typedefs and
        // within the region of
        // interest
        for (ImImplementationDataType dataType : this.getModel().getImportedIntermediateModel()
                .getImplementationDataTypes()) {

            // add only distinct datatypes ignore duplicates
            if (!supportedTypes.containsKey(dataType.getName())
                    // keep only Rte emitted types
                    && dataType.isRteEmitter()
                    // filter out non-typedefs
                    && dataType.isTypedef()
                    // use region of interest limitation checker
                    && this.getLimitationChecker().isValid(dataType)) {
                // The name check comes first, so a later duplicate is skipped even if the first
                // entry with that name was rejected by a later condition.
                supportedTypes.put(dataType.getName(), dataType);
            }
        }

        // The result is copied into a LinkedHashSet so that iteration order stays the same as the
        // order of first appearance in the model.
        return supportedTypes.values().stream()
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Collects the data types that need an Rte_DE_ data handle buffer typedef: the types of all
     * implicit reads, plus the types of implicit writes that meet both filters below.
     */
    private List<ImImplementationDataType> getDHBImplementationDatatypes() {
        List<ImAtomicSwComponentInstance> aswcs = this.getAswcs(this.getModel().getImportedIntermediateModel());

        // Every implicit read access point of every component in every partition is a candidate,
        // without further filtering.
        Stream<ImRVariableDataInstance> readAccesses = aswcs.stream().flatMap(
                aswc -> SenderReceiver.getImplicitDataReadAccessPoints(aswc).stream());

        // Get writes whose sender datatype differs from the receiver datatype and whose receiver data handle
        // buffer is not shared
        Stream<ImPVariableDataInstance> writeAccesses = aswcs.stream()
                .flatMap(aswc -> SenderReceiver.getImplicitDataWriteAccessPoints(aswc).stream())
                .filter(this::isDifferentSenderDataType)
                .filter(pvdi -> !this.isReceiverDataHandleBufferShared(pvdi));

        // Reads come before writes; distinct() keeps the first occurrence by equals, so a type
        // that is both read and written appears once, at its read position.
        return Stream.concat(readAccesses, writeAccesses)
                .filter(vdi -> this.getLimitationChecker().isValid(vdi))
                .map(vdi -> vdi.getDataType())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Compares the sender type only with the type of the first connected receiver; with no
     * connected receiver the receiver type is null, so any non-null sender type counts as
     * different.
     */
    private boolean isDifferentSenderDataType(ImPVariableDataInstance pvdi) {
        ImImplementationDataType senderType = pvdi.getDataType();
        ImImplementationDataType receiverType = pvdi.getConnectedVariableDataInstances().stream()
                .map(rvdi -> rvdi.getDataType()).findFirst().orElse(null);
        return !Objects.equals(senderType, receiverType);
    }

    /**
     * All three conditions must hold: at least one connected receiver has implicit runnables, the
     * write is not inter-core, and the write has no interruptible implicit accesses; if any
     * condition fails the buffer is treated as not shared.
     */
    public boolean isReceiverDataHandleBufferShared(ImPVariableDataInstance pvdi) {
        return pvdi.getConnectedVariableDataInstances().stream()
                .anyMatch(vdi -> (!vdi.getImplicitRunnables().isEmpty()))
                && !ImVariableDataInstanceInfo.isInterCore(this.getModel().getImportedIntermediateModel(), pvdi)
                && !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi));
    }

    /**
     * Emits one step per supported type, comparing the rendered typedef statement with the types
     * header.
     */
    private void checkImplementationDatatypes(Set<ImImplementationDataType> supportedDataTypes, File typesHeaderFile,
            TestCase testCase) {
        // generate and verify implementation data types
        for (ImImplementationDataType datatype : supportedDataTypes) {
            performTestStep(new TestStep(testCase, "Implementation data type " + datatype.getName()),
                    TYPEDEFSTATEMENTTEMPLATE.generate(datatype), typesHeaderFile);
        }
    }

    /**
     * Step title template; the first placeholder becomes "Set" or "Is", giving RTE_SetAvailable or
     * RTE_IsAvailable in the title.
     */
    private void checkOptionalDatatypes(TestCase testCase) {
        final String teststep = "RTE_%sAvailable implementation for optional element %s of datatype %s";

        // for all ASWCs
        for (ImAtomicSwComponentInstance aswc : this.getAswcs(this.getModel().getImportedIntermediateModel())) {

            // Every optional element of this component's structs is checked against this one
            // component type header.
            File swcTypeHeaderFile = this.getSoftwareComponentTypeHeaderFile(aswc);

            // for all used struct datatypes
            for (ImStructUnionImplementationDataType structure : getAllUsedStructDataTypes(aswc)) {
                // if struct has an optional element
                if (hasOptionals(structure)
                        // check if the struct has a valid configuration
                        && checkOptionalStructElementConfiguration(structure, testCase)) {

                    // for all elements of struct
                    for (ImSubElement element : structure.getElementsArray()) {
                        // excluding all non-optional elements
                        if (element.isOptional()) {
                            // The context maps the optional index to a bitfield byte and a bit
                            // inside that byte, e.g. index 11 gives byte 11 / 8 = 1 and bit 11 % 8
                            // = 3.
                            OptionalElementContext context = new OptionalElementContext(structure, element);

                            // Set and Is are separate steps, so the report shows which of the two
                            // macros did not match.
                            this.performTestStep(
                                    new TestStep(testCase, String.format(teststep, "Set", element.getName(),
                                            structure.getName())),
                                    RTESETAVAILABLETEMPLATE.generate(context), swcTypeHeaderFile);

                            this.performTestStep(
                                    new TestStep(testCase,
                                            String.format(teststep, "Is", element.getName(), structure.getName())),
                                    RTEISAVAILABLETEMPLATE.generate(context), swcTypeHeaderFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the named structs reachable from the types the component uses; the set removes
     * structs reached through several used types.
     */
    private Collection<ImStructUnionImplementationDataType> getAllUsedStructDataTypes(
            ImAtomicSwComponentInstance aswc) {
        Collection<ImStructUnionImplementationDataType> allStructDataTypes = new LinkedHashSet<>();
        // The same struct may be reached from several used types; the LinkedHashSet keeps it once,
        // at its first position.
        for (ImImplementationDataType dataType : DataTypes.getUsedImplementationDataTypes(aswc)) {
            allStructDataTypes.addAll(this.getAllDefinedStructDataTypes(dataType));
        }

        return allStructDataTypes;
    }

    /**
     * Recursive descent through struct elements; it returns an empty set for any type that is not
     * a named struct.
     */
    private Collection<ImStructUnionImplementationDataType> getAllDefinedStructDataTypes(
            ImImplementationDataType dataType) {
        Collection<ImStructUnionImplementationDataType> allStructDataTypes = new LinkedHashSet<>();

        // check if data type is a struct and not anonymous
        if (dataType instanceof ImStructUnionImplementationDataType
                && !dataType.isAnonymousImplementationDataType()) {
            ImStructUnionImplementationDataType structType = (ImStructUnionImplementationDataType) dataType;

            // check inner elements
            for (ImSubElement element : structType.getElementsArray()) {
                // Inner structs are added before the enclosing one, so nested types come first in
                // the order of the steps.
                allStructDataTypes.addAll(this.getAllDefinedStructDataTypes(element.getElementType()));
            }

            // add this datatype
            allStructDataTypes.add(structType);
        }

        return allStructDataTypes;
    }

    /**
     * One step per buffer type; the title uses the Rte_DE_ prefix followed by the plain type name.
     */
    private void checkDHBImplementationDatatypes(List<ImImplementationDataType> dhbImplementationDatatypes,
            File typesHeaderFile, TestCase testCase) {
        // generate and verify data handle buffer implementation data types
        for (ImImplementationDataType datatype : dhbImplementationDatatypes) {
            performTestStep(
                    new TestStep(testCase, "Data handle buffer implementation data type Rte_DE_" + datatype.getName()),
                    DATAHANDLEBUFFERDATATYPETEMPLATE.generate(datatype), typesHeaderFile);
        }
    }

    /**
     * Checks the data handle section of the component data structure type in the types header.
     */
    private void checkCDSDatatypes(File typesHeaderFile, TestCase testCase) {
        ImIntermediateModel model = this.getModel().getImportedIntermediateModel();
        List<ImAtomicSwComponentInstance> aswcs = this.getAswcs(model);

        // A component needs a CDS entry and at least one implicit read or write; if either is
        // missing it gets no step.
        for (ImAtomicSwComponentInstance aswc : aswcs) {
            // verify the CDS datatype of ASWCs which need a CDS entry and have implicit accesses
            if (SenderReceiver.isCdsEntryRequired(model, aswc)
                    && (!SenderReceiver.getImplicitDataReadAccessPoints(aswc).isEmpty() ||
                            !SenderReceiver.getImplicitDataWriteAccessPoints(aswc).isEmpty())) {
                ImplicitComponentDataStructureContext context =
                        new ImplicitComponentDataStructureContext(
                                this.getModel().getImportedIntermediateModel(), aswc);

                // The expected pattern is rendered from the whole model together with the
                // component, so the content of the section depends on the connections in the
                // model.
                final String pattern = CODEFRAGMENTCOMPONENTDATASTRUCTUREDATATYPETEMPLATE.generate(context);

                performTestStep(
                        new TestStep(testCase,
                                "Data handle section in the component data structure data type for Rte_DE_"
                                        + aswc.getTypeName()),
                        pattern, typesHeaderFile);
            }
        }
    }

    /**
     * Flattens components over all partitions in partition order, so a component instance found in
     * two partitions would appear twice.
     */
    private List<ImAtomicSwComponentInstance> getAswcs(ImIntermediateModel model) {
        return model.getPartitions().stream()
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .collect(Collectors.toList());
    }

    /**
     * Gets the type specific datatype pattern.
     *
     * @param datatype the datatype.
     * @return the datatype pattern.
     */
    public static final String getTypePattern(ImImplementationDataType datatype) {
        // The TYPE_REFERENCE category is tested first, so a reference is rendered as a plain type
        // declaration whatever its concrete class is.
        if (ImplementationDataTypeCategory.TYPE_REFERENCE.equals(datatype.getCategory())) {
            return TYPEDECLARATIONTEMPLATE.generate(datatype);
        } else if (datatype instanceof ImPrimitiveImplementationDataType) {
            return TYPEDECLARATIONTEMPLATE.generate(datatype);
        } else if (datatype instanceof ImPointerImplementationDataType) {
            return POINTERDECLARATIONTEMPLATE.generate(datatype);
        } else if (datatype instanceof ImArrayImplementationDataType) {
            return ARRAYDATATYPETEMPLATE.generate(datatype);
        } else if (datatype instanceof ImStructUnionImplementationDataType) {
            return STRUCTUNIONDATATYPETEMPLATE.generate(datatype);
        }

        // Any other category falls back to an empty pattern.
        return "";
    }

    /**
     * Gets the composite element datatype pattern.
     *
     * @param element the element.
     * @return the datatype pattern.
     */
    public static String getCompositeElementDeclaration(ImSubElement element) {
        // Same order of dispatch as getTypePattern, but applied to the element's type; an element
        // that is a type reference always takes the plain declaration template.
        if (element.isTypeReference()) {
            return ELEMENTTYPEDECLARATIONTEMPLATE.generate(element);
        } else if (element.getElementType() instanceof ImPrimitiveImplementationDataType) {
            return ELEMENTTYPEDECLARATIONTEMPLATE.generate(element);
        } else if (element.getElementType() instanceof ImPointerImplementationDataType) {
            return ELEMENTPOINTERDECLARATIONTEMPLATE.generate(element);
        } else if (element.getElementType() instanceof ImArrayImplementationDataType) {
            return ELEMENTARRAYDATATYPETEMPLATE.generate(element);
        } else if (element.getElementType() instanceof ImStructUnionImplementationDataType) {
            return ELEMENTSTRUCTUNIONDATATYPETEMPLATE.generate(element);
        }

        // Unlike getTypePattern, an unmatched element type yields null rather than an empty
        // string.
        return null;
    }

    @Override
    protected TestSuite createTestSuite() {
        // The suite and the test case share this id.
        String id = "SafetyRTE.VS.Check.DataTypes";
        String title = "Implementation Datatypes Checks";

        String text = "Verify that for each implementation data type that it has been correctly generated.";

        return new TestSuite(this.getTestSuiteRegistry(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
    }

    private TestCase getTestCase() {
        String id = "SafetyRTE.VS.Check.DataTypes";
        String title =
                "Definitions for the implementation data types that shall be defined by the Rte.";

        String text = "Verify that the data types declarations match the generated patterns.";

        TestCase test = new TestCase(this.getTestSuite(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
        // Labels group the case under a feature and a story in the report.
        test.getLabels().put("feature", "Implementation Datatypes");
        test.getLabels().put("story", "Implementation Datatypes");

        return test;
    }

    /**
     * True when at least one element is optional; an empty element list gives false.
     */
    private static boolean hasOptionals(ImStructUnionImplementationDataType structure) {
        return structure.getElementsArray().stream()
                .anyMatch(element -> element.isOptional());
    }

    /**
     * Optional element struct section checks.
     *
     * @param structure the structure.
     * @param testCase the respective test-case.
     * @return True if config is valid.
     */
    public boolean checkOptionalStructElementConfiguration(ImStructUnionImplementationDataType structure,
            TestCase testCase) {
        // Parent step for three sub-checks; it reports PASSED only if the sub-steps leave it
        // passing.
        TestStep testStep = new TestStep(testCase, "Checking the configuration of the optional structure elements");
        testStep.start();
        // Check optional elements implementation data
        ImSubElement aBF = checkAvailabilityBitfield(structure, testStep);
        // All three checks run even after an earlier one fails, so every problem gets its own
        // logged status.
        checkConsecutivenessOfElementIndices(structure.getElementsArray(), testStep);
        // Needs at least one optional element, because the maximum index is read with getAsInt;
        // checkOptionalDatatypes makes sure of this by calling hasOptionals first.
        checkIndexAccessRange(structure.getElementsArray(), aBF, testStep);

        testStep.stop();

        // Add OperationStatus
        if (Objects.equals(TestStatus.PASSED, testStep.getStatus())) {
            // The valid-config status is logged once per struct that passes; when this returns
            // false, the caller skips the macro checks for that struct.
            this.getStatusRegistry().addStatus(RteCVOperationStatus.OSE_CONFIG_VALID_LOG_MSG());
            return true;
        }

        return false;
    }

    private ImSubElement checkAvailabilityBitfield(ImStructUnionImplementationDataType structure,
            TestStep parentTestStep) {
        TestStep testStep = new TestStep(parentTestStep,
                AVAILABILITYBITFIELD, "Checking the availabilityBitfield");
        testStep.start();
        ImSubElement myABF = null;
        // A match must be named availabilityBitfield, be mandatory, and be an array with exactly
        // one dimension; a two-dimensional array or an optional element with that name does not
        // count.
        List<ImSubElement> abfList = structure.getElementsArray().stream()
                .filter(element -> element.getName().equals(AVAILABILITYBITFIELD))
                .filter(element -> !element.isOptional())
                .filter(element -> element.getElementType() instanceof ImArrayImplementationDataType)
                .filter(element -> ((ImArrayImplementationDataType) element.getElementType())
                        .getDimensionsArray().size() == 1)
                .collect(Collectors.toList());
        // Zero matches and two or more matches both fail, and in both cases null is returned.
        if (abfList.size() == 1) {
            myABF = abfList.get(0);
            testStep.setStatus(TestStatus.PASSED);
        } else {
            testStep.setStatus(TestStatus.FAILED);
            this.getStatusRegistry().addStatus(RteCVOperationStatus
                    .OSE_NOK_FORMAT_ABF_LOG_MSG(testStep.getTestCase().getName()));
        }
        testStep.stop();
        return myABF;
    }

    /**
     * Optional elements in declaration order must carry indices 0, 1, 2 and so on; mandatory
     * elements are skipped and do not advance the counter.
     */
    private void checkConsecutivenessOfElementIndices(List<ImSubElement> members, TestStep parentTestStep) {
        TestStep testStep = new TestStep(parentTestStep,
                CONSECUTIVENESSOFELEMENTINDICES, "Checking if the element indices are consecutive");
        testStep.start();
        int idx = 0;
        for (ImSubElement element : members) {
            if (!element.isOptional()) {
                continue;
            }

            // For example, optional indices 0, 1, 3 fail at the third optional element, since the
            // expected index is 2; indices 1, 2 fail at once, since numbering must start at 0.
            if (idx != element.getOptionalElementIndex()) {
                testStep.setStatus(TestStatus.FAILED);
                this.getStatusRegistry().addStatus(RteCVOperationStatus
                        .OSE_NOK_CONSEC_ORDER_ELEM_INDICES_LOG_MSG(testStep.getTestCase().getName()));
                // Stops at the first gap, so only one status is logged per struct.
                break;
            }
            ++idx;
        }
        // PASSED is set only when no mismatch marked the step FAILED, and that includes a list
        // with no optional elements.
        if (!Objects.equals(TestStatus.FAILED, testStep.getStatus())) {
            testStep.setStatus(TestStatus.PASSED);
        }
        testStep.stop();
    }

    private void checkIndexAccessRange(List<ImSubElement> members, ImSubElement aBF, TestStep parentTestStep) {
        TestStep testStep = new TestStep(parentTestStep,
                INDEXACCESSRANGE, "Checking the index access range");
        testStep.start();

        // Highest optional index among all optional elements, whatever their order.
        int maxElementIndex = members.stream().filter(element -> element.isOptional())
                .mapToInt(element -> element.getOptionalElementIndex())
                .max()
                .getAsInt();
        if (Objects.nonNull(aBF)) {
            // The array's only dimension is taken as the byte count of the bitfield.
            long sizeOfAvailabilityBitfield = ((ImArrayImplementationDataType) aBF.getElementType())
                    .getDimensionsArray().get(0);
            // Each byte holds eight flags, so the highest index must fall into an existing byte;
            // for example, index 15 needs byte 1 and passes with size 2, while index 16 needs byte
            // 2 and fails.
            if ((maxElementIndex / Byte.SIZE) < sizeOfAvailabilityBitfield) {
                testStep.setStatus(TestStatus.PASSED);
            }
        }
        // Every case that does not reach PASSED becomes FAILED with a logged status, including a
        // struct without a valid bitfield.
        if (!Objects.equals(TestStatus.PASSED, testStep.getStatus())) {
            testStep.setStatus(TestStatus.FAILED);
            this.getStatusRegistry().addStatus(RteCVOperationStatus
                    .OSE_NOK_INDEX_ACCESS_ABF_LOG_MSG(testStep.getTestCase().getName()));
        }
        testStep.stop();
    }
}
