/*
 * Context factory that adds no report nodes of its own. It reads its members on the entry's
 * instance, and each resulting object is queued with every child factory against the same context
 * node. The children's contexts therefore appear as if the proxy level did not exist. String
 * values of the members are not reported. Its text gains " (proxy)".
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.util.DataModelInfo;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.datamodelreporting.wrapper.ImObjectWrapper;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.Queue;

public class ProxyContextFactory extends ContextFactory {

	public ProxyContextFactory(String... members) {
		super(members);
	}

	@Override
	public String toString() {
		return super.toString() + " (proxy)";
	}

	@Override
	void createContexts(DataModelInfo dataModelInfo, Queue<FactoryQueueElement> queue,
			CVOperationStatusRegistry operationStatusRegistry) {
		FactoryQueueElement element = queue.poll();
		ImObjectWrapper wrapper = WrapperFactory.INSTANCE.createWrapper(element.getInstance(), getReportElements(),
				operationStatusRegistry);

		// Reusing element.getContextTree() instead of a new node is what flattens this level out
		// of the report.
		for (ImObject object : wrapper.getImObjects()) {
			element.getFactoryTree()
					.forEach(child -> queue.add(new FactoryQueueElement(element.getContextTree(), object, child)));
		}
	}

}
