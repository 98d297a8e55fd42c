/*
 * Walks the imported model's partitions and software component instances and, for every accepted
 * inter-runnable variable, renders the expected read and write code with the IRV templates. Each
 * rendered text is passed to performTestStep together with the file it belongs to. run checks the
 * model against the limitation checker, starts the suite, runs every check and then stops the
 * suite. Each component instance that has variables gets one test case, opened and closed around
 * its variables. Whether elision applies to an instance decides between function-style
 * expectations in the partition C file and the header, and macro-style expectations in the header
 * only.
 */
package com.welnovik.rtecv.codechecker.api.irv;

import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvReadFunctionApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvReadFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvReadMacroImplTemplate;
import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvWriteFunctionApiMappingTemplate;
import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvWriteFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.irv.generated.patterns.RteIrvWriteMacroImplTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IPatternBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;

/**
 * Checks the generated Rte_IrvRead and Rte_IrvWrite APIs of inter-runnable variables.
 */
public class InterRunnableVariableChecker extends AbstractStaticCodeVerifier implements IPatternBasedCodeVerifier {

    /**
     * Version string that is passed both to the suite and to every test case created here.
     */
    private static final String VERSION = "1";

    @Override
    public void run() {
        // If the imported model fails the limitation check, the suite is never started and no test
        // cases are created.
        if (getLimitationChecker().isValid(getModel().getImportedIntermediateModel())) {
            TestSuite testSuite = getTestSuite();
            testSuite.start();
            checkSoftwareComponents();
            testSuite.stop();
        }
    }

    private void checkSoftwareComponents() {
        // Returns early when no instance in any partition has a variable, so no partition C file
        // is resolved in that case.
        if (!hasInterRunnableVariable()) {
            return;
        }
        for (ImPartition p : getModel().getImportedIntermediateModel().getPartitions()) {
            // Resolved once per partition and shared by all its component instances. Only the
            // non-elision path uses it.
            File partitionFile = getPartitionCFile(p);
            for (ImAtomicSwComponentInstance swci : p.getAtomicSoftwareComponentInstances()) {
                // Instances without variables get no test case at all.
                if (!hasInterRunnableVariable(swci)) {
                    continue;
                }
                File componentHeaderFile = getSoftwareComponentHeaderFile(swci);
                // The title carries the instance name, and the id is the same one the suite uses.
                TestCase testCase = getTestCase(getTestSuite(), swci.getName());
                testCase.start();
                for (ImInterRunnableVariable variable : swci.getInterRunnableVariables()) {
                    // Variables that the limitation checker rejects are skipped and produce no
                    // test step, although the test case is still opened and closed.
                    if (!getLimitationChecker().isValid(variable)) {
                        continue;
                    }

                    // Elision is decided per component instance, so one model can have some
                    // instances checked against macros and others against functions.
                    if (!isElisionEnabled(swci)) {
                        checkVariableWithoutElision(partitionFile, swci, componentHeaderFile, testCase, variable);
                    } else {
                        checkVariableWithElision(swci, componentHeaderFile, testCase, variable);
                    }
                }
                testCase.stop();
            }
        }
    }

    /**
     * anyMatch stops at the first instance that has a variable. An empty partition list gives
     * false.
     */
    private boolean hasInterRunnableVariable() {
        return getModel().getImportedIntermediateModel().getPartitions().stream()
                .flatMap(p -> p.getAtomicSoftwareComponentInstances().stream())
                .anyMatch(swci -> hasInterRunnableVariable(swci));
    }

    private boolean hasInterRunnableVariable(ImAtomicSwComponentInstance swci) {
        return !swci.getInterRunnableVariables().isEmpty();
    }

