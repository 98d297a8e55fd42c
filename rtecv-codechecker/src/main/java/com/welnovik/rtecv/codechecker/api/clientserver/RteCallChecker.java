/*
 * Checks the synchronous client calls made by each atomic software component instance. For each
 * instance with valid synchronous server call points, run builds a test case. checkRteCalls first
 * adds a connection step per required operation, failing it and registering a severe status when
 * no provided operation is connected. Otherwise it picks one of two expectations. If isElided
 * holds, only an elision-style API mapping is checked in the component header file; if not, a
 * plain API mapping in the header and a call-function definition in the partition C file are both
 * checked. Each expected text comes from a template fed by one RteCallApiContext.
 */
package com.welnovik.rtecv.codechecker.api.clientserver;

import com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns.RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate;
import com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns.RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate;
import com.welnovik.rtecv.codechecker.api.clientserver.generated.patterns.RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImProvidedPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.clientserver.ImROperationInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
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
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class RteCallChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {

    /**
     * Version string shared by the suite and every per-instance test case.
     */
    private static final String VERSION = "1";
    /**
     * Three shared templates: the elision mapping template is used on its own, the other two
     * always together.
     */
    private static final RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate TEMPLATE_API_MAPPING = new RteCallApiMappingSynchronousIntraEcuIntraPartitionTemplate();
    private static final RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate TEMPLATE_API_MAPPING_FUNCTION_ELISION = new RteCallApiMappingSynchronousIntraEcuIntraPartitionFunctionElisionTemplate();
    private static final RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate TEMPLATE_FUNCTION_IMPL = new RteCallFunctionSynchronousIntraEcuIntraPartitionTemplate();

    @Override
    public void run() {
        getTestSuite().start();

        for (final ImPartition p : getModel().getImportedIntermediateModel().getPartitions()) {
            for (final ImAtomicSwComponentInstance swci : p.getAtomicSoftwareComponentInstances()) {
                // Ordered set, so a required operation reached from several call points is checked
                // once, in first-seen order.
                final Set<ImROperationInstance> rois = getROperationInstances(swci);
                // Instances without valid synchronous calls get no test case and no status.
                if (!rois.isEmpty()) {
                    final TestCase testCase = checkRteCalls(swci, rois);

                    // Any status other than PASSED is reported, naming the instance.
                    if (!testCase.getStatus().equals(TestStatus.PASSED)) {
                        getStatusRegistry().addStatus(
                                new TestCaseFailedCVOperationStatus(testCase,
                                        String.format(
                                                "One or more Rte_Calls for software component %s could not be verified.",
                                                swci.getName())));
                    }
                }
            }
        }

        getTestSuite().stop();
    }

    private TestCase checkRteCalls(final ImAtomicSwComponentInstance swci,
            Set<ImROperationInstance> rois) {
        final TestCase testCase = getTestCase(swci);

        testCase.start();

        // Both files are looked up once per instance; the header serves both branches, the
        // partition C file only the non-elided one.
        final File componentHeaderFile = getSoftwareComponentHeaderFile(swci);
        final File partitionCFile = getPartitionCFile(swci);

        for (final ImROperationInstance roi : rois) {
            // E.g. instance swc1, port rp and operation Op give swc1/rp/Op, which appears in every
            // step title and status for this operation.
            final String swcAndPortAndRoiName = swci.getName() + "/" + roi.getPortInstance().getName() + "/"
                    + roi.getName();
            final TestStep testStep = new TestStep(testCase,
                    String.format("Checking if %s is connected", swcAndPortAndRoiName));

            // Without a connected operation, the context's server-side getters cannot be used, so
            // no template step is attempted. The failure is recorded both as a severe status in
            // the registry and on the connection step itself.
            if (roi.getConnectedOperationInstance() == null) {
                getStatusRegistry().addStatus(new CVOperationStatus(String
                        .format("Rte_Call for %s could not be verified as there does "
                                + "not exist a connected provided operation instance.",
                                swcAndPortAndRoiName),
                        Level.SEVERE));
                testStep.setStatus(TestStatus.FAILED);
            } else {
                // The connection step passes here; the template steps that follow record their own
                // outcomes.
                testStep.setStatus(TestStatus.PASSED);

                // The elision flag is read from the same model setting that isElided reads, so the
                // context and the branch choice agree.
                RteCallApiContext context = new RteCallApiContext(roi,
                        getModel().getImportedIntermediateModel().isFunctionElision());
                // getRunnableAccess supplies the client runnables whose call points reference this
                // operation, which isElided checks for BSW mapping.
                if (isElided(roi, this.getRunnableAccess(swci, roi), context)) {
                    performTestStep(new TestStep(testCase, "Rte_Call Api mapping with function elision for " + swcAndPortAndRoiName),
                            TEMPLATE_API_MAPPING_FUNCTION_ELISION.generate(context),
                            componentHeaderFile);
                } else {
                    performTestStep(new TestStep(testCase, "Rte_Call Api mapping for " + swcAndPortAndRoiName),
                            TEMPLATE_API_MAPPING.generate(context),
                            componentHeaderFile);
                    performTestStep(new TestStep(testCase, "Rte_Call Api definition for " + swcAndPortAndRoiName),
                            TEMPLATE_FUNCTION_IMPL.generate(context),
                            partitionCFile);
                }
            }
        }
        testCase.stop();
        return testCase;
    }

    /**
     * All conditions must hold. Example: with elision on, take-address enabled, server application
     * errors, no port-defined arguments, no BSW-mapped client runnable, no object code and no void
     * pointer argument, the call is elided. Adding one port-defined argument makes takeAddressAllowsElision
     * false, so it is not elided.
     */
    private boolean isElided(ImROperationInstance roi, Set<ImRunnableInstance> clientRunnables,
            RteCallApiContext context) {
        ImPortInstance rp = roi.getPortInstance();
        boolean functionElision = this.getModel().getImportedIntermediateModel().isFunctionElision();
        // Without take-address this term holds. With take-address, the server operation must have
        // application errors and its provided port must have no port-defined arguments. E.g.
        // take-address on and no application errors gives false. The cast requires the connected
        // port to be a provided port.
        boolean takeAddressAllowsElision = !rp.isEnableTakeAddress() || (rp.isEnableTakeAddress() && context.hasApplicationErrors()
                && ((ImProvidedPortInstance) roi.getConnectedOperationInstance().getPortInstance())
                        .getPortDefinedArguments().isEmpty());
        boolean noClientRunnableMappedToBsw = true;

        // A single client runnable mapped to a BSW module entity rules out elision; an empty set
        // leaves the flag true.
        for (final ImRunnableInstance clientRunnable : clientRunnables) {
            if (clientRunnable.isMappedToBswModuleEntity()) {
                noClientRunnableMappedToBsw = false;
            }
        }

        // Object code is checked on the client component instance that owns the required port.
        boolean notObjectCode = !roi.getPortInstance().getSwComponentInstance().isObjectCode();
        boolean noPointerToVoidServerArg = !context.hasAtLeastOnePointerToVoidServerArg();

        return functionElision && takeAddressAllowsElision && noClientRunnableMappedToBsw && notObjectCode && noPointerToVoidServerArg;
    }

    private Set<ImROperationInstance> getROperationInstances(final ImAtomicSwComponentInstance swci) {
        // Only synchronous call points count, and each required operation must pass the limitation
        // checker. The LinkedHashSet drops repeats while keeping runnable and call point order.
        return swci.getRunnables().stream()
                .flatMap(ri -> ri.getServerCallPoints().stream())
                .filter(scp -> scp.isSynchronous())
                .map(scp -> scp.getROperationInstance())
                .filter(roi -> getLimitationChecker().isValid(roi))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private Set<ImRunnableInstance> getRunnableAccess(final ImAtomicSwComponentInstance swci,
            final ImROperationInstance roi) {
        // Selects every runnable of the instance that has any call point on this operation,
        // synchronous or not, matched by equals.
        return swci.getRunnables().stream()
                .filter(ri -> ri.getServerCallPoints().stream()
                        .anyMatch(scp -> scp.getROperationInstance().equals(roi)))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    protected TestSuite createTestSuite() {
        // Suite id; each per-instance test case id extends it with "::" and the instance name.
        final String id = "SafetyRTE.VS.Check.ClientServer.RteCallApis";
        final String title = "Client/Server Call Function Checks";
        final String text = "Verify Client/Server Call Functions.";
        return new TestSuite(getTestSuiteRegistry(), id, title, new TestDescription(
                DescriptionType.HTML).appendln(text),
                VERSION);
    }

    private TestCase getTestCase(final ImAtomicSwComponentInstance swci) {
        // E.g. instance swc1 gives id SafetyRTE.VS.Check.ClientServer.RteCallApis::swc1, while the
        // description names the instance's type.
        final String id = "SafetyRTE.VS.Check.ClientServer.RteCallApis::" + swci.getName();
        final String title = "Client/Server Call Function Checks for " + swci.getName();
        final String text = "Verify the Client/Server Call Functions for the software component "
                + swci.getTypeName() + ".";
        final TestCase test = new TestCase(getTestSuite(), id, title, new TestDescription(
                DescriptionType.HTML).appendln(text),
                VERSION);
        test.getLabels().put("feature", "Client Server Communication");
        test.getLabels().put("story", "RteCalls");
        return test;
    }
}
