/*
 * Finds the RTE buffer variables that the API functions and macros of valid variable data
 * instances access, and checks them in two passes. First, the buffers whose names match the
 * receive, data handle or SMC pattern each get their own test case with four verifier steps.
 * Second, each atomic component gets a buffer sharing and uniqueness test case over its used
 * variable data instances, and a Com callback test case over its receive signals. run() starts the
 * suite, runs these checks in a fixed order, then stops the suite and registers it. Every test
 * case and step is started before its verifiers run and stopped after them.
 */
package com.welnovik.rtecv.introspection.api.senderreceiver;

import com.welnovik.rtecv.datamodel.introspection.IntrospectionModel;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Function;
import com.welnovik.rtecv.datamodel.introspection.artifacts.FunctionStyleMacro;
import com.welnovik.rtecv.datamodel.introspection.artifacts.Variable;
import com.welnovik.rtecv.datamodel.introspection.util.IntrospectionUtils;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.util.DataTypes;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.plugin.AbstractStaticCodeVerifier;
import com.welnovik.rtecv.plugin.IAstBasedCodeVerifier;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.util.files.ApiUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Verifies the read and write accesses to the RTE buffers of sender/receiver communication: data access, data consistency, data
 * transfer and task context. Moreover, checks buffer sharing of variable data instances and the buffer accesses of the Rte Com
 * callback functions.
 */
public class SenderReceiverIntrospectionChecker extends AbstractStaticCodeVerifier implements IAstBasedCodeVerifier {

    private static final String TEST_SUITE_NAME = "SafetyRTE.VS.Check.SenderReceiverIntrospection";
    private static final String FEATURE_SENDER_RECEIVER = "Sender-receiver communication";
    /**
     * Each pattern is fetched once when the class loads. getBuffers(Pattern) applies it with
     * matches(), so the whole variable name must fit, not just part of it.
     */
    private static final Pattern RTE_RECEIVE_BUFFER_NAME_PATTERN = ApiUtils.getRteReceiveBufferNamePattern();
    private static final Pattern RTE_DATA_HANDLE_BUFFER_PATTERN = ApiUtils.getRteDataHandleBufferPattern();
    private static final Pattern RTE_SMC_BUFFER_NAME_PATTERN = ApiUtils.getRteSmcBufferNamePattern();

    @Override
    public void run() {
        // The suite is stopped before it is registered, so the registry receives it with all its
        // test cases already recorded.
        getTestSuite().start();

        checkReceiveBuffers();
        checkDataHandleBuffers();
        checkSmcBuffers();
        checkBufferSharing();
        checkComCbkBufferAccess();

        getTestSuite().stop();
        getTestSuiteRegistry().addTestSuite(getTestSuite());
    }

    private Collection<Variable> getBuffers(Pattern pattern) {
        // The full buffer set is rebuilt on each call, so the three buffer checks each walk every
        // API name again. A variable whose name fits more than one pattern is checked once per
        // pattern.
        return this.getBuffers().stream().filter(variable -> pattern.matcher(variable.getName()).matches())
                .collect(Collectors.toList());
    }

    /**
     * Builds the union of the variables accessed by the function and by the macro found for each
     * API name. The LinkedHashSet drops repeats and keeps first-seen order, so buffers shared by
     * several APIs are checked once and in a stable order.
     */
    private Collection<Variable> getBuffers() {
        IntrospectionModel model = getModel().getIntrospectionModel();

        Collection<Variable> buffers = new LinkedHashSet<>();
        for (Map.Entry<String, String> api : getApiNames().entrySet()) {
            // A function is looked up by name alone. A macro is also looked up by the component
            // header mapped to that name. When either lookup returns null, Optional adds an empty
            // set instead.
            buffers.addAll(Optional.ofNullable(model.getFunction(api.getKey()))
                    .map(Function::getAccessedVariables)
                    .orElse(Collections.emptySet()));
            buffers.addAll(Optional.ofNullable(model.getMacro(api.getKey(), api.getValue()))
                    .map(FunctionStyleMacro::getAccessedVariables)
                    .orElse(Collections.emptySet()));
        }
        return buffers;
    }

