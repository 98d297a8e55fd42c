/*
 * Checks, for each atomic software component of every partition, that the Rte_IsAvailable_ and
 * Rte_SetAvailable_ macros found in its type header match the macros its optional struct elements
 * require. run visits the components one by one. For each, it builds the expected names from the
 * named struct and union types the component uses, collected recursively through their element
 * types, and takes the generated macros from the introspection model. Each generated macro becomes
 * a passed or failed test step, and each expected name with no generated macro becomes a failed
 * step. Every outcome is also recorded in the status registry, and the suite's start and stop
 * bracket all components.
 */
package com.welnovik.rtecv.introspection.datatypes;

import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.introspection.operationstatus.IntrospectionOperationStatus;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;
import com.welnovik.rtecv.model.util.DataTypes;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IAstBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The {@link DataTypesIntrospectionChecker} class checks that the optional struct element macros
 * generated for each software component match its implementation data types.
 *
 */
public class DataTypesIntrospectionChecker extends AbstractStaticCodeVerifier implements IAstBasedCodeVerifier {

  /**
   * Suite name, also used as the prefix of every test case name built below.
   */
  private static final String TEST_SUITE_NAME = "SafetyRTE.VS.Check.DataTypeIntrospection";
  /**
   * Value of the "feature" label put on each test case.
   */
  private static final String FEATURE_DATA_TYPES = "Implementation data types";

  @Override
  public void run() throws Exception {
    // Start the test suite
    getTestSuite().start();

    // iterate over all atomic software components of all partitions
    for (ImAtomicSwComponentInstance aswc : getAtomicSoftwareComponents()) {
      checkOptionalStructElementMacros(aswc);
    }
    // stop the test suite
    getTestSuite().stop();
  }

  private void checkOptionalStructElementMacros(ImAtomicSwComponentInstance swc) {
    Collection<String> expectedMacros = getExpectedOptionalStructElementMacros(swc);
    Collection<FunctionStyleMacro> generatedMacros = getGeneratedOptionalStructElementMacros(swc);

    // A component with no optional struct elements and no matching macros gets no test case, so it
    // leaves nothing in the report.
    if (!expectedMacros.isEmpty() || !generatedMacros.isEmpty()) {
      // Create test case
      TestCase testCase = createTestCaseOptionalStructElementMacros(swc);
      testCase.start();

      // Steps exist per generated macro. A generated macro passes when its name is in the
      // expected set, and an expected name with no generated macro produces a failing step.
      for (FunctionStyleMacro macro : generatedMacros) {

        // Create test step
        TestStep testStep = createTestStepForMacro(testCase, macro, swc);
        testStep.start();

        // The match is by exact name only, so a macro with the right prefix that names a struct or
        // element this component does not use fails here.
        if (expectedMacros.contains(macro.getName())) {
          // Add operation status for testing
          getStatusRegistry().addStatus(
              IntrospectionOperationStatus.OPT_STRUCT_ELEM_SUCCESS_LOG_MSG(macro.toString(), swc.toString()));

          // Set up test step.
          testStep.setStatus(TestStatus.PASSED);
        } else {
          // Add operation status for testing
          getStatusRegistry().addStatus(
              IntrospectionOperationStatus.OPT_STRUCT_ELEM_FAILING_LOG_MSG(macro.toString(), swc.toString()));

          // Set up test step.
          testStep.setStatus(TestStatus.FAILED);
        }
        // Allocate the coverage
        allocateCoverage(macro, testStep);
        testStep.stop();
      }
      // Names go into a set so the pass below can look up each expected name; the expected names
      // stay in a list, so the contains call above scans it.
      Collection<String> generatedNames = generatedMacros.stream()
          .map(FunctionStyleMacro::getName)
          .collect(Collectors.toSet());
      for (String expectedMacro : expectedMacros) {
        if (!generatedNames.contains(expectedMacro)) {
          // A missing name has no macro object, so the step is named after the expected string and
          // gets no coverage allocation.
          TestStep testStep = new TestStep(testCase, expectedMacro,
              String.format("Checking that %s is generated for software component %s.", expectedMacro, swc.toString()));
          testStep.start();
          getStatusRegistry().addStatus(
              IntrospectionOperationStatus.OPT_STRUCT_ELEM_MISSING_LOG_MSG(expectedMacro, swc.toString()));
          testStep.setStatus(TestStatus.FAILED);
          testStep.stop();
        }
      }
      // The case stops only after both passes, so the missing-macro steps belong to the same case.
      testCase.stop();
    }
  }

