/*
 * Immutable queue entry for the breadth-first expansion. It pairs the context node where new
 * contexts are attached with the ImObject whose members are read. It also holds the factory
 * subtree whose root factory processes the entry and whose children are queued next.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.model.ImObject;

public class FactoryQueueElement {
	private final ReportTree<ReportContext> contextTree;
	private final ImObject instance;
	private final ReportTree<ContextFactory> factoryTree;

	public FactoryQueueElement(ReportTree<ReportContext> context, ImObject object, ReportTree<ContextFactory> factory) {
		this.contextTree = context;
		this.instance = object;
		this.factoryTree = factory;
	}

	public ReportTree<ReportContext> getContextTree() {
		return contextTree;
	}

	public ImObject getInstance() {
		return instance;
	}

	public ReportTree<ContextFactory> getFactoryTree() {
		return factoryTree;
	}
}
