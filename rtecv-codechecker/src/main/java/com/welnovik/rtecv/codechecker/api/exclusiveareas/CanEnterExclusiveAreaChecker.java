/*
 * Checks that the generated code contains the expected enter and exit functions for each exclusive
 * area a software component instance or basic software module instance can enter. It renders
 * templates from a CanEnterExclusiveAreaContext and passes each output, with the file to check, to
 * performTestStep. run handles component instances first and then module instances, each under its
 * own lazily created test suite, which is started before and stopped after its loop. For each
 * instance, the areas from all its runnables or schedulables are collected once and filtered by
 * the limitation checker. Each remaining area gets its own test case, and every case that does not
 * pass adds a status to the status registry.
 */
package com.welnovik.rtecv.codechecker.api.exclusiveareas;

import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteEnterApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteEnterFunctionElisionTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteEnterFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteExitApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteExitFunctionElisionTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.RteExitFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.SchMEnterFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.exclusiveareas.generated.patterns.SchMExitFunctionTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImBswModuleInstance;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.exclusiveareas.ImExclusiveArea;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class CanEnterExclusiveAreaChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {
  /**
   * Version string given to both suites and to every test case this checker creates.
   */
  private static final String VERSION = "1";

  /**
   * ID format for software component test cases; the first placeholder takes the component type
   * name and the second the exclusive area name, as filled in by getTestCase.
   */
  private static final String RTE_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN = "SafetyRTE.VS.Check.EA.RteEnterExit::%s::%s";

  /**
   * ID format for module test cases; the first placeholder takes the module instance name, not a
   * type name.
   */
  private static final String SCHM_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN = "SafetyRTE.VS.Check.EA.SchMEnterExit::%s::%s";

  /**
   * Each template is created once for the class and reused for every area; it gets its input only
   * through the context passed to generate.
   */
  private static final RteEnterFunctionElisionTemplate TEMPLATE_RTE_ENTER_ELISION =
      new RteEnterFunctionElisionTemplate();

  private static final RteExitFunctionElisionTemplate TEMPLATE_RTE_EXIT_ELISION = new RteExitFunctionElisionTemplate();

  private static final RteEnterFunctionTemplate TEMPLATE_RTE_ENTER_IMPL = new RteEnterFunctionTemplate();

  private static final RteExitFunctionTemplate TEMPLATE_RTE_EXIT_IMPL = new RteExitFunctionTemplate();

  private static final RteEnterApiMappingTemplate TEMPLATE_RTE_ENTER_API_MAPPING = new RteEnterApiMappingTemplate();

  private static final RteExitApiMappingTemplate TEMPLATE_RTE_EXIT_API_MAPPING = new RteExitApiMappingTemplate();

  private static final SchMEnterFunctionTemplate TEMPLATE_SCHM_ENTER_IMPL = new SchMEnterFunctionTemplate();

  private static final SchMExitFunctionTemplate TEMPLATE_SCHM_EXIT_IMPL = new SchMExitFunctionTemplate();

  /**
   * Created on first use by getSwcTestSuite, so code should go through that getter, because this
   * field can still be null.
   */
  private TestSuite swcTestSuite;

  private TestSuite bswTestSuite;

  @Override
  protected TestSuite createTestSuite() {
    // No suite comes from here; this checker builds its two suites in getSwcTestSuite and
    // getBswTestSuite instead.
    return null;
  }

  @Override
  public void run() {
    // Component checks run before module checks, and each method starts and stops its own suite.
    checkSoftwareComponents();
    checkBasicSoftwareModules();
  }

  private void checkSoftwareComponents() {
    getSwcTestSuite().start();

    for (ImPartition imPartition : getModel().getImportedIntermediateModel().getPartitions()) {
      for (ImAtomicSwComponentInstance swci : imPartition.getAtomicSoftwareComponentInstances()) {
        // The LinkedHashSet drops duplicates when several runnables can enter the same area (by
        // equals) and keeps first-seen order, so each area gets one test case per component
        // instance.
        Set<ImExclusiveArea> canEnterExclusiveAreas = swci.getRunnables()
            .stream()
            .flatMap(r -> r.getCanEnterExclusiveAreas().stream())
            .filter(ea -> {
              // Areas the limitation checker rejects get no test case at all.
              return getLimitationChecker().isValid(ea);
            })
            .collect(Collectors.toCollection(LinkedHashSet::new));

        for (ImExclusiveArea ea : canEnterExclusiveAreas) {
          TestCase testCase = checkExclusiveArea(swci, ea);

          // Any status other than PASSED counts as a failure. One status is added per failed area,
          // so a component with two failing areas produces two entries with the same message.
          if (!testCase.getStatus().equals(TestStatus.PASSED)) {
            getStatusRegistry().addStatus(new TestCaseFailedCVOperationStatus(testCase, String.format(
                "One or more exclusive areas for software component %s could not be verified.", swci.getName())));
          }
        }
      }
    }

    getSwcTestSuite().stop();
  }

  private void checkBasicSoftwareModules() {
    getBswTestSuite().start();

    for (ImPartition imPartition : getModel().getImportedIntermediateModel().getPartitions()) {
      for (ImBswModuleInstance bswmi : imPartition.getBswModuleInstances()) {
        Set<ImExclusiveArea> canEnterExclusiveAreas = bswmi.getSchedulables()
            .stream()
            .flatMap(r -> r.getCanEnterExclusiveAreas().stream())
            .filter(ea -> {
              return getLimitationChecker().isValid(ea);
            })
            .collect(Collectors.toCollection(LinkedHashSet::new));

        for (ImExclusiveArea ea : canEnterExclusiveAreas) {
          TestCase testCase = checkExclusiveArea(bswmi, ea);

          if (!testCase.getStatus().equals(TestStatus.PASSED)) {
            // Unlike the component path, this is a plain CVOperationStatus at SEVERE level and is
            // not linked to the test case.
            getStatusRegistry().addStatus(new CVOperationStatus(String.format(
                "One or more exclusive areas for basic software module %s could not be verified.", bswmi.getName()),
                Level.SEVERE));
          }
        }
      }
    }

    getBswTestSuite().stop();
  }

  /**
   * Checks an exclusive area for a software component that appears in a can enter exclusive area set.
   *
   * @return test case associated to this check, never <tt>null</tt>
   */
  private TestCase checkExclusiveArea(ImAtomicSwComponentInstance swci, ImExclusiveArea ea) {
    // A new test case is built on every call, inside the software component suite.
    TestCase testCase = getTestCase(swci, ea);
    testCase.start();

    File componentHeaderFile = getSoftwareComponentHeaderFile(swci);
    File partitionCFile = getPartitionCFile(swci);
    CanEnterExclusiveAreaContext context = new CanEnterExclusiveAreaContext(swci, ea);
    // The step labels use the instance name, while the test case ID and title use the type name.
    String swcAndEa = swci.getName() + "/" + ea.getName();

    // With elision, only two steps run, both against the component header. Without it, four steps
    // run: the enter and exit API mappings in the header, then the enter and exit definitions in
    // the partition C file.
    if (isElisionEnabled(swci)) {
      performTestStep(new TestStep(testCase, "Rte_Enter with elision for " + swcAndEa,
          "Checking Rte_Enter with elision for " + swcAndEa), TEMPLATE_RTE_ENTER_ELISION.generate(context),
          componentHeaderFile);

      performTestStep(new TestStep(testCase, "Rte_Exit with elision for " + swcAndEa,
          "Checking Rte_Exit with elision for " + swcAndEa), TEMPLATE_RTE_EXIT_ELISION.generate(context),
          componentHeaderFile);
    } else {
      performTestStep(new TestStep(testCase, "Rte_Enter Api mapping for " + swcAndEa,
          "Checking Rte_Enter Api Mapping for " + swcAndEa), TEMPLATE_RTE_ENTER_API_MAPPING.generate(context),
          componentHeaderFile);

      performTestStep(new TestStep(testCase, "Rte_Exit Api mapping for " + swcAndEa,
          "Checking Rte_Exit Api Mapping for " + swcAndEa), TEMPLATE_RTE_EXIT_API_MAPPING.generate(context),
          componentHeaderFile);

      performTestStep(new TestStep(testCase, "Rte_Enter Api definition for " + swcAndEa,
          "Checking Rte_Enter Api definition for " + swcAndEa), TEMPLATE_RTE_ENTER_IMPL.generate(context), partitionCFile);

      performTestStep(new TestStep(testCase, "Rte_Exit Api definition for " + swcAndEa,
          "Checking Rte_Exit Api definition for " + swcAndEa), TEMPLATE_RTE_EXIT_IMPL.generate(context), partitionCFile);
    }

    testCase.stop();
    return testCase;
  }

  /**
   * Checks an exclusive area for a Basic Software Module (BSWM) that appears in a can enter exclusive area set.
   *
   * @return test case associated to this check, never <tt>null</tt>
   */
  private TestCase checkExclusiveArea(ImBswModuleInstance bswmi, ImExclusiveArea ea) {
    TestCase testCase = getTestCase(bswmi, ea);
    testCase.start();

    // Modules are checked only against the partition C file; there is no header step.
    File partitionCFile = getPartitionCFile(bswmi);
    CanEnterExclusiveAreaContext context = new CanEnterExclusiveAreaContext(bswmi, ea);
    String bswmiAndEa = bswmi.getName() + "/" + ea.getName();

    performTestStep(new TestStep(testCase, "SchM_Enter Api definition for " + bswmiAndEa,
        "Checking SchM_Enter Api definition for " + bswmiAndEa), TEMPLATE_SCHM_ENTER_IMPL.generate(context), partitionCFile);

    performTestStep(new TestStep(testCase, "SchM_Exit Api definition for " + bswmiAndEa,
        "Checking SchM_Exit Api definition for " + bswmiAndEa), TEMPLATE_SCHM_EXIT_IMPL.generate(context), partitionCFile);

    testCase.stop();
    return testCase;
  }

  private boolean isElisionEnabled(final ImAtomicSwComponentInstance swci) {
    boolean functionElision = getModel().getImportedIntermediateModel().isFunctionElision();
    boolean notObjectCode = !swci.isObjectCode();
    // Elision applies only when the model enables function elision and the instance is not object
    // code. For example, elision on with an object-code instance gives false, so the mapping and
    // definition steps run instead.
    return functionElision && notObjectCode;
  }

  /**
   * Returns the test case associated to the given software component and entered exclusive area.
   *
   * @param swci software component, never <tt>null</tt>
   * @param ea entered exclusive area, never <tt>null</tt>
   *
   * @return test case associated to the given software component and entered exclusive area, never <tt>null</tt>
   */
  private TestCase getTestCase(ImAtomicSwComponentInstance swci, ImExclusiveArea ea) {
    // The type name is used, so two instances of the same type entering the same area get
    // identical IDs and titles.
    String swciAndEa = swci.getTypeName() + "/" + ea.getName();

    String id = String.format(RTE_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN, swci.getTypeName(), ea.getName());
    String title = "Software component exclusive area Enter/Exit Function Check for " + swciAndEa;
    String text =
        "Verify the exclusive area Enter/Exit Functions for the software component " + swci.getTypeName() + ".";

    // The case belongs to the software component suite, which the getter creates if it does not
    // exist yet.
    TestCase test = new TestCase(getSwcTestSuite(), id, title,
        new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);

    // Both test case builders set the same two labels, so component and module cases share them.
    test.getLabels().put("feature", "Exclusive Area");
    test.getLabels().put("story", "Can Enter");
    return test;
  }

  /**
   * Returns the test case associated to the given Basic Software Module (BSWM) and entered exclusive area.
   *
   * @param bswmi Basic Software Module (BSWM), never <tt>null</tt>
   * @param ea entered exclusive area, never <tt>null</tt>
   *
   * @return test case associated to the given BSWM and entered exclusive area, never <tt>null</tt>
   */
  private TestCase getTestCase(ImBswModuleInstance bswmi, ImExclusiveArea ea) {
    // The module instance name is used throughout, so the ID differs per instance rather than per
    // type.
    String bswmiAndEa = bswmi.getName() + "/" + ea.getName();

    String id = String.format(SCHM_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN, bswmi.getName(), ea.getName());
    String title = "Basic software module ExclusiveArea Enter/Exit Function Checks for " + bswmiAndEa;
    String text = "Verify the ExclusiveArea Enter/Exit Functions for the basic software module " + bswmi.getName() + ".";

    TestCase test = new TestCase(getBswTestSuite(), id, title,
        new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);

    test.getLabels().put("feature", "Exclusive Area");
    test.getLabels().put("story", "Can Enter");
    return test;
  }

  private final TestSuite getSwcTestSuite() {
    // Lazy creation: the first call builds the suite in the test suite registry, and later calls
    // return the same object.
    if (swcTestSuite == null) {
      // This ID is the prefix of RTE_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN, so case IDs extend it;
      // for example, type MyType and area EA1 give
      // "SafetyRTE.VS.Check.EA.RteEnterExit::MyType::EA1".
      final String id = "SafetyRTE.VS.Check.EA.RteEnterExit";
      final String title = "Software component ExclusiveArea Enter/Exit Function Checks";
      final String text = "Verify software component ExclusiveArea Enter/Exit Functions.";

      swcTestSuite = new TestSuite(getTestSuiteRegistry(), id, title,
          new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
    }

    return swcTestSuite;
  }

  private final TestSuite getBswTestSuite() {
    if (bswTestSuite == null) {
      // This ID is the prefix of SCHM_EXCLUSIVE_AREA_CODE_ANALYSIS_PATTERN, which the module test
      // case IDs extend.
      final String id = "SafetyRTE.VS.Check.EA.SchMEnterExit";
      final String title = "Basic software module ExclusiveArea Enter/Exit Function Checks";
      final String text = "Verify basic software module ExclusiveArea Enter/Exit Functions.";

      bswTestSuite = new TestSuite(getTestSuiteRegistry(), id, title,
          new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
    }

    return bswTestSuite;
  }
}