    /**
     * Maps each API name to the header file of the component that owns the variable data instance.
     * If a later instance yields the same name, put replaces the header but the key keeps its
     * first position in iteration order.
     */
    private Map<String, String> getApiNames() {
        Map<String, String> apiNames = new LinkedHashMap<>();
        for (ImAbstractVariableDataInstance vdi : getVariableDataInstances()) {
            // The cast requires the owning component of the port instance to be atomic; any other
            // component type throws ClassCastException here.
            ImAtomicSwComponentInstance aswc = (ImAtomicSwComponentInstance) vdi.getPortInstance().getSwComponentInstance();
            String aswcHeader = getSoftwareComponentHeaderFile(aswc).getName();
            apiNames.put(IntrospectionUtils.getExplicitApiName(vdi), aswcHeader);
            apiNames.put(IntrospectionUtils.getExplicitApiMappingName(vdi), aswcHeader);
            for (ImAbstractSignal signal : getValidSignals(vdi)) {
                String apiName = IntrospectionUtils.getApiName(signal);
                // Signal-based and implicit API names are added only when non-null.
                if (apiName != null) {
                    apiNames.put(apiName, aswcHeader);
                }
            }
            for (String apiName : IntrospectionUtils.getImplicitApiNames(vdi)) {
                if (apiName != null) {
                    apiNames.put(apiName, aswcHeader);
                }
            }
        }
        return apiNames;
    }

    private List<ImAbstractSignal> getValidSignals(ImAbstractVariableDataInstance vdi) {
        // Only signals accepted by the limitation checker contribute API names, which matches the
        // filtering applied to the variable data instances themselves.
        return vdi.getSignals().stream()
                .filter(signal -> getLimitationChecker().isValid(signal))
                .collect(Collectors.toList());
    }

    private void checkReceiveBuffers() {
        for (Variable receiveBuffer : getBuffers(RTE_RECEIVE_BUFFER_NAME_PATTERN)) {
            checkBuffer(receiveBuffer, createTestCaseForReceiveBuffer(receiveBuffer));
        }
    }

    private void checkDataHandleBuffers() {
        for (Variable dataHandleBuffer : getBuffers(RTE_DATA_HANDLE_BUFFER_PATTERN)) {
            checkBuffer(dataHandleBuffer, createTestCaseForDataHandleBuffer(dataHandleBuffer));
        }
    }

    private void checkSmcBuffers() {
        for (Variable smcBuffer : getBuffers(RTE_SMC_BUFFER_NAME_PATTERN)) {
            checkBuffer(smcBuffer, createTestCaseForSmcBuffer(smcBuffer));
        }
    }

    private void checkBuffer(Variable buffer, TestCase testCase) {
        // All four verifiers add steps to the same test case, in the order access, consistency,
        // transfer, task context. A new verifier instance is made for each buffer, so no verifier
        // state carries over between buffers.
        testCase.start();
        new DataAccessVerifier(this, getStatusRegistry()).verifyDataAccess(testCase, buffer);
        new DataConsistencyVerifier(this, getStatusRegistry()).verifyDataConsistency(testCase, buffer);
        new DataTransferVerifier(this, getStatusRegistry()).verifyDataTransfer(testCase, buffer);
        new TaskContextVerifier(this, getStatusRegistry()).verifyTaskContext(testCase, buffer);
        testCase.stop();
    }

    /**
     * Verifies buffer sharing and buffer uniqueness for the variable data instances of each software component.
     */
    private void checkBufferSharing() {
        for (ImAtomicSwComponentInstance aswc : getSortedAtomicSwComponentInstances()) {
            List<ImAbstractVariableDataInstance> sortedVdpsFromSwc = getSortedUsedVariableDataInstances(aswc);
            // Components with no valid used variable data instance get no test case, so empty
            // cases do not appear in the report.
            if (sortedVdpsFromSwc.isEmpty()) {
                continue;
            }
            TestCase testCase = createTestCaseForVariableDataInstances(aswc);
            testCase.start();
            // iterate over variable data instances of same SW component
            for (ImAbstractVariableDataInstance vdi : sortedVdpsFromSwc) {
                TestStep testStep = createTestStepForVariableDataInstance(testCase, vdi);
                testStep.start();
                // Sharing and uniqueness results for one instance both land in a single step, so
                // that step reflects whichever verifier marks it.
                new BufferSharingVerifier(this, getStatusRegistry()).verifyBufferSharing(testStep, vdi);
                new UniqueBufferVerifier(this, getStatusRegistry()).verifyUniqueBuffer(testStep, vdi);
                testStep.stop();
            }
            testCase.stop();
        }
    }

