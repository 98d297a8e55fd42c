/*
 * Root report node for a model. The element is the model's type name, read through a wrapper built
 * without members, and the value is a caller-supplied title under the attribute "title".
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.wrapper.ImObjectWrapper;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;

public class ModelContext extends ReportContext {

	private static final String ATTRIBUTE = "title";
	private final String title;

	private final ImObjectWrapper wrapper;

	ModelContext(ImObject model, String title) {
		// The wrapper is built once here, and getElement reads the type name from it on every
		// call.
		wrapper = WrapperFactory.INSTANCE.createNoMemberWrapper(model);
		this.title = title;
	}

	@Override
	public String getValue() {
		return title;
	}

	@Override
	public String getAttribute() {
		return ATTRIBUTE;
	}

	@Override
	public String getElement() {
		return wrapper.getTypeName();
	}

}
