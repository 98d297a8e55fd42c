/*
 * Checks the implicit write APIs of one component instance, mirroring the read checker. A runnable
 * is visited only if it has at least one data write access. Within it, each access the shared
 * limitation checker accepts gets a context built from the intermediate model, the runnable and
 * the access. That context drives two steps against the component header file, for Rte_IWrite_ and
 * Rte_IWriteRef_. Everything runs inside one start/stop of the caller's test case. That test case
 * is not started when there are no write access points.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.codechecker.api.senderreceiver.contexts.ImplicitRteWriteContext;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteIWriteFunctionTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.generated.patterns.RteIWriteRefFunctionTemplate;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;

import java.util.List;
import java.util.stream.Collectors;

public class ImplicitRteWriteChecker extends AbstractSenderReceiverSwcCheck {

    /**
     * Both templates get the same context for a given access, so the two steps describe the same
     * write.
     */
    private static final RteIWriteFunctionTemplate RTE_IWRITE_FUNCTION_TEMPLATE = new RteIWriteFunctionTemplate();
    private static final RteIWriteRefFunctionTemplate RTE_IWRITE_REF_FUNCTION_TEMPLATE =
        new RteIWriteRefFunctionTemplate();

    public ImplicitRteWriteChecker(final TestSuite testSuite, final ExplicitRteReadWriteChecker rteReadWriteChecker,
        final ImAtomicSwComponentInstance swci, final TestCase testCase) {
        super(testSuite, rteReadWriteChecker, swci, testCase);
    }

    public void checkRteWriteAPIs() {
        // Returning before start() leaves the supplied test case unchanged for components that
        // write nothing.
        if (!this.hasDataWriteAccessPoints()) {
            return;
        }
        this.testCase.start();
        // Filtering first skips runnables whose write list is empty. Those runnables would add no
        // steps anyway.
        final List<ImRunnableInstance> runnablesWithWriteAccessPoints = this.swci.getRunnables().stream()
            .filter(runnable -> !runnable.getDataWriteAccesses().isEmpty())
            .collect(Collectors.toList());

        for (final ImRunnableInstance runnable : runnablesWithWriteAccessPoints) {
            // The limitation filter is applied per runnable, so an access shared by two runnables
            // is checked once for each of them.
            for (final ImPVariableDataInstance pVdi : this.getValidWriteAccesses(runnable)) {
                final ImplicitRteWriteContext context = new ImplicitRteWriteContext(
                    this.rteReadWriteChecker.getModel().getImportedIntermediateModel(), runnable, pVdi);
                // The steps are added in a fixed order: IWrite before IWriteRef.
                this.checkRteIWriteImplementation(pVdi, context);
                this.checkRteIWriteRefImplementation(pVdi, context);
            }
        }

        this.testCase.stop();
    }

    private List<ImPVariableDataInstance> getValidWriteAccesses(final ImRunnableInstance runnable) {
        // Accesses failing isValid produce no step and no status in this class.
        return runnable.getDataWriteAccesses().stream()
                .filter(vdi -> this.rteReadWriteChecker.getLimitationChecker().isValid(vdi))
                .collect(Collectors.toList());
    }

    private void checkRteIWriteImplementation(final ImPVariableDataInstance pVdi,
        final ImplicitRteWriteContext context) {
        // For an access whose toString is P, the step name is "Rte_IWrite_ implementation for P".
        final String testStepName = String.format("%s implementation for %s", "Rte_IWrite_", pVdi.toString());
        final String pattern = RTE_IWRITE_FUNCTION_TEMPLATE.generate(context);
        final TestStep step = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(step, pattern, this.componentHeaderFile);
    }

    private void checkRteIWriteRefImplementation(final ImPVariableDataInstance pVdi,
        final ImplicitRteWriteContext context) {
        final String testStepName = String.format("%s implementation for %s", "Rte_IWriteRef_", pVdi.toString());
        final String pattern = RTE_IWRITE_REF_FUNCTION_TEMPLATE.generate(context);
        final TestStep step = new TestStep(this.testCase, testStepName);
        this.rteReadWriteChecker.performTestStep(step, pattern, this.componentHeaderFile);
    }
}