    private void checkComCbkBufferAccess() {
        for (ImAtomicSwComponentInstance aswc : getSortedAtomicSwComponentInstances()) {
            List<ImAbstractSignal> sortedReceiveSignalsFromSwc = getReceiveSignals(aswc).stream()
                    .filter(signal -> (signal.getDataTransformationChain() == null)) // ignore signals mapped to transformations
                    .collect(Collectors.toList());
            // A component whose receive signals are all invalid or mapped to a transformation
            // chain is skipped and produces no test case.
            if (sortedReceiveSignalsFromSwc.isEmpty()) {
                continue;
            }
            TestCase testCase = createTestCaseForComSignals(aswc);
            testCase.start();
            // iterate over receive signals of same SW component
            for (ImAbstractSignal comSignal : sortedReceiveSignalsFromSwc) {
                TestStep testStep = createTestStepForComSignal(testCase, comSignal);
                testStep.start();
                // Unlike the buffer verifiers, this verifier receives the model rather than the
                // checker.
                new ComCallbackAccessVerifier(getModel(), getStatusRegistry()).verifyComSignalWriteAccess(testStep, comSignal);
                testStep.stop();
            }
            testCase.stop();
        }
    }

    private TestCase createTestCaseForComSignals(ImAtomicSwComponentInstance aswc) {
        // For a component named SWC1 the id is
        // SafetyRTE.VS.Check.SenderReceiverIntrospection::RteComCallBack:SWC1. The category
        // segment keeps it apart from the read/write case for the same component.
        TestCase test = new TestCase(getTestSuite(),
                String.format("%s::%s:%s", TEST_SUITE_NAME, "RteComCallBack", aswc.getName()),
                String.format("Verify the Rte Com Callback functions"),
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of the Rte Com Callback function accesses that the connected variable data prototypes also access."),
                "1.0");
        test.getLabels().put("feature", FEATURE_SENDER_RECEIVER);
        test.getLabels().put("story", "Rte Com Callback function");
        return test;
    }

    private TestStep createTestStepForComSignal(TestCase testCase, ImAbstractSignal comSignal) {
        // The step text names the Com callback function of the signal and its file. It looks the
        // callback up twice, so each signal reaching this point needs a callback in the
        // introspection model.
        return new TestStep(testCase,
                String.format("Verify Com signal %s", comSignal.getName()),
                String.format("Checking %s in file %s", getModel().getIntrospectionModel().getCOMCbkFunction(comSignal).getName(),
                        getModel().getIntrospectionModel().getCOMCbkFunction(comSignal).getFileName()));
    }

    private TestCase createTestCaseForVariableDataInstances(ImAtomicSwComponentInstance aswc) {
        // The id has the form suite::RteReadWriteApis:componentName, for example
        // SafetyRTE.VS.Check.SenderReceiverIntrospection::RteReadWriteApis:SWC1.
        TestCase test = new TestCase(getTestSuite(),
                String.format("%s::%s:%s", TEST_SUITE_NAME, "RteReadWriteApis", aswc.getName()),
                String.format("Verify the Sender/Receiver read/write functions for the software component %s", aswc.getName()),
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of the variable data prototypes of a software component accesses the same receive buffer that the connected variable data prototypes also access."),
                "1.0");
        test.getLabels().put("feature", FEATURE_SENDER_RECEIVER);
        test.getLabels().put("story", "Data transfer of variable data prototypes");
        return test;
    }

    private TestStep createTestStepForVariableDataInstance(TestCase testCase, ImAbstractVariableDataInstance vdi) {
        return new TestStep(
                testCase,
                String.format("Verify variable data prototype %s", vdi.getName()));
    }

