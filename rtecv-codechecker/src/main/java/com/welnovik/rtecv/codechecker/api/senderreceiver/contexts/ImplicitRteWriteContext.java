/*
 * Answers the queries of the implicit-write code fragment templates for one sender data element as
 * written by one runnable. Names and type flags come from the sender's port, component instance
 * and data type. Receiver-related answers look at the receivers connected to the sender, and type
 * comparisons use only the first of them. Some answers are fixed: the connection name is empty and
 * the handle buffer is always reported as accessed in a function-like macro.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.Arrays;
import java.util.Objects;

public class ImplicitRteWriteContext implements RteImplicitWriteContext {

    private final ImIntermediateModel model;
    private final ImRunnableInstance runnable;
    private final ImPVariableDataInstance pVdi;

    public ImplicitRteWriteContext(ImIntermediateModel model, ImRunnableInstance runnable, ImPVariableDataInstance pVdi) {
        this.model = model;
        this.runnable = runnable;
        this.pVdi = pVdi;
    }

    @Override
    public String getSenderAswc() {
        // Returns the type name of the component instance that owns the sender port.
        return getSwComponentInstance().getTypeName();
    }

    private ImSwComponentInstance getSwComponentInstance() {
        return pVdi.getPortInstance().getSwComponentInstance();
    }

    @Override
    public String getPPort() {
        return pVdi.getPortInstance().getName();
    }

    @Override
    public String getVariableDataPrototype() {
        return pVdi.getName();
    }

    @Override
    public String getConnectionName() {
        // Always empty for implicit writes.
        return "";
    }

    @Override
    public ImPVariableDataInstance getPvdi() {
        // Hands the wrapped sender instance itself to callers.
        return pVdi;
    }

    @Override
    public String getRunnable() {
        return runnable.getName();
    }

    @Override
    public boolean isRecordDataType() {
        return pVdi.getDataType() instanceof ImStructUnionImplementationDataType;
    }

    @Override
    public boolean isArrayDataType() {
        return pVdi.getDataType() instanceof ImArrayImplementationDataType;
    }

    @Override
    public String getImplDataType() {
        return pVdi.getDataType().getName();
    }

    @Override
    public boolean isCdsEntryRequired() {
        // Decided per component instance, as in the implicit read context.
        return SenderReceiver.isCdsEntryRequired(model, getSwComponentInstance());
    }

    @Override
    public boolean isHandleBufferAccessedInFunctionLikeMacro() {
        return true;
    }

    @Override
    public String getBaseType() {
        final String dataTypeName;
        // Arrays report the name of their element base type; any other type reports its own name.
        if (isArrayDataType()) {
            dataTypeName = ((ImArrayImplementationDataType) pVdi.getDataType()).getBaseType().getName();
        } else {
            dataTypeName = getImplDataType();
        }
        return dataTypeName;
    }

    @Override
    public boolean isDifferentSenderDataType() {
        ImImplementationDataType senderType = pVdi.getDataType();
        // Only the first receiver the stream yields is compared; further receivers with other
        // types are not considered.
        ImImplementationDataType receiverType = pVdi.getConnectedVariableDataInstances().stream()
                .map(rVdi -> rVdi.getDataType())
                .findFirst()
                .orElse(null);

        // With no receivers receiverType is null, so the result is true unless the sender's type
        // is also null.
        return !Objects.equals(senderType, receiverType);
    }

    @Override
    public boolean isReceiverDataHandleBufferShared() {
        // Uses the same three conditions as
        // ImplicitComponentDataStructureContext.isReceiverDataHandleBufferShared: a connected
        // receiver has implicit runnables, the sender is not inter-core, and the sender has no
        // interruptible implicit write accesses.
        return pVdi.getConnectedVariableDataInstances().stream().anyMatch(vdi -> !vdi.getImplicitRunnables().isEmpty()) &&
               !ImVariableDataInstanceInfo.isInterCore(model, pVdi) &&
               !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pVdi));
    }

    @Override
    public boolean isPointerDataType() {
        return pVdi.getDataType() instanceof ImPointerImplementationDataType;
    }

    @Override
    public String getReceiverDataType() {
        // Returns the type name of the first connected receiver, or an empty string when no
        // receiver is connected.
        return pVdi.getConnectedVariableDataInstances().stream()
                .map(rVdi -> rVdi.getDataType().getName())
                .findFirst()
                .orElse("");
    }
}
