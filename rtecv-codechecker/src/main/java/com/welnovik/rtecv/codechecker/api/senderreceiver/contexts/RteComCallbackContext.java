/*
 * Answers the template queries for code that a COM callback runs when a signal or signal group for
 * one receiver data element arrives. It covers plain signals, group signals, transformer chains
 * and intra- or inter-partition buffer writes. The receiver instance supplies port, component,
 * data type and partition or core facts, and the signal supplies its name, its group members and
 * an optional data transformation chain. Chain-dependent getters fall back to an empty string,
 * zero or an empty list when the signal has no chain. Sender-side names are returned empty and
 * several flags are fixed constants.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferWriteIntraPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackSignal;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackSignalGroup;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.RteComCallBackTransformers;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformerBufferWriteInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersSetBufferIntraPartition;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ComSignalType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImReceiveComSignalGroup;
import com.welnovik.rtecv.model.transformer.ImTransformer;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SpinlockInfo;
import com.welnovik.rtecv.model.util.StandardImplementationDataTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RteComCallbackContext
        implements RteComCallBackSignal, RteComCallBackSignalGroup,
                   RteComCallBackTransformers, TransformersSetBufferIntraPartition,
                   BufferWriteInterPartition, BufferWriteIntraPartition,
                   TransformerBufferWriteInterPartition {

    private final ImIntermediateModel model;
    private final ImRVariableDataInstance rvdi;
    private final ImAbstractSignal signal;

    public RteComCallbackContext(ImIntermediateModel model, ImRVariableDataInstance rvdi, ImAbstractSignal signal) {
        this.rvdi = rvdi;
        this.model = model;
        this.signal = signal;
    }

    @Override
    public String getImplDataType() {
        // A COM signal's own type is used unless it is UINT8_N or UINT8_DYN; those, and any signal
        // that is not a COM signal, fall back to the receiver's data type name. The enum name is
        // lowercased with Locale.ROOT so the result does not depend on the default locale.
        if (signal instanceof ImAbstractComSignal) {
            ImAbstractComSignal comSignal = (ImAbstractComSignal) signal;
            ComSignalType comSignalType = comSignal.getSignalDataType();
            switch (comSignalType) {
                case UINT8_N:
                case UINT8_DYN:
                    break;
                default:
                    return comSignalType.name().toLowerCase(Locale.ROOT);
            }
        }
        return rvdi.getDataType().getName();
    }

    @Override
    public boolean isArrayDataType() {
        return rvdi.getDataType() instanceof ImArrayImplementationDataType;
    }

    @Override
    public boolean isInterPartition() {
        return ImVariableDataInstanceInfo.isInterPartition(model, rvdi);
    }

    @Override
    public String getBswPartition() {
        return model.getBswPartition().getName();
    }

    @Override
    public String getSignal() {
        return signal.getName();
    }

    @Override
    public List<ImGroupSignal> getGroupSignals() {
        List<ImGroupSignal> result = new ArrayList<>();
        // Only signal groups contribute members; any other signal yields an empty list, and the
        // result is always a freshly created ArrayList.
        if (signal instanceof ImReceiveComSignalGroup) {
            result.addAll(((ImReceiveComSignalGroup) signal).getGroupSignals());
        }
        return result;
    }

    @Override
    public boolean isRecordDataType() {
        return rvdi.getDataType() instanceof ImStructUnionImplementationDataType;
    }

    @Override
    public String getVariableDataPrototype() {
        return rvdi.getName();
    }

    @Override
    public boolean isAccessAtomic() {
        return rvdi.getDataType().isAtomicAccess();
    }

    @Override
    public String getRPort() {
        return rvdi.getPortInstance().getName();
    }

    @Override
    public String getSwcp() {
        return rvdi.getPortInstance().getSwComponentInstance().getName();
    }

    @Override
    public long getBufferLength() {
        long result = 0;
        // The length comes from the last transformer of the chain, and it is 0 without a chain.
        // The transformer list is copied into a LinkedList only to reach its last element; an
        // empty list there would make getLast throw NoSuchElementException.
        if (hasDataTransformationChain()) {
            LinkedList<ImTransformer> transformers =
                    new LinkedList<>(signal.getDataTransformationChain().getTransformers());

            result = transformers.getLast().getBufferLength();
        }
        return result;
    }

    @Override
    public String getISignal() {
        // Returns the chain's ISignal name, or empty when the signal has no chain.
        return hasDataTransformationChain() ? signal.getDataTransformationChain().getISignalName() : "";
    }

    @Override
    public String getTransformerChain() {
        String result = "";
        if (hasDataTransformationChain()) {
            result = signal.getDataTransformationChain().getName();
        }

        return result;
    }

    public boolean hasDataTransformationChain() {
        // A null chain means the signal has no transformation, and every chain-dependent getter
        // checks this first.
        return signal.getDataTransformationChain() != null;
    }

    @Override
    public String getXfrmBufferLengthType() {
        return StandardImplementationDataTypes.getDataTypeForXfrmBufferLengthType(model);
    }

    @Override
    public String getGroupSignalDataElementName(ImGroupSignal groupSignal) {
        // Strips at most one leading dot from the reference path: ".a.b" becomes "a.b", "a.b"
        // stays as it is, and "..a" becomes ".a".
        return (groupSignal.getDataElementReferencePath().startsWith(".") ?
                groupSignal.getDataElementReferencePath().substring(1) :
                groupSignal.getDataElementReferencePath());
    }

    @Override
    public boolean isInterEcu() {
        return ImVariableDataInstanceInfo.isInterEcu(rvdi);
    }

    @Override
    public boolean isIntraEcu() {
        return ImVariableDataInstanceInfo.isIntraEcu(rvdi);
    }

    @Override
    public String getReceiverSwcp() {
        // Same value as getSwcp: the name of the component instance that owns the receiver port.
        return rvdi.getPortInstance().getSwComponentInstance().getName();
    }

    @Override
    public String getPPort() {
        // Sender-side port and component names are always empty in this context.
        return "";
    }

    @Override
    public String getSenderSwcp() {
        return "";
    }

    @Override
    public boolean isSmcBufferInterruptible() {
        // Constant true, as is isBufferUsedInCOMCbk below.
        return true;
    }

    @Override
    public String getComSignal() {
        return signal.getName();
    }

    @Override
    public boolean isBufferUsedInCOMCbk() {
        return true;
    }

    @Override
    public List<ImTransformer> getTransformers() {
        // Returns the chain's own transformer list, or an immutable empty list when there is no
        // chain.
        return hasDataTransformationChain() ? signal.getDataTransformationChain().getTransformers() :
                Collections.emptyList();
    }

    @Override
    public String getBufferVariableName(ImTransformer imTransformer) {
        // Ignores the transformer and always returns an empty name, as getBufferLengthVariableName
        // does.
        return "";
    }

    @Override
    public String getBufferLengthVariableName(ImTransformer imTransformer) {
        return "";
    }

    @Override
    public boolean isInterCore() {
        return ImVariableDataInstanceInfo.isInterCore(model, rvdi);
    }

    @Override
    public String getSpinLockIdentifier() {
        // A spinlock name is looked up only for inter-core connections; otherwise, or when none is
        // calculated, the result is empty.
        if (isInterCore()) {
            return SpinlockInfo.calculateSpinlockResource(model, rvdi)
                    .orElse("");
        }
        return "";
    }

    @Override
    public String getTargetImplDataType() {
        // Returns the sender-side type of the signal's variable data instance, which
        // isMappingNeeded compares with getImplDataType to decide whether a cast is needed.
        return signal.getVariableDataInstance().getSenderImplementationDataType().getName();
    }

    @Override
    public String getMappedDataType() {
        String mapping = "";
        // A cast prefix is produced only for record types whose implementation type name differs
        // from the sender's. For type Rec the prefix is "*(P2CONST(Rec, AUTOMATIC,
        // RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&", which takes the address of
        // what follows, passes it through a void pointer and dereferences it as Rec. Otherwise the
        // result is empty.
        if (isRecordDataType() && isMappingNeeded()) {
            mapping = String.format(
                    "*(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&",
                    getImplDataType());
        }
        return mapping;
    }

    private boolean isMappingNeeded() {
        // Uses getImplDataType, which for a COM signal not of type UINT8_N or UINT8_DYN is the
        // lowercased signal type rather than the receiver's type name.
        return !getImplDataType().equals(getTargetImplDataType());
    }

    @Override
    public boolean isPointerDataType() {
        return rvdi.getDataType() instanceof ImPointerImplementationDataType;
    }

    @Override
    public boolean isOptimizedHandleBufferUsageForExplicitToImplicitConnection() {
        // Fixed flags: the explicit-to-implicit optimization is never used, and the
        // intra-partition function below is always treated as interruptible.
        return false;
    }

    @Override
    public boolean isIntraPartitionFunctionInterruptible() {
        return true;
    }
}
