/*
 * Pairs an application data type with an implementation data type, both resolved from XML IDs. The
 * owning mapping set is not read from XML. initialize stores it only when the parent passed in is
 * a mapping set.
 */
package com.welnovik.rtecv.model.datatypes;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

@ReportContainmentClass(container = ImDataTypeMappingSet.class, feature = "dataTypeMappings")
@ReportElementName(name = "DataTypeMapping")
public class ImDataTypeMapping extends ImObject implements Initializeable {

	private ImDataTypeMappingSet dataTypeMappingSet;

	@XmlElement(name = "applicationDataTypeRef")
	@XmlIDREF	
	private ImAbstractApplicationDataType applicationDataType;

	@XmlElement(name = "implementationDataTypeRef")
	@XmlIDREF	
	private ImImplementationDataType implementationDataType;

	public ImAbstractApplicationDataType getApplicationDataType() {
		return applicationDataType;
	}

	public ImImplementationDataType getImplementationDataType() {
		return implementationDataType;
	}

	public ImDataTypeMappingSet getDataTypeMappingSet() {
		return dataTypeMappingSet;
	}

	@Override
	public String toString() {
		// Example: types whose toString gives A and B produce "A -> B".
		return this.applicationDataType.toString() + " -> " + this.implementationDataType.toString();
	}

	@Override
	public void initialize(ImIntermediateModel model, ImObject parent) {
		// Any other parent, null included, leaves the set reference as it was.
		if (parent instanceof ImDataTypeMappingSet) {
			this.dataTypeMappingSet = (ImDataTypeMappingSet) parent;
		}
	}
}
