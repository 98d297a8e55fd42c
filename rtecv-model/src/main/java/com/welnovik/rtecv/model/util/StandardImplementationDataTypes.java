package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;

/**
 * Commonly used implementation data types
 */
public class StandardImplementationDataTypes {

	private StandardImplementationDataTypes() {
	}

	/**
	 * Determines the name of the configured implementation data type which is used for the length value of an transformer buffer
	 *
	 * @param intermediateModel The intermediate model to query the configuration
	 * @return name of the data type or empty string
	 */
	public static String getDataTypeForXfrmBufferLengthType(ImIntermediateModel intermediateModel) {

		ImPrimitiveImplementationDataType dataType;
		// The match ignores case. Any other value, including null, selects uint16.
		if ("UINT32".equalsIgnoreCase(intermediateModel.getTransformerBufferLengthType())) {
			dataType = getUint32(intermediateModel);
		} else {
			dataType = getUint16(intermediateModel);
		}

		// Returns an empty string when the model has no matching type.
		return dataType != null ? dataType.getName() : "";
	}
	/**
	 * The cast throws ClassCastException if the type found under this name is not primitive.
	 */
	public static ImPrimitiveImplementationDataType getUint32(ImIntermediateModel intermediateModel) {
		return (ImPrimitiveImplementationDataType) DataTypes.getImplementationDataType("uint32", intermediateModel);
	}

	public static ImPrimitiveImplementationDataType getUint16(ImIntermediateModel intermediateModel) {
		return (ImPrimitiveImplementationDataType) DataTypes.getImplementationDataType("uint16", intermediateModel);
	}
}
