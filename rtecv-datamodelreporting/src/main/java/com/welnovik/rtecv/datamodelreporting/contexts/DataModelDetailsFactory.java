/*
 * Builds the "Detailed View Report" context tree from a flat list of data model instances.
 * Instances are first bucketed by base class in order of first appearance. For each top-level base
 * class there is a group node, and for each instance there is a node. For every feature of the
 * class, a factory tree mirrors its contained features and is queued against that instance node.
 * The queue is then drained the same way as in ContextFactories.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.util.DataModelInfo;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.datamodelreporting.wrapper.ImObjectWrapper;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DataModelDetailsFactory {

	private static final String MODEL_CLASS = "ImIntermediateModel";

	private static final String DETAILED_VIEW_TITLE = "Detailed View Report";

	/**
	 * The LinkedHashMap keeps base classes in the order their first instance appears, which fixes
	 * the order of groups in the report.
	 */
	private Map<String, List<ImObject>> findBaseClassInstances(DataModelInfo dataModelInfo,
			List<ImObject> dataModelInstances) {
		Map<String, List<ImObject>> result = new LinkedHashMap<>();

		for (ImObject instance : dataModelInstances) {
			ImObjectWrapper wrapper = WrapperFactory.INSTANCE.createNoMemberWrapper(instance);

			String baseClass = dataModelInfo.getBaseClass(wrapper.getTypeName());
			getInstances(result, baseClass).add(instance);
		}

		return result;
	}

	/**
	 * Returns the list already stored for the base class, or stores and returns a new one. A fresh
	 * list is allocated on every call even when the key exists.
	 */
	private List<ImObject> getInstances(Map<String, List<ImObject>> instancesByBaseClass, String baseClass) {
		List<ImObject> newValue = new ArrayList<>();
		List<ImObject> oldValue = instancesByBaseClass.putIfAbsent(baseClass, newValue);
		return (oldValue != null) ? oldValue : newValue;
	}

	public ReportTree<ReportContext> createContentTree(DataModelInfo dataModelInfo, List<ImObject> dataModelInstances,
			CVOperationStatusRegistry operationStatusRegistry) {
		Map<String, List<ImObject>> baseClassInstances = findBaseClassInstances(dataModelInfo, dataModelInstances);

		// The first instance serves as the root model, so an empty list throws
		// IndexOutOfBoundsException here.
		ReportTree<ReportContext> root = getRootContext(dataModelInstances.get(0));

		Queue<FactoryQueueElement> reportFactoryQueue = new LinkedList<>();

		for (String baseClass : baseClassInstances.keySet()) {
			if (dataModelInfo.isTopLevelClass(baseClass)) {
				String elementName = dataModelInfo.getElementName(baseClass);
				ReportTree<ReportContext> group = getGroupingContext(root, baseClass, elementName);

				for (ImObject instance : baseClassInstances.get(baseClass)) {
					ReportTree<ReportContext> instanceContext = getInstanceContext(group, baseClass, instance);

					// One single-feature factory per feature, so each feature becomes its own
					// queue entry with the same instance and context node.
					for (String feature : dataModelInfo.getFeatures(baseClass)) {
						ReportTree<ContextFactory> factory = new ReportTree<ContextFactory>(
								new ContextFactory(feature));

						addContainedFeatures(dataModelInfo, baseClass, feature, factory);

						reportFactoryQueue.add(new FactoryQueueElement(instanceContext, instance, factory));
					}
				}
			}
		}

		while (!reportFactoryQueue.isEmpty()) {
			reportFactoryQueue.peek().getFactoryTree().getElement().createContexts(dataModelInfo, reportFactoryQueue,
					operationStatusRegistry);
		}

		return root;
	}

	/**
	 * Recurses one containment level per call and stops when a feature has no contained features.
	 * Each child is resolved against the class contained by the current feature. The
	 * Optional.get() throws NoSuchElementException if that class is unknown, but it is reached
	 * only when contained features exist.
	 */
	private void addContainedFeatures(DataModelInfo dataModelInfo, String baseClass, String feature,
			ReportTree<ContextFactory> factory) {
		for (String containedFeature : dataModelInfo.getContainedFeatures(baseClass, feature)) {
			ReportTree<ContextFactory> child = factory.addElement(new ContextFactory(containedFeature));
			addContainedFeatures(dataModelInfo, dataModelInfo.getContainedClass(baseClass, feature).get(),
					containedFeature, child);
		}
	}

	private ReportTree<ReportContext> getRootContext(ImObject model) {
		return new ReportTree<ReportContext>(new ModelContext(model, DETAILED_VIEW_TITLE));
	}

	private ReportTree<ReportContext> getInstanceContext(ReportTree<ReportContext> parent, String baseClass,
			ImObject instance) {
		// Instances of the model class get no node of their own, so their features attach directly
		// to the parent, which is the root for that class.
		return baseClass.equals(MODEL_CLASS) ? parent : parent.addElement(new ObjectContext(instance));
	}

	private ReportTree<ReportContext> getGroupingContext(ReportTree<ReportContext> parent, String baseClass,
			String elementName) {
		// The model class gets no group, and any other class is grouped under its pluralised
		// element name, so "Signal" gives "Signals".
		return baseClass.equals(MODEL_CLASS) ? parent : parent.addElement(new GroupingContext(elementName + "s"));
	}

}
