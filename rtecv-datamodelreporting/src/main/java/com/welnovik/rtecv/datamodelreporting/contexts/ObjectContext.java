/*
 * Report node for one ImObject whose value is the object's name under the attribute "name". The
 * element is an explicit label such as a feature name when one is given, otherwise the object's
 * type name. The one-argument constructor passes a null label, which selects the type name.
 */
package com.welnovik.rtecv.datamodelreporting.contexts;

import com.welnovik.rtecv.datamodelreporting.wrapper.ImObjectWrapper;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;

public class ObjectContext extends ReportContext {
	private static final String ATTRIBUTE = "name";

	private final ImObjectWrapper wrapper;
	private final String elementName;

	ObjectContext(ImObject object) {
		this(null, object);
	}

	public ObjectContext(String elementName, ImObject object) {
		this.elementName = elementName;
		wrapper = WrapperFactory.INSTANCE.createNoMemberWrapper(object);
	}

	public String getTypeName() {
		return wrapper.getTypeName();
	}

	@Override
	public String getValue() {
		return wrapper.getName();
	}

	@Override
	public String getElement() {
		// For example, a single-valued feature "owner" labels the node "owner", while objects
		// inside a many-valued group show their type name.
		return (elementName != null) ? elementName : wrapper.getTypeName();
	}

	@Override
	public String getAttribute() {
		return ATTRIBUTE;
	}

}