    /**
     * Each reading runnable adds two steps: the function expected in the partition C file and the
     * API mapping expected in the component header. Each writing runnable does the same with the
     * write templates. For example, two readers and one writer give six steps.
     */
    private void checkVariableWithoutElision(File partitionFile, ImAtomicSwComponentInstance swci,
            File componentHeaderFile, TestCase testCase, ImInterRunnableVariable variable) {
        for (final ImRunnableInstance runnable : variable.getReadingRunnables()) {
            // A fresh context and a fresh template instance are built for every runnable.
            InterRunnableVariableContext context = new InterRunnableVariableContext(swci, runnable, variable);
            performTestStep(
                    new TestStep(testCase, String.format(
                            "Rte_IrvRead function declaration for variable %s with %s in %s component instance",
                            variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvReadFunctionTemplate().generate(context), partitionFile);

            performTestStep(
                    new TestStep(testCase,
                            String.format(
                                    "Rte_IrvRead api mapping for variable %s with %s in %s component instance",
                                    variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvReadFunctionApiMappingTemplate().generate(context), componentHeaderFile);
        }

        for (final ImRunnableInstance runnable : variable.getWritingRunnables()) {
            InterRunnableVariableContext context = new InterRunnableVariableContext(swci, runnable, variable);
            performTestStep(
                    new TestStep(testCase, String.format(
                            "Rte_IrvWrite function declaration for variable %s with %s in %s component instance",
                            variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvWriteFunctionTemplate().generate(context), partitionFile);

            performTestStep(
                    new TestStep(testCase,
                            String.format(
                                    "Rte_IrvWrite api mapping for variable %s with %s in %s component instance",
                                    variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvWriteFunctionApiMappingTemplate().generate(context), componentHeaderFile);
        }
    }

    /**
     * With elision only the component header is checked, with one macro step per reading runnable
     * and one per writing runnable. For example, two readers and one writer give three steps.
     */
    private void checkVariableWithElision(ImAtomicSwComponentInstance swci, File componentHeaderFile, TestCase testCase,
            ImInterRunnableVariable variable) {
        for (final ImRunnableInstance runnable : variable.getReadingRunnables()) {
            InterRunnableVariableContext context = new InterRunnableVariableContext(swci, runnable, variable);
            performTestStep(
                    new TestStep(testCase, String.format(
                            "Rte_IrvRead macro implementation for variable %s with %s in %s component instance",
                            variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvReadMacroImplTemplate().generate(context), componentHeaderFile);
        }

        for (final ImRunnableInstance runnable : variable.getWritingRunnables()) {
            InterRunnableVariableContext context = new InterRunnableVariableContext(swci, runnable, variable);
            performTestStep(
                    new TestStep(testCase, String.format(
                            "Rte_IrvWrite macro implementation for variable %s with %s in %s component instance",
                            variable.getName(), runnable.getName(), swci.getName())),
                    new RteIrvWriteMacroImplTemplate().generate(context), componentHeaderFile);
        }
    }

    /**
     * Elision applies only when the model enables function elision and the instance is not object
     * code. Object-code instances always take the function path.
     */
    private boolean isElisionEnabled(ImAtomicSwComponentInstance swci) {
        return getModel().getImportedIntermediateModel().isFunctionElision() && !swci.isObjectCode();
    }

    @Override
    protected TestSuite createTestSuite() {
        // The same id is reused for every test case built in getTestCase.
        String id = "SafetyRTE.VS.Check.InterRunnableVariable.ReadWrite";
        String title = "Inter-runnable variables checks";
        String text = "Verify that each inter-runnable variable has been correctly generated.";

        return new TestSuite(getTestSuiteRegistry(), id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);
    }

    private TestCase getTestCase(TestSuite testSuite, String componentName) {
        final String id = "SafetyRTE.VS.Check.InterRunnableVariable.ReadWrite";
        final String title = String.format("Inter-runnable variables of %s", componentName);
        final String text = "Verifying that the inter-runnable variable APIs match the generated patterns.";

        TestCase test = new TestCase(testSuite, id, title,
                new TestDescription(TestDescription.DescriptionType.HTML).appendln(text), VERSION);

        // Every test case carries identical feature and story labels, whatever the component.
        test.getLabels().put("feature", "Inter-runnable variables");
        test.getLabels().put("story", "Inter-runnable variables");

        return test;
    }

}
