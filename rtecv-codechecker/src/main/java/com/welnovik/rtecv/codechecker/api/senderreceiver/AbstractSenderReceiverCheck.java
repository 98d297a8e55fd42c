package com.welnovik.rtecv.codechecker.api.senderreceiver;

import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Abstract class to provide common attributes for the other check-classes This class adds information of model and test suite,
 * and initializes filenames of the checked partition. Furthermore, it provides some helper-methods, which are used multiple
 * times
 */
public abstract class AbstractSenderReceiverCheck {

    protected final TestSuite                testSuite;
    protected final ExplicitRteReadWriteChecker rteReadWriteChecker;
    protected TestCase testCase;
    protected File           bswPartitionCFile;
    protected File           internBswPartitionHFile;
    protected File           dataBswPartitionCFile;
    protected Map<Long, File> dataPartitionCFiles;

    /**
     * Stores testSuite and model and determines the partition files used by the check implementations.
     * @param testSuite is the used <code>TestSuite</code> to sort the created <code>TestCases</code>.
     * @param rteReadWriteChecker contains the reference of the base model.
     * @param testCase is a <code>TestCase</code>.
     */
    public AbstractSenderReceiverCheck(final TestSuite testSuite, ExplicitRteReadWriteChecker rteReadWriteChecker,
            TestCase testCase) {
        this.testSuite = testSuite;
        this.rteReadWriteChecker = rteReadWriteChecker;
        this.testCase = testCase;
        // The BSW partition files are resolved once here and read by subclasses as fields. This
        // relies on rteReadWriteChecker being non-null and already able to answer getModel().
        this.bswPartitionCFile = rteReadWriteChecker
                .getPartitionCFile(rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswPartition());
        this.internBswPartitionHFile = rteReadWriteChecker
                .getInternPartitionHFile(rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswPartition());
        this.dataBswPartitionCFile = rteReadWriteChecker.getPartitionDataCFile(
                Arrays.asList(rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswPartition()));
        // Must come after the rteReadWriteChecker assignment, because the helper reads that field.
        this.dataPartitionCFiles = getDataPartitionCFiles();
    }

    /**
     * @return a map of <code>dataPartitionCFiles</code> and their core ids
     */
    private final Map<Long, File> getDataPartitionCFiles() {
        // Groups every non-BSW partition by core id, with one data C file per core covering all of
        // its partitions. For example, partitions A and B on core 0 and C on core 1 give two
        // entries: 0 maps to the file for [A, B], and 1 maps to the file for [C].
        Map<Long, File> result = new HashMap<>();
        Map<Long, List<ImPartition>> partitions = new HashMap<>();
        for (ImPartition partition : rteReadWriteChecker.getModel().getImportedIntermediateModel().getPartitions()) {
            if (!partition
                    .equals(rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswPartition())) {
                // A null core id is allowed by HashMap, so all such partitions would share one
                // null key.
                Long coreId = partition.getCoreId();
                // Within a core, partitions keep the order that getPartitions returns.
                partitions.computeIfAbsent(coreId, part -> new ArrayList<>()).add(partition);
            }
        }
        for (Map.Entry<Long, List<ImPartition>> entry : partitions.entrySet()) {
            result.put(entry.getKey(), rteReadWriteChecker.getPartitionDataCFile(entry.getValue()));
        }
        return result;
    }

    /**
     * Determines whether the model has a BswOsTask.
     * @return <tt>true</tt> if the model has a BswOsTask, <tt>false</tt> otherwise.
     */
    protected boolean hasBswOsTask() {
        return rteReadWriteChecker.getModel().getImportedIntermediateModel().getBswOsTask() != null;
    }

    /**
     * Determines whether send-signals exist.
     * @param pvdi is the current <code>ImPVariableDataInstance</code>
     * @return <tt>true</tt> if the current <code>ImPVariableDataInstance</code> has sendSignals or sendSignalGroups,
     * <tt>false</tt> otherwise.
     */
    protected boolean hasSendSignals(ImPVariableDataInstance pvdi) {
        return !pvdi.getSendSignals().isEmpty() || !pvdi.getSendSignalGroups().isEmpty();
    }

    /**
     * @return a list of the distinct data send points outside the BSW partition
     */
    protected List<ImPVariableDataInstance> getDataSendPoints() {
        // Leaves out send points whose component lies in the BSW partition, and drops duplicates
        // by equals. Subclasses may override this method.
        return SenderReceiver
                .getDataSendPoints(
                        rteReadWriteChecker.getModel().getImportedIntermediateModel())
                .stream()
                .filter(pvdi -> !pvdi.getPortInstance().getSwComponentInstance()
                        .getPartition()
                        .equals(
                                rteReadWriteChecker.getModel().getImportedIntermediateModel()
                                        .getBswPartition()))
                .distinct().collect(Collectors.toList());
    }
    
    /**
     * Checks whether one or more send-signals for Sender Receiver Inter Ecu Communication are to be found in the model.
     * @return <tt>true</tt> if one or more Send Points are found and these have send-signals, or send-signal groups
     * attached.
     */
    protected boolean hasInterEcuSendSignals() {
        // Dynamic dispatch applies here, so in an AbstractSenderReceiverSwcCheck subclass this
        // sees only that component's valid explicit send points, not the model-wide set.
        return getDataSendPoints().stream().anyMatch(pvdi -> hasSendSignals(pvdi));
    }
}
