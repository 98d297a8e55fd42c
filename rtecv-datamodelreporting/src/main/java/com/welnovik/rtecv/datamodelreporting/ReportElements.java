/*
 * Builds two fixed trees of context factories once, inside a single shared instance: a
 * structural-view tree and a functional-view tree, each rooted at a factory named with the report
 * title. Each addElement call returns the subtree of the new child, and later levels are hung from
 * that subtree. addNode attaches a subtree that was already built under a second parent, so the
 * exclusiveAreas and portInstance subtrees also sit below other branches. ReportGenerator reads
 * both trees through the getters to shape the structural and functional reports.
 */
package com.welnovik.rtecv.datamodelreporting;

import com.welnovik.rtecv.datamodelreporting.contexts.ContextFactory;
import com.welnovik.rtecv.datamodelreporting.contexts.ProxyContextFactory;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;

public class ReportElements {

    /**
     * Created eagerly, and the constructor is private, so every caller sees this one instance with
     * both trees already filled.
     */
    public static final ReportElements INSTANCE = new ReportElements();

    private static final String STRUCTURAL_VIEW_TITLE = "Structural View Report";
    private static final String FUNCTIONAL_VIEW_TITLE = "Functional View Report";

    /**
     * The root factory carries the report title, not a model feature name like the deeper levels.
     */
    private final ReportTree<ContextFactory> structuralViewStructureTree = new ReportTree<>(
        new ContextFactory(STRUCTURAL_VIEW_TITLE));
    private final ReportTree<ContextFactory> functionalViewStructureTree = new ReportTree<>(
        new ContextFactory(FUNCTIONAL_VIEW_TITLE));

    /**
     * Field initializers run before this body, so both root trees exist by the time the init
     * methods attach children to them.
     */
    private ReportElements() {
        initStructuralViewStructureTree();
        initFunctionalViewStructureTree();
    }

    private void initStructuralViewStructureTree() {
        // The partitions subtree returned here is the parent for the component and module instance
        // levels below.
        ReportTree<ContextFactory> partitions = structuralViewStructureTree.addElement(new ContextFactory("partitions"));

        ReportTree<ContextFactory> aswcs = partitions
            .addElement(new ContextFactory("atomicSoftwareComponentInstances"));
        ReportTree<ContextFactory> bswms = partitions.addElement(new ContextFactory("bswModuleInstances"));

        ReportTree<ContextFactory> exclusiveAreas = aswcs.addElement(new ContextFactory("exclusiveAreas"));
        ReportTree<ContextFactory> ports = aswcs.addElement(new ContextFactory("ports"));
        ReportTree<ContextFactory> runnables = aswcs.addElement(new ContextFactory("runnables"));
        ReportTree<ContextFactory> interRunnableVariables = aswcs
            .addElement(new ProxyContextFactory("interRunnableVariables"));

        bswms.addElement(new ContextFactory("schedulables"));
        // Places the exclusiveAreas subtree under bswModuleInstances as well; the
        // implementationMechanism child is added to it just after.
        bswms.addNode(exclusiveAreas);
        exclusiveAreas.addElement(new ContextFactory("implementationMechanism"));

        ReportTree<ContextFactory> variableDataInstances = ports
            .addElement(new ProxyContextFactory("variableDataInstances"));

        ReportTree<ContextFactory> operationInstances = ports
            .addElement(new ProxyContextFactory("operationInstances"));

        ReportTree<ContextFactory> connectedVariableDataInstances = variableDataInstances
            .addElement(new ProxyContextFactory("connectedVariableDataInstances"));

        variableDataInstances.addElement(new ContextFactory("signals"));

        ReportTree<ContextFactory> portInstance = connectedVariableDataInstances
            .addElement(new ContextFactory("portInstance"));

        connectedVariableDataInstances.addNode(portInstance);

        // The portInstance subtree is given its swComponentInstance child here, before it is
        // reused below other branches.
        portInstance.addElement(new ContextFactory("swComponentInstance"));

        ReportTree<ContextFactory> connectedOperationInstances = operationInstances
            .addElement(new ProxyContextFactory("connectedOperationInstances", "connectedOperationInstance"));

        // The same portInstance subtree goes below connected operation instances and
        // inter-runnable variables, not only below connected variable data instances.
        connectedOperationInstances.addNode(portInstance);

        interRunnableVariables.addNode(portInstance);

        // Runnables lead to events, and each events node leads to allTasks.
        ReportTree<ContextFactory> events = runnables.addElement(new ContextFactory("events"));
        events.addElement(new ContextFactory("allTasks"));

    }

    /**
     * The functional view is one chain: partitions, tasks, events, executableInstances,
     * apiFunctions.
     */
    private void initFunctionalViewStructureTree() {
        ReportTree<ContextFactory> partitions = functionalViewStructureTree.addElement(new ContextFactory("partitions"));
        ReportTree<ContextFactory> tasks = partitions.addElement(new ContextFactory("tasks"));
        ReportTree<ContextFactory> events = tasks.addElement(new ContextFactory("events"));
        ReportTree<ContextFactory> executableInstance = events.addElement(new ContextFactory("executableInstances"));
        executableInstance.addElement(new ContextFactory("apiFunctions"));
    }

    /**
     * Returns the stored tree itself, so any element a caller adds to it shows up in every later
     * report built from this instance.
     */
    public ReportTree<ContextFactory> getStructuralViewStructureTree() {
        return structuralViewStructureTree;
    }

    public ReportTree<ContextFactory> getFunctionalViewStructureTree() {
        return functionalViewStructureTree;
    }
}
