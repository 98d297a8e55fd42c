/*
 * A partition of the model, unmarshalled from XML. It groups atomic SWC and BSW module instances,
 * tasks, OS schedule tables, COM send and receive signals and signal groups, transformers, and RTE
 * initialization runnable batches, together with a core ID, a COM task reference and a restart
 * flag. initialize derives the SchM and RTE default schedule tables from osScheduleTables by name
 * prefix. Until initialize runs, or when no table name matches, the getters for those two tables
 * return null.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportTopLevelClass;
import com.welnovik.rtecv.model.scheduling.ImRteInitializationRunnableBatch;
import com.welnovik.rtecv.model.scheduling.ImScheduleTable;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignalGroup;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignalGroup;
import com.welnovik.rtecv.model.transformer.ImTransformerInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlIDREF;

@ReportTopLevelClass
@ReportElementName(name = "Partition")
public class ImPartition extends ImObject implements Initializeable {

    /**
     * Name prefixes that initialize uses to pick the RTE and SchM default tables out of
     * osScheduleTables. Neither prefix starts with the other, so one table cannot match both.
     */
    private static final String RTE_DEFAULT_SCHEDULE_TABLE_PREFIX = "Rte_DefaultScheduleTable";
    private static final String SCHM_DEFAULT_SCHEDULE_TABLE_PREFIX = "SchM_DefaultScheduleTable";

    @XmlElementWrapper(name = "softwareComponents")
    @XmlElement(name = "atomicSwc")
    private List<ImAtomicSwComponentInstance> atomicSoftwareComponentInstances = new ArrayList<>();

    @XmlElement(name = "coreId")
    private long coreId;

    @XmlElementWrapper(name = "bswModules")
    @XmlElement(name = "bswModule")
    private List<ImBswModuleInstance> bswModuleInstances = new ArrayList<>();

    @XmlElementWrapper(name = "tasks")
    @XmlElement(name = "task")
    private List<ImTask> tasks = new ArrayList<>();

    @XmlElementWrapper(name = "osScheduleTables")
    @XmlElement(name = "osScheduleTable")
    private List<ImScheduleTable> osScheduleTables = new ArrayList<>();

    @XmlElementWrapper(name = "sendSignalGroups")
    @XmlElement(name = "sendSignalGroup")
    private List<ImSendComSignalGroup> sendSignalGroups = new ArrayList<>();

    @XmlElementWrapper(name = "receiveSignalGroups")
    @XmlElement(name = "receiveSignalGroup")
    private List<ImReceiveComSignalGroup> receiveSignalGroups = new ArrayList<>();

    @XmlElementWrapper(name = "sendSignals")
    @XmlElement(name = "sendSignal")
    private List<ImSendComSignal> sendSignals = new ArrayList<>();

    @XmlElementWrapper(name = "receiveSignals")
    @XmlElement(name = "receiveSignal")
    private List<ImReceiveComSignal> receiveSignals = new ArrayList<>();

    /**
     * All seven transformer element names map to the same ImTransformerInfo class, so the list
     * does not record which element kind each entry came from.
     */
    @XmlElementWrapper(name = "transformers")
    @XmlElements({
        @XmlElement(name = "csDeserializer", type = ImTransformerInfo.class),
        @XmlElement(name = "csSerializer", type = ImTransformerInfo.class),
        @XmlElement(name = "invTransformer", type = ImTransformerInfo.class),
        @XmlElement(name = "originalDataTransformer", type = ImTransformerInfo.class),
        @XmlElement(name = "srDeserializer", type = ImTransformerInfo.class),
        @XmlElement(name = "srSerializer", type = ImTransformerInfo.class),
        @XmlElement(name = "stdTransformer", type = ImTransformerInfo.class)
    })
    private List<ImTransformerInfo> allTransformers = new ArrayList<>();

    /**
     * JAXB resolves this XML ID reference to the referenced task object.
     * ImIntermediateModel.getBswOsTask reads it through the BSW partition.
     */
    @XmlElement(name = "comTaskRef")
    @XmlIDREF
    private ImTask comTask;

    @XmlElement(name = "canBeRestarted")
    private boolean canBeRestarted;

    @XmlElementWrapper(name = "rteInitializationRunnableBatches")
    @XmlElement(name = "rteInitializationRunnableBatch")
    private List<ImRteInitializationRunnableBatch> rteInitializationRunnableBatches = new ArrayList<>();

    /**
     * Set only by initialize and not mapped to XML. The same holds for rteDefaultScheduleTable
     * below.
     */
    private ImScheduleTable schMDefaultScheduleTable;

    private ImScheduleTable rteDefaultScheduleTable;

    public ImPartition() {
        // To allow the JAXB to run
    }

    public ImTask getComTask() {
        return comTask;
    }

    public List<ImAtomicSwComponentInstance> getAtomicSoftwareComponentInstances() {
        return atomicSoftwareComponentInstances;
    }

    public long getCoreId() {
        return coreId;
    }

    /**
     * Strips at most one leading underscore from the inherited name. For example, "_Core0" becomes
     * "Core0", "__Core0" becomes "_Core0", and a name without an underscore is returned unchanged.
     */
    @Override
    public String getName() {
        return super.getName().startsWith("_") ? super.getName().substring(1) : super.getName();
    }

    public List<ImBswModuleInstance> getBswModuleInstances() {
        return bswModuleInstances;
    }

    public List<ImTask> getTasks() {
        return tasks;
    }

    public ImScheduleTable getSchMDefaultScheduleTable() {
        return schMDefaultScheduleTable;
    }

    public ImScheduleTable getRteDefaultScheduleTable() {
        return rteDefaultScheduleTable;
    }

    /**
     * Returns the first table in list order whose name starts with the prefix, or null if none
     * does. For example, with "Rte_DefaultScheduleTable_A" before "Rte_DefaultScheduleTable_B" in
     * the list, the RTE prefix selects the A table.
     */
    private ImScheduleTable getOsScheduleTable(final String prefix) {
        return osScheduleTables.stream().filter(entry -> entry.getName().startsWith(prefix)).findFirst().orElse(null);
    }

    public List<ImTransformerInfo> getAllTransformers() {
        return allTransformers;
    }

    public boolean isCanBeRestarted() {
        return canBeRestarted;
    }

    public List<ImRteInitializationRunnableBatch> getRteInitializationRunnableBatchValues() {
        return rteInitializationRunnableBatches;
    }

    /**
     * Both lookups read osScheduleTables, so that list must be loaded before this method runs. The
     * model and parent arguments are not used.
     */
    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        schMDefaultScheduleTable = getOsScheduleTable(SCHM_DEFAULT_SCHEDULE_TABLE_PREFIX);
        rteDefaultScheduleTable = getOsScheduleTable(RTE_DEFAULT_SCHEDULE_TABLE_PREFIX);

    }
}
