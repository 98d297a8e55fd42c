/*
 * Bundles one component instance, runnable and inter-runnable variable behind the string and
 * boolean getters that the IRV templates read. Most getters delegate directly to the model
 * objects. The data type getters classify the variable's type with instanceof tests against the
 * array, primitive, pointer and struct/union implementation data type classes. Null arguments are
 * stored as given and fail only when a getter that uses them is called.
 */
package com.welnovik.rtecv.codechecker.api.irv;

import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;

public class InterRunnableVariableContext {

    private final ImInterRunnableVariable variable;

    private final ImSwComponentInstance component;

    private final ImRunnableInstance runnable;

    public InterRunnableVariableContext(ImSwComponentInstance swci, ImRunnableInstance runnable,
            ImInterRunnableVariable variable) {
        this.component = swci;
        this.runnable = runnable;
        this.variable = variable;
    }

    public String getComponentTypeName() {
        return component.getTypeName();
    }

    public String getComponentInstanceName() {
        return component.getName();
    }

    public String getRunnableName() {
        return runnable.getName();
    }

    public String getVariableName() {
        return variable.getName();
    }

    /**
     * Fetches the data type twice and returns the array's base type name. Any non-array or null
     * data type gives an empty string. For example, an array whose base type is named uint8 gives
     * uint8.
     */
    public String getElementType() {
        String basetype = "";
        if (variable.getDataType() instanceof ImArrayImplementationDataType) {
            basetype = ((ImArrayImplementationDataType) variable.getDataType()).getBaseType().getName();
        }
        return basetype;
    }

    /**
     * The four is*Type checks are independent instanceof tests, so a data type of none of these
     * classes makes all four false.
     */
    public boolean isPrimitiveType() {
        return variable.getDataType() instanceof ImPrimitiveImplementationDataType;
    }

    public boolean isPointerType() {
        return variable.getDataType() instanceof ImPointerImplementationDataType;
    }

    public boolean isStructUnionType() {
        return variable.getDataType() instanceof ImStructUnionImplementationDataType;
    }

    public boolean isArrayType() {
        return variable.getDataType() instanceof ImArrayImplementationDataType;
    }

    /**
     * Like the is*Type checks, this takes a null data type, and then gives null.
     */
    public String getDataTypeName() {
        return variable.getDataType() != null ? variable.getDataType().getName() : null;
    }
}
