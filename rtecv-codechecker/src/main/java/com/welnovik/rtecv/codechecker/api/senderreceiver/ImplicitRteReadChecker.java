/*
 * Checks the implicit read APIs of one component instance. A runnable is visited only if it has at
 * least one data read access. Within it, each access that the shared limitation checker accepts
 * gets a context built from the intermediate model, the runnable and the access. That context
 * drives two steps against the component header file: one for Rte_IRead_ and one for
 * Rte_IReadRef_. The whole run sits in one start/stop of the test case supplied by the caller. If
 * there are no read access points, the test case is never started.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitRteReadContext;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteIReadFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteIReadRefFunctionTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.util.List;
import java.util.stream.Collectors;

public class ImplicitRteReadChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * Both templates receive the same context object for a given access.
     */
    private static final RteIReadFunctionTemplate RTE_IREAD_FUNCTION_TEMPLATE = new RteIReadFunctionTemplate();
    private static final RteIReadRefFunctionTemplate RTE_IREAD_REF_FUNCTION_TEMPLATE = new RteIReadRefFunctionTemplate();

    public ImplicitRteReadChecker(final TestSuite testSuite, final ExplicitRteReadWriteChecker rteReadWriteChecker,
        final ImAtomicSwComponentInstance swci, final TestCase testCase) {
        super(testSuite, rteReadWriteChecker, swci, testCase);
    }

    public void checkRteReadAPIs() {
        // hasDataReadAccessPoints guards the start() call, so components without read accesses
        // record nothing.
        if (!this.hasDataReadAccessPoints()) {
            return;
        }
        this.testCase.start();
        // Runnables with an empty read-access list are dropped here. They would add no steps
        // anyway, since the inner loop would not run.
        final List<ImRunnableInstance> runnablesWithReadAccessPoints = this.swci.getRunnables().stream()
            .filter(runnable -> !runnable.getDataReadAccesses().isEmpty())
            .collect(Collectors.toList());
        for (final ImRunnableInstance runnable : runnablesWithReadAccessPoints) {
            // An access that appears in two runnables is checked once per runnable, each time with
            // that runnable's context.
            for (final ImRVariableDataInstance rVdi : this.getValidReadAccesses(runnable)) {
                final ImplicitRteReadContext context = new ImplicitRteReadContext(
                    this.rteReadWriteChecker.getModel().getImportedIntermediateModel(), runnable, rVdi);
                // The two steps for each access are added in this order: first IRead, then
                // IReadRef.
                this.checkRteIReadImplementation(rVdi, context);
                this.checkRteIReadRefImplementation(rVdi, context);
            }
        }
        this.testCase.stop();
    }

    private List<ImRVariableDataInstance> getValidReadAccesses(final ImRunnableInstance runnable) {
        // Accesses rejected by isValid get no step and add no status here, so they are left out
        // without a trace in this checker.
        return runnable.getDataReadAccesses().stream()
                .filter(vdi -> this.rteReadWriteChecker.getLimitationChecker().isValid(vdi))
                .collect(Collectors.toList());
    }

    private void checkRteIReadImplementation(final ImRVariableDataInstance rVdi,
        final ImplicitRteReadContext context) {
        // For an access whose toString is R, the step name is "Rte_IRead_ implementation for R".
        final String testStepName = String.format("%s implementation for %s", "Rte_IRead_", rVdi.toString());
        final String pattern = RTE_IREAD_FUNCTION_TEMPLATE.generate(context);
        final TestStep step = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(step, pattern, this.componentHeaderFile);
    }

    private void checkRteIReadRefImplementation(final ImRVariableDataInstance rvdi,
        final ImplicitRteReadContext context) {
        final String testStepName = String.format("%s implementation for %s", "Rte_IReadRef_", rvdi.toString());
        final String pattern = RTE_IREAD_REF_FUNCTION_TEMPLATE.generate(context);
        final TestStep step = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(step, pattern, this.componentHeaderFile);
    }

}
