/*
 * Reads a fixed set of members from an object through a wrapper and turns the results into report
 * contexts. It then queues one entry per child factory for each object found. In this way a
 * factory tree is expanded level by level against the object graph. Each call consumes exactly the
 * queue head that belongs to this factory.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.util.DataModelInfo;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.datamodelreporting.wrapper.ImObjectWrapper;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;

public class ContextFactory {
	private List<String> reportElements;

	public ContextFactory(String... reportElements) {
		this.reportElements = Arrays.asList(reportElements);
	}

	public List<String> getReportElements() {
		return reportElements;
	}

	/**
	 * Precondition: the queue head is an entry whose factory tree root is this factory. A
	 * many-valued feature gets a GroupingContext, and its objects and string values go under that
	 * group. Otherwise objects, labelled with the feature name, and string values attach directly
	 * to the entry's context node.
	 */
	void createContexts(DataModelInfo dataModelInfo, Queue<FactoryQueueElement> queue,
			CVOperationStatusRegistry operationStatusRegistry) {
		FactoryQueueElement element = queue.poll();
		ImObjectWrapper wrapper = createWrapper(operationStatusRegistry, element);

		ReportTree<ReportContext> parent;

		if (wrapper.isMany()) {
			String featureClass = dataModelInfo.getFeatureClass(wrapper.getTypeName(), wrapper.getFeatureName())
					.orElse("");

			boolean hasElementName = dataModelInfo.hasElementName(featureClass);

			// When the feature's class has an element name, the group is named by pluralising it
			// with "s", so an element name "Port" gives "Ports". Otherwise the raw feature name is
			// used.
			String groupName = hasElementName
					? (dataModelInfo.getElementName(featureClass) + "s")
					: wrapper.getFeatureName();

			parent = element.getContextTree().addElement(new GroupingContext(groupName));

			for (ImObject object : wrapper.getImObjects()) {
				ObjectContext context = new ObjectContext(object);
				ReportTree<ReportContext> reportTree = parent.addElement(context);
				// Each object becomes the context node and instance for every child factory. This
				// makes nested members report under the object they belong to.
				element.getFactoryTree().forEach(child -> queue.add(new FactoryQueueElement(reportTree, object, child)));
			}

		} else {
			parent = element.getContextTree();

			for (ImObject object : wrapper.getImObjects()) {
				ObjectContext context = new ObjectContext(wrapper.getFeatureName(), object);
				ReportTree<ReportContext> reportTree = parent.addElement(context);
				element.getFactoryTree().forEach(child -> queue.add(new FactoryQueueElement(reportTree, object, child)));
			}
		}

		for (String value : wrapper.getStringValues()) {
			parent.addElement(new DataTypeContext(wrapper.getFeatureName(), value));
		}
	}

	private ImObjectWrapper createWrapper(CVOperationStatusRegistry operationStatusRegistry,
			FactoryQueueElement element) {
		return WrapperFactory.INSTANCE.createWrapper(element.getInstance(), getReportElements(),
				operationStatusRegistry);
	}

	@Override
	public String toString() {
		// The regexes strip the list brackets and leave element separators intact, so a list [a,
		// b] becomes "a, b" and [ports] becomes "ports".
		return reportElements.toString().replaceAll("/\\s|\\[|\\/g", "").replaceAll("/\\s|\\]|\\/g", "");
	}

}
