/*
 * Verifies, for each software component type, that every application error reachable from that
 * type's ports has a match in the generated code. run collects the distinct component type names
 * across all partitions and gathers the distinct application errors of each type. For each type
 * that has some, it builds one test case with one step per error, pairing template text generated
 * from an ApplicationErrorContext with the type's component header file. Every test case is
 * attached to getTestSuite() and runs between the suite's start and stop calls. A case that does
 * not pass adds a failure status to the registry.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns.ApplicationErrorTemplate;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.clientserver.ImApplicationError;
import com.welnovik.rtecv.operationstatus.TestCaseFailedCVOperationStatus;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestDescription.DescriptionType;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Checks user specified application errors
 */
public class ApplicationErrorChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {
	/**
	 * Version string passed to the suite and to every test case this checker creates.
	 */
	private static final String VERSION = "1";
	/**
	 * One template instance serves all steps; each application error gets its own fresh context.
	 */
	private static final ApplicationErrorTemplate APPLICATIONERRORTEMPLATE = new ApplicationErrorTemplate();

	@Override
	public void run() {
		getTestSuite().start();

		// Each type is visited once even if several instances of it exist, because
		// getSoftwareComponentTypes removes duplicates; e.g. two instances of type A yield one
		// test case for A.
		for (String swct : getSoftwareComponentTypes()) {
			List<ImApplicationError> applicationErrors = getApplicationErrors(swct);
			// Types without application errors get no test case, so they neither pass nor fail.
			if (!applicationErrors.isEmpty()) {
				TestCase testCase = checkApplicationErrors(swct, applicationErrors);
				// Any status other than PASSED is reported, not only FAILED.
				if (!testCase.getStatus().equals(TestStatus.PASSED)) {
					getStatusRegistry().addStatus(new TestCaseFailedCVOperationStatus(testCase, "One or more ApplicationErrors could not be verified."));
				}
			}
		}

		getTestSuite().stop();
	}

	private List<String> getSoftwareComponentTypes() {
		// distinct keeps first-seen order, so types, and their test cases, follow partition order
		// and instance order.
		return getModel().getImportedIntermediateModel().getPartitions().stream().flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
				.map(ImSwComponentInstance::getTypeName).distinct().collect(Collectors.toList());
	}

	private TestCase checkApplicationErrors(String swct, List<ImApplicationError> applicationErrors) {
		final TestCase testCase = getTestCase(swct);
		testCase.start();

		// When no header file is found, the loop is skipped and the test case stops with no steps.
		File componentHeaderFile = getSoftwareComponentHeaderFile(swct);
		if (componentHeaderFile != null) {
			for (ImApplicationError applicationError : applicationErrors) {
				// The step title names the error and the port of the operation that references it.
				TestStep step = new TestStep(testCase, String.format("The definition of the ApplicationError %s used by port %s", applicationError.toString(),
						applicationError.getOperationInstance().getPortInstance().toString()));
				performTestStep(step, APPLICATIONERRORTEMPLATE.generate(new ApplicationErrorContext(applicationError)), componentHeaderFile);
			}
		}

		testCase.stop();
		return testCase;
	}

	private List<ImApplicationError> getApplicationErrors(String swct) {
		// Errors are gathered from every instance of the type, and distinct drops an error already
		// reached through another instance, port or operation, so each is checked once.
		return getModel().getImportedIntermediateModel().getPartitions().stream() // all partitions
				.flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
				.filter(swci -> swci.getTypeName().equals(swct)) // filter by component type
				.flatMap(swci -> swci.getPorts().stream()) // get all ports
				.flatMap(p -> p.getOperationInstances().stream()) // get all operations
				.flatMap(o -> o.getApplicationErrors().stream()) // get all application errors
				.distinct()
				.collect(Collectors.toList());
	}

	@Override
	protected TestSuite createTestSuite() {
		// Suite id; each per-type test case id extends it with "::" and the type name.
		final String id = "SafetyRTE.VS.Check.ClientServer.ApplicationErrors";
		final String title = "Client/Server Application Error Checks";
		final String text = "Verify that for each ApplicationError that is referenced by a client server operation which is used by an "
				+ "application software component, the Rte generates the associated macro definition.";
		return new TestSuite(getTestSuiteRegistry(), id, title, new TestDescription(DescriptionType.HTML).appendln(text), VERSION);
	}

	private TestCase getTestCase(final String swct) {
		// E.g. type SwcA gives id SafetyRTE.VS.Check.ClientServer.ApplicationErrors::SwcA; type
		// names arrive deduplicated, so each id is made once per run.
		final String id = "SafetyRTE.VS.Check.ClientServer.ApplicationErrors::" + swct;
		final String title = "ApplicationError definitions for " + swct;
		final String text = "Verify the ApplicationError defines for the software component type " + swct;
		final TestCase test = new TestCase(getTestSuite(), id, title, new TestDescription(DescriptionType.HTML).appendln(text), VERSION);
		test.getLabels().put("feature", "Client Server Communication");
		test.getLabels().put("story", "Application Errors");
		return test;
	}

}