    private TestCase createTestCaseForReceiveBuffer(Variable receiveBuffer) {
        // Buffer test case ids are the suite name and the buffer name alone, with no category
        // segment. A buffer named Rte_Buf gives
        // SafetyRTE.VS.Check.SenderReceiverIntrospection::Rte_Buf.
        TestCase test = new TestCase(getTestSuite(),
                String.format("%s::%s", TEST_SUITE_NAME, receiveBuffer.getName()),
                String.format("Verify the receive buffer %s", receiveBuffer.getName()),
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of write access, data consistency and data transfer of the receive buffer."),
                "1.0");
        test.getLabels().put("feature", FEATURE_SENDER_RECEIVER);
        test.getLabels().put("story", "RTE receive buffers");
        return test;
    }

    private TestCase createTestCaseForDataHandleBuffer(Variable dataHandleBuffer) {
        TestCase test = new TestCase(getTestSuite(),
                String.format("%s::%s", TEST_SUITE_NAME, dataHandleBuffer.getName()),
                String.format("Verify the data handle buffer %s", dataHandleBuffer.getName()),
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of write access, data consistency and data transfer of the data handle buffer."),
                "1.0");
        test.getLabels().put("feature", FEATURE_SENDER_RECEIVER);
        test.getLabels().put("story", "RTE data handle buffers");
        return test;
    }

    private TestCase createTestCaseForSmcBuffer(Variable smcBuffer) {
        TestCase test = new TestCase(getTestSuite(),
                String.format("%s::%s", TEST_SUITE_NAME, smcBuffer.getName()),
                String.format("Verify the smc buffer %s", smcBuffer.getName()),
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of write access, data consistency and data transfer of the smc buffer."),
                "1.0");
        test.getLabels().put("feature", FEATURE_SENDER_RECEIVER);
        test.getLabels().put("story", "RTE smc buffers");
        return test;
    }

    @Override
    protected TestSuite createTestSuite() {
        // This suite is what getTestSuite() returns throughout the class, so all test cases
        // created above attach to it.
        return new TestSuite(getTestSuiteRegistry(),
                TEST_SUITE_NAME,
                "Sender-Receiver Introspection Checker",
                new TestDescription(TestDescription.DescriptionType.HTML)
                        .appendln("Verification of the data consistency of receive buffer access"),
                "1.0");
    }

    /**
     * Collects the used variable data instances of the whole imported model in sorted order,
     * dropping any the limitation checker rejects. These instances feed getApiNames and therefore
     * determine which buffers are examined at all.
     */
    protected List<ImAbstractVariableDataInstance> getVariableDataInstances() {
        return SenderReceiver.getSortedUsedVariableDataInstances(getModel().getImportedIntermediateModel()).stream()
                .filter(vdi -> getLimitationChecker().isValid(vdi))
                .collect(Collectors.toList());
    }

    /**
     * Resolves the implementation data type by looking up the variable's declared type name in the
     * imported intermediate model.
     */
    protected ImImplementationDataType getDataType(Variable receiveBuffer) {
        String receiveBufferType = receiveBuffer.getType().getName();
        return DataTypes.getImplementationDataType(receiveBufferType, getModel().getImportedIntermediateModel());
    }

    private List<ImAbstractSignal> getReceiveSignals(ImAtomicSwComponentInstance aswc) {
        // Same limitation filtering as getValidSignals, but over all used receive signals of one
        // component.
        return SenderReceiver.getSortedUsedReceiveSignals(aswc).stream()
                .filter(signal -> getLimitationChecker().isValid(signal))
                .collect(Collectors.toList());
    }

    private List<ImAtomicSwComponentInstance> getSortedAtomicSwComponentInstances() {
        return SenderReceiver.getSortedAtomicSwComponentInstances(getModel().getImportedIntermediateModel());
    }

    private List<ImAbstractVariableDataInstance> getSortedUsedVariableDataInstances(ImAtomicSwComponentInstance aswc) {
        // Per-component counterpart of getVariableDataInstances, with the same sorting source and
        // validity filter.
        return SenderReceiver.getSortedUsedVariableDataInstances(aswc).stream()
                .filter(vdi -> getLimitationChecker().isValid(vdi))
                .collect(Collectors.toList());
    }

}
