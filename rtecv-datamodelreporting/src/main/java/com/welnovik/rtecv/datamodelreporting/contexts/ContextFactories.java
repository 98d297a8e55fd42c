/*
 * Builds a report context tree for one model by running a tree of context factories breadth-first.
 * The root is a ModelContext titled with the text of the structure tree's root factory. Each child
 * factory is queued with that root and the model. The loop then hands the head entry to its
 * factory until the queue drains.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.util.DataModelInfo;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.LinkedList;
import java.util.Queue;

public class ContextFactories {

	public static final ContextFactories INSTANCE = new ContextFactories();

	private ContextFactories() {
	}

	public ReportTree<ReportContext> createContentTree(DataModelInfo dataModelInfo, ImObject model,
			ReportTree<ContextFactory> structureTree, CVOperationStatusRegistry operationStatusRegistry) {
		ReportTree<ReportContext> result = new ReportTree<>(
				new ModelContext(model, structureTree.getElement().toString()));

		Queue<FactoryQueueElement> queue = new LinkedList<>();
		structureTree.forEach(child -> queue.add(new FactoryQueueElement(result, model, child)));

		while (!queue.isEmpty()) {
			// createContexts polls the head entry itself and may append entries for deeper
			// factories. The loop only ends because each call removes the entry it was given.
			queue.peek().getFactoryTree().getElement().createContexts(dataModelInfo, queue, operationStatusRegistry);
		}

		return result;
	}
}