  /**
   * Matches the file by its last path element only, comparing getName() of the header with each
   * macro's recorded file name. Objects.equals also accepts a macro whose file name is null.
   */
  private Collection<FunctionStyleMacro> getGeneratedOptionalStructElementMacros(ImAtomicSwComponentInstance aswc) {
    File swcTypeHeaderFile = getSoftwareComponentTypeHeaderFile(aswc);

    return getModel().getIntrospectionModel().getMacros().values().stream()
        .filter(macro -> Objects.equals(macro.getFileName(), swcTypeHeaderFile.getName()))
        .filter(macro -> macro.getName().startsWith("Rte_IsAvailable_") || macro.getName().startsWith("Rte_SetAvailable_"))
        .collect(Collectors.toList());
  }

  /**
   * For a struct named Point with an optional element z, this adds Rte_IsAvailable_Point_z and
   * Rte_SetAvailable_Point_z. Elements that are not optional add nothing, and a component without
   * optional elements gets an empty list.
   */
  private Collection<String> getExpectedOptionalStructElementMacros(ImAtomicSwComponentInstance aswc) {
    Collection<String> expectedMacros = new ArrayList<>();
    // Find all used structs in the SWC
    for (ImStructUnionImplementationDataType idt : getAllUsedStructDataTypes(aswc)) {
      for (ImSubElement element : idt.getElementsArray()) {
        if (element.isOptional()) {
          expectedMacros.add(String.format("Rte_IsAvailable_%s_%s", idt.getName(), element.getName()));
          expectedMacros.add(String.format("Rte_SetAvailable_%s_%s", idt.getName(), element.getName()));
        }
      }
    }

    return expectedMacros;
  }

  /**
   * The LinkedHashSet keeps a struct reached through several used types only once, in first-seen
   * order, so its macros are expected once.
   */
  private Collection<ImStructUnionImplementationDataType> getAllUsedStructDataTypes(ImAtomicSwComponentInstance aswc) {
    Collection<ImStructUnionImplementationDataType> allStructDataTypes = new LinkedHashSet<>();

    for (ImImplementationDataType dataType : DataTypes.getUsedImplementationDataTypes(aswc)) {
      allStructDataTypes.addAll(getAllDefinedStructDataTypes(dataType));
    }

    return allStructDataTypes;
  }

  /**
   * Recurses into element types before adding the struct itself, so nested structs come before
   * their container. Only non-anonymous struct or union types are collected; any other type,
   * including an anonymous struct, returns an empty set, and its elements are not visited.
   */
  private Collection<ImStructUnionImplementationDataType> getAllDefinedStructDataTypes(ImImplementationDataType dataType) {
    Collection<ImStructUnionImplementationDataType> allStructDataTypes = new LinkedHashSet<>();
    if (dataType instanceof ImStructUnionImplementationDataType && !dataType.isAnonymousImplementationDataType()) {
      ImStructUnionImplementationDataType structType = (ImStructUnionImplementationDataType) dataType;
      for (ImSubElement element : structType.getElementsArray()) {
        allStructDataTypes.addAll(getAllDefinedStructDataTypes(element.getElementType()));
      }

      allStructDataTypes.add(structType);
    }

    return allStructDataTypes;
  }

  /**
   * Flattens the components of all partitions into one list, in partition order.
   */
  private Collection<ImAtomicSwComponentInstance> getAtomicSoftwareComponents() {
    return getModel().getImportedIntermediateModel()
        .getPartitions()
        .stream()
        .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
        .collect(Collectors.toList());
  }

  private TestStep createTestStepForMacro(TestCase testCase, FunctionStyleMacro macro, ImAtomicSwComponentInstance aswc) {
    return new TestStep(testCase, macro.getName(),
        String.format("Checking that %s is used by software component %s.", macro.getName(), aswc.toString()));
  }

  /**
   * The name reads
   * SafetyRTE.VS.Check.DataTypeIntrospection::OptionalStructElementMacros:<component name>, so it
   * differs per component.
   */
  private TestCase createTestCaseOptionalStructElementMacros(ImAtomicSwComponentInstance aswc) {
    TestCase test = new TestCase(getTestSuite(),
        String.format("%s::%s:%s", TEST_SUITE_NAME, "OptionalStructElementMacros", aswc.getName()),
        String.format("Verify the optional struct element macros"),
        new TestDescription(TestDescription.DescriptionType.HTML)
            .appendln("Verification of the optional struct element macros."),
        "1.0");

    // These labels group the case by feature and story in the report.
    test.getLabels().put("feature", FEATURE_DATA_TYPES);
    test.getLabels().put("story", "optional struct element macros");

    return test;
  }

  /**
   * Creates the test suite of this checker.
   *
   * @return test suite
   */
  @Override
  protected TestSuite createTestSuite() {
    return new TestSuite(getTestSuiteRegistry(), TEST_SUITE_NAME, "Data Types Introspection Checker",
        new TestDescription(TestDescription.DescriptionType.HTML)
            .appendln("Verification of the implementation data types"),
        "1.0");
  }
}
