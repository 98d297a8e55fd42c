/*
 * Answers the queries of the implicit-read code fragment templates for one receiver data element
 * as accessed by one runnable. Names and type flags come straight from the receiver's port,
 * component instance and data type. Partition, core and handle-buffer questions are either passed
 * to model helpers or answered with constants. isSenderDataHandleBufferShared and
 * isDifferentReceiverDataType look at the senders connected to this receiver.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ImplicitRteReadContext implements RteImplicitReadContext, HandleBufferRead {

    private final ImIntermediateModel model;
    private final ImRunnableInstance runnable;
    private final ImRVariableDataInstance rVdi;

    public ImplicitRteReadContext(ImIntermediateModel model, ImRunnableInstance runnable, ImRVariableDataInstance rVdi) {
        this.model = model;
        this.runnable = runnable;
        this.rVdi = rVdi;
    }

    @Override
    public String getAsw() {
        // Returns the type name of the component instance that owns the receiver port, not its
        // instance name.
        return getSwComponentInstance().getTypeName();
    }

    private ImSwComponentInstance getSwComponentInstance() {
        return rVdi.getPortInstance().getSwComponentInstance();
    }

    @Override
    public String getBaseType() {
        final String baseType;
        // For an array type the name of its element base type is used; every other kind of type,
        // including records and pointers, returns its own name.
        if (isArrayDataType()) {
            baseType = ((ImArrayImplementationDataType) rVdi.getDataType()).getBaseType().getName();
        } else {
            baseType = getImplDataType();
        }

        return baseType;
    }

    @Override
    public boolean isInterPartition() {
        // Constant false for every implicit read, unlike isInterCore, which asks the model.
        return false;
    }

    @Override
    public String getRPort() {
        return rVdi.getPortInstance().getName();
    }

    @Override
    public boolean isRecordDataType() {
        return rVdi.getDataType() instanceof ImStructUnionImplementationDataType;
    }

    @Override
    public String getVariableDataPrototype() {
        return rVdi.getName();
    }

    @Override
    public String getRunnable() {
        return runnable.getName();
    }

    @Override
    public boolean isArrayDataType() {
        return rVdi.getDataType() instanceof ImArrayImplementationDataType;
    }

    @Override
    public String getImplDataType() {
        return rVdi.getDataType().getName();
    }

    @Override
    public boolean isCdsEntryRequired() {
        // Decided per component instance, so every read context of the same component gives the
        // same answer.
        return SenderReceiver.isCdsEntryRequired(model, getSwComponentInstance());
    }

    @Override
    public boolean isHandleBufferAccessedInFunctionLikeMacro() {
        // Constant true for all implicit reads.
        return true;
    }

    @Override
    public boolean isInterCore() {
        return ImVariableDataInstanceInfo.isInterCore(model, rVdi);
    }

    @Override
    public boolean isPointerDataType() {
        return rVdi.getDataType() instanceof ImPointerImplementationDataType;
    }

    @Override
    public boolean isSenderDataHandleBufferShared() {
        // Keeps only senders accessed by at least one implicit runnable and removes duplicates
        // before the interruptibility check.
        List<ImPVariableDataInstance> connectedImplicitVDIs = rVdi.getConnectedVariableDataInstances().stream()
                .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
                .distinct()
                .collect(Collectors.toList());

        // True only when the receiver is not inter-core, is not itself accessed by an implicit
        // runnable, has at least one implicit sender, and none of those senders has interruptible
        // implicit write accesses; an empty sender list gives false.
        return !ImVariableDataInstanceInfo.isInterCore(model, rVdi) &&
               rVdi.getImplicitRunnables().isEmpty() &&
               !connectedImplicitVDIs.isEmpty() &&
               connectedImplicitVDIs.stream().allMatch(vdi -> !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(vdi)));
    }

    @Override
    public boolean isDifferentReceiverDataType() {
        // Compares against the first connected sender only; with no sender the result is false,
        // whereas the write side reports a difference when no receiver exists.
        ImPVariableDataInstance pVdi = rVdi.getConnectedVariableDataInstances().stream().findFirst().orElse(null);
        return pVdi != null && !Objects.equals(rVdi.getDataType(), pVdi.getDataType());
    }
}
