/*
 * Supplies the values and generated C text that describe one explicit read of a receiver data
 * element, built from the receiver variable data instance and the intermediate model. The
 * constructor takes the first connected sender instance (or null), the first receive signal or
 * else the first signal group, that signal's transformation chain, a copy of the chain's
 * transformers and a map from each transformer to the buffer it reads. Without a signal these stay
 * null or empty, so the transformer lists come out empty and the buffer length is 0. Flags such as
 * interruptibility, elision, inter-partition and inter-core status are answered from the data
 * type, port, runnables and model settings. Buffer declarations and call strings are built from
 * the shared transformer list, whose order getTransformerBufferVariableDeclarations reverses in
 * place, so call order decides which transformer counts as first and last.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadIntraPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.HandleBufferRead;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersBufferReadInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformersBufferReadIntraPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.XfrmCall;
import com.welnovik.rtecv.codechecker.util.TransformerUtils;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;
import com.welnovik.rtecv.model.exclusiveareas.InterruptBlockingFunctionType;
import com.welnovik.rtecv.model.senderreceiver.DataConsistencyMechanismType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.transformer.ImDataTransformationChain;
import com.welnovik.rtecv.model.transformer.ImTransformer;
import com.welnovik.rtecv.model.util.ImPreemptionInfo;
import com.welnovik.rtecv.model.util.ImTransformerBuffer;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.model.util.SmcIpChannel;
import com.welnovik.rtecv.model.util.SpinlockInfo;
import com.welnovik.rtecv.model.util.StandardImplementationDataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Context for explicit Rte_Read generation.
 */
public class ExplicitRteReadContext implements RteReadContext, RteReadApiMapping, RteReadApiMappingFunctionElision,
    BufferReadInterPartition, BufferReadIntraPartition, HandleBufferRead, RteReadTransformersContext,
    RteInvXfrmContext, TransformersBufferReadInterPartition, TransformersBufferReadIntraPartition, XfrmCall {

    /**
     * Indent placed before each generated copy statement in getCopyLocalBufferToResultBuffer.
     */
    private static final String INDENT = "  ";

    /**
     * Line separator read from the system properties and appended after each generated copy
     * statement; the declaration builder uses System.lineSeparator() instead.
     */
    private static final String NL = System.getProperties().getProperty("line.separator");

    /**
     * Length variable name used in the definition for whichever transformer is first in the list
     * when the declarations are built.
     */
    private static final String FIRST_TRANSFORMER_LENGTH = "rawValueLength";

    /**
     * Input buffer of the first transformer; generated calls also test it against NULL_PTR to fall
     * back to a null buffer and a zero length.
     */
    private static final String FIRST_TRANSFORMER_INPUT_BUFFER = "rawValue";

    /**
     * Output target of the last transformer and the left side of the generated copy statements,
     * where it is dereferenced with ->, so it names a pointer to the receiver-typed result.
     */
    private static final String LAST_TRANSFORMER_OUTPUT_BUFFER = "value";

    /**
     * Local deserialization target used when a record receiver has a different sender type; its
     * elements are copied into the result afterwards.
     */
    private static final String LAST_TRANSFORMER_LOCAL_OUTPUT_BUFFER = "Rte_deserializedData";

    /**
     * The %s takes the receiver element type name; the trailing & takes the address of the operand
     * that follows, which is cast through a void pointer and dereferenced, so a sender-typed
     * struct element is read as the receiver type.
     */
    private static final String CONST_POINTER_MAPPING_FORMAT =
        "*(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&";

    /**
     * The %s takes the sender type name, or its element base type for an array sender, and casts
     * the following pointer operand through a void pointer to a pointer of that type.
     */
    private static final String VAR_POINTER_MAPPING_FORMAT =
        "(P2VAR(%s, AUTOMATIC, RTE_APPL_DATA))(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))";

    private final ImRVariableDataInstance rvdi;

    /**
     * First connected sender instance, or null when none is connected; methods that dereference it
     * require a connected sender.
     */
    private final ImPVariableDataInstance pvdi;

    private final ImIntermediateModel model;

    /**
     * First receive signal, else first receive signal group, else null; every method that
     * dereferences it without a check requires a signal.
     */
    private final ImAbstractSignal signal;

    /**
     * Null whenever signal is null.
     */
    private final ImDataTransformationChain dataTransformationChain;

    /**
     * Separate list filled from the chain's transformers, so reversing it leaves the chain itself
     * unchanged. First and last checks, next-transformer lookups and the buffer length all read
     * its current order.
     */
    private final LinkedList<ImTransformer> transformers;

    /**
     * Several transformers may share one buffer at different offsets, which is why buffer
     * definitions are de-duplicated when declarations are built.
     */
    private final Map<ImTransformer, ImTransformerBuffer> transformerToTransformerBufferMap;

    /**
     * Fields are set in dependency order: the signal needs rvdi, the chain needs the signal, and
     * the transformers and buffer map read the chain field through hasDataTransformationChain, so
     * moving these assignments would leave those fields empty.
     */
    public ExplicitRteReadContext(ImIntermediateModel model, ImRVariableDataInstance rvdi) {
        this.rvdi = rvdi;
        // Only the first connected sender is kept here; methods that need all senders query rvdi
        // again.
        pvdi = rvdi.getConnectedVariableDataInstances().stream().findFirst().orElse(null);
        this.model = model;
        signal = initSignal();
        dataTransformationChain = initDataTransformationChain();
        transformers = initTransformers();
        transformerToTransformerBufferMap = initTransformerToTransformerBufferMap();
    }

    private ImDataTransformationChain initDataTransformationChain() {
        ImDataTransformationChain result = null;
        if (hasSignal()) {
            result = signal.getDataTransformationChain();
        }
        return result;
    }

    /**
     * Buffers are calculated for the whole chain and then keyed by transformer; the map stays
     * empty without a chain.
     */
    private Map<ImTransformer, ImTransformerBuffer> initTransformerToTransformerBufferMap() {
        Map<ImTransformer, ImTransformerBuffer> result = new HashMap<>();
        if (hasDataTransformationChain()) {
            result.putAll(TransformerUtils.mapBuffersToTransformers(TransformerUtils.calculateBuffers(dataTransformationChain)));
        }
        return result;
    }

    private LinkedList<ImTransformer> initTransformers() {
        LinkedList<ImTransformer> result = new LinkedList<>();
        if (hasDataTransformationChain()) {
            result.addAll(dataTransformationChain.getTransformers());
        }
        return result;
    }

    /**
     * Signals take priority over signal groups, and only the first element of either collection in
     * iteration order is used.
     */
    private ImAbstractSignal initSignal() {
        ImAbstractSignal result = null;
        if (!rvdi.getReceiveSignals().isEmpty()) {
            result = rvdi.getReceiveSignals().iterator().next();
        } else if (!rvdi.getReceiveSignalGroups().isEmpty()) {
            result = rvdi.getReceiveSignalGroups().iterator().next();
        }
        return result;
    }

    @Override
    public String getImplDataType() {
        return rvdi.getDataType().getName();
    }

    @Override
    public boolean isAccessAtomic() {
        return rvdi.getDataType().isAtomicAccess();
    }

    @Override
    public boolean isArrayDataType() {
        return rvdi.getDataType() instanceof ImArrayImplementationDataType;
    }

    /**
     * Example: a primitive type with atomic access makes isAtomic true, so the result is false
     * whatever else holds. An array type is never treated as atomic, so it is interruptible when a
     * signal exists, when the task check holds, or when the model combines the user-defined
     * interrupt lock with interrupt blocking.
     */
    @Override
    public boolean isFunctionInterruptible() {
        boolean isAtomic = (!isArrayDataType()) && isAccessAtomic();

        boolean isUserdefined = isUserDefinedInterruptBlockingFunction() && isInterruptBlockingDataConsistencyMechanism();
        boolean isInterruptible = isUserdefined || hasSignal() || isTaskInterruptible();

        return (!isAtomic && isInterruptible);
    }

    /**
     * Sender runnables come from every connected sender, without duplicates. The result is true
     * when receiver runnables can preempt one another or when receiver runnables can be
     * interrupted by sender runnables.
     */
    private boolean isTaskInterruptible() {
        List<ImRunnableInstance> senderRunnables = rvdi.getConnectedVariableDataInstances()
            .stream()
            .flatMap(pVdi -> pVdi.getRunnables().stream())
            .distinct()
            .collect(Collectors.toList());
        List<ImRunnableInstance> receiverRunnables = rvdi.getRunnables();

        ImPreemptionInfo producerTasks = ImPreemptionInfo.ofExecutables(senderRunnables);
        ImPreemptionInfo consumerTasks = ImPreemptionInfo.ofExecutables(receiverRunnables);

        return consumerTasks.canInterruptEachOther() || consumerTasks.canBeInterruptedBy(producerTasks);
    }

    private boolean isInterruptBlockingDataConsistencyMechanism() {
        return model.getDataConsistencyMechanism() == DataConsistencyMechanismType.INTERRUPTBLOCKING;
    }

    private boolean isUserDefinedInterruptBlockingFunction() {
        return model.getInterruptBlockingFunction() == InterruptBlockingFunctionType.RTE_USERDEFINED_INT_LOCK_UNLOCK;
    }


    @Override
    public String getRPort() {
        return rvdi.getPortInstance().getName();
    }

    @Override
    public String getReceiverSwcp() {
        return getReceiverSwComponentInstance().getName();
    }

    private ImSwComponentInstance getReceiverSwComponentInstance() {
        return rvdi.getPortInstance().getSwComponentInstance();
    }

    @Override
    public String getVariableDataPrototype() {
        return rvdi.getName();
    }

    /**
     * Primitive and pointer types yield their own name, arrays yield their element base type name,
     * and records or any other type yield an empty string.
     */
    @Override
    public String getBaseType() {
        String baseType = "";
        if (isPrimitiveDataType() || isPointerDataType()) {
            baseType = rvdi.getDataType().getName();
        } else if (isArrayDataType()) {
            baseType = ((ImArrayImplementationDataType) rvdi.getDataType()).getBaseType().getName();
        }
        return baseType;
    }

    @Override
    public String getAsw() {
        return getReceiverSwComponentInstance().getTypeName();
    }

    private boolean isPrimitiveDataType() {
        return rvdi.getDataType() instanceof ImPrimitiveImplementationDataType;
    }

    @Override
    public boolean isInterPartition() {
        return ImVariableDataInstanceInfo.isInterPartition(model, rvdi);
    }

    private boolean hasSignal() {
        return signal != null;
    }

    @Override
    public boolean isRecordDataType() {
        return rvdi.getDataType() instanceof ImStructUnionImplementationDataType;
    }

    private boolean isEnableTakeAddress() {
        return rvdi.getPortInstance().isEnableTakeAddress();
    }

    /**
     * Empty string when there is no signal.
     */
    @Override
    public String getComSignal() {
        return hasSignal() ? signal.getName() : "";
    }

    /**
     * Empty without a chain; this name is passed into every generated buffer and length variable
     * name.
     */
    @Override
    public String getISignal() {
        return hasDataTransformationChain() ? dataTransformationChain.getISignalName() : "";
    }

    /**
     * Taken from the transformer currently last in the list, so the value depends on whether the
     * list has been reversed; 0 without transformers.
     */
    @Override
    public long getBufferLength() {
        long result = 0L;
        if (hasTransformers()) {
            result = transformers.getLast().getBufferLength();
        }
        return result;
    }

    @Override
    public String getTransformerChain() {
        return hasDataTransformationChain() ? dataTransformationChain.getName() : "";
    }

    @Override
    public boolean isErrorHandlingEnabled() {
        return rvdi.getPortInstance().isTransformerErrorHandling();
    }

    /**
     * The first transformer reads rawValue directly, so it gets only a length definition under the
     * fixed name. Every other transformer gets its buffer definition the first time that buffer is
     * met, followed by its own length definition.
     */
    private String getTransformerBufferVariableDeclaration(ImTransformer transformer,
        List<ImTransformerBuffer> definedTransformerBuffers) {
        StringBuilder stringBuffer = new StringBuilder();
        if (isFirstTransformer(transformer)) {
            stringBuffer.append(
                TransformerUtils.generateBufferLengthDefinition(transformer,
                    getISignal(),
                    getXfrmBufferLengthType(),
                    FIRST_TRANSFORMER_LENGTH)
            );
        } else {
            ImTransformerBuffer transformerBuffer = transformerToTransformerBufferMap.get(transformer);

            // Transformers sharing a buffer would otherwise define the same variable twice; the
            // caller's list carries the buffers already emitted across the whole loop.
            if (!definedTransformerBuffers.contains(transformerBuffer)) {
                definedTransformerBuffers.add(transformerBuffer);
                stringBuffer.append(TransformerUtils.generateBufferDefinition(transformerBuffer, getISignal()));
                stringBuffer.append(System.lineSeparator());
            }

            stringBuffer.append(
                TransformerUtils.generateBufferLengthDefinition(
                    transformer,
                    getISignal(),
                    getXfrmBufferLengthType()
                )
            );
        }
        return stringBuffer.toString();
    }

    @Override
    public List<String> getTransformerBufferVariableDeclarations() {
        List<String> variableDeclarations = new ArrayList<>();
        if (hasTransformers()) {
            List<ImTransformerBuffer> definedTransformerBuffers = new ArrayList<>();
            // Reverses the shared field itself. After this call isFirstTransformer,
            // isLastTransformer, getNextTransformer, getBufferLength and getTransformerCalls all
            // see the opposite order, and a second call flips it back.
            Collections.reverse(transformers);
            for (ImTransformer transformer : transformers) {
                variableDeclarations.add(getTransformerBufferVariableDeclaration(transformer, definedTransformerBuffers));
            }
        }
        return variableDeclarations;
    }

    private boolean hasTransformers() {
        return !transformers.isEmpty();
    }

    public final boolean hasDataTransformationChain() {
        return dataTransformationChain != null;
    }

    /**
     * Needs the model's function elision flag, a port that does not allow taking the address, and
     * a receiver component not delivered as object code.
     */
    public boolean isElidable() {
        return isFunctionElision() && !isEnableTakeAddress() && !isObjectCode();
    }

    private boolean isFunctionElision() {
        return model.isFunctionElision();
    }

    private boolean isObjectCode() {
        return getReceiverSwComponentInstance().isObjectCode();
    }

    /**
     * Builds one C call per transformer in the current list order, feeding each output into the
     * next transformer's input buffer. Example for out-of-place T1 followed by last T2: T1(<T2
     * input ref>, &<T2 length>, <guarded rawValue>, <guarded T1 length>) and T2(<guarded T2
     * input>, <guarded T2 length>, value).
     */
    @Override
    public List<String> getTransformerCalls() {
        List<String> transformerCalls = new ArrayList<>();
        for (ImTransformer transformer : transformers) {
            StringBuilder transformerCall = new StringBuilder();
            transformerCall.append(transformer.getBswModuleEntry());
            transformerCall.append("(");
            // An out-of-place transformer other than the last passes its output buffer and a
            // pointer to the output length before its input.
            if (!isLastTransformer(transformer) && isOutOfPlace(transformer)) {
                transformerCall.append(getOutputBufferReference(transformer));
                transformerCall.append(", ");
                transformerCall.append("&");
                transformerCall.append(getOutputBufferLengthVariable(transformer));
                transformerCall.append(", ");
            }
            transformerCall.append(getInputBufferReference(transformer));
            transformerCall.append(", ");
            // An in-place transformer other than the last passes only a pointer to the output
            // length, after its input.
            if (!isLastTransformer(transformer) && isInPlace(transformer)) {
                transformerCall.append("&");
                transformerCall.append(getOutputBufferLengthVariable(transformer));
                transformerCall.append(", ");
            }
            transformerCall.append(getInputBufferLengthVariable(transformer));
            if (isLastTransformer(transformer)) {
                transformerCall.append(", ");
                // A record receiver with a different sender type is deserialized into the local
                // buffer, which getCopyLocalBufferToResultBuffer then copies into value.
                if (isInvXfrmLocalBuffer()) {
                    transformerCall.append("&");
                    transformerCall.append(LAST_TRANSFORMER_LOCAL_OUTPUT_BUFFER);
                } else {
                    // A last transformer exists only when a chain, and hence a signal, exists, so
                    // signal is non-null here. Types are compared by name; when the names differ,
                    // value is cast to a pointer to the sender type, using the element base type
                    // for an array sender.
                    if (!Objects.equals(signal.getVariableDataInstance().getSenderImplementationDataType().getName(), rvdi.getDataType().getName())) {
                        ImImplementationDataType senderDataType;
                        if (signal.getVariableDataInstance().getSenderImplementationDataType() instanceof ImArrayImplementationDataType) {
                            ImArrayImplementationDataType arrayDataType = (ImArrayImplementationDataType) signal.getVariableDataInstance().getSenderImplementationDataType();
                            senderDataType = arrayDataType.getBaseType();
                        } else {
                            senderDataType = signal.getVariableDataInstance().getSenderImplementationDataType();
                        }
                        transformerCall.append(String.format(VAR_POINTER_MAPPING_FORMAT, senderDataType.getName()));
                    }
                    transformerCall.append(LAST_TRANSFORMER_OUTPUT_BUFFER);
                }
            }
            transformerCall.append(")");
            transformerCalls.add(transformerCall.toString());
        }
        return transformerCalls;
    }

    private boolean isInvXfrmLocalBuffer() {
        return isRecordDataType() && isDifferentSenderDataType();
    }

    private boolean isOutOfPlace(ImTransformer transformer) {
        return !isInPlace(transformer);
    }

    private boolean isInPlace(ImTransformer transformer) {
        return transformer.isInplace();
    }

    /**
     * Yields "rawValue == NULL_PTR ? 0U : <length name>", so a null raw input gives every
     * transformer a zero length.
     */
    private String getInputBufferLengthVariable(ImTransformer transformer) {
        StringBuilder result = new StringBuilder();
        result.append("rawValue == NULL_PTR ? 0U : ");
        result.append(TransformerUtils.generateBufferLengthVariableName(transformer, getISignal()));
        return result.toString();
    }

    /**
     * Example: name buf with offset 4 gives "&buf[4]"; offset 0 gives plain "buf", which already
     * serves as the array's address.
     */
    private String getBufferReference(String bufferName, int bufferOffset) {
        StringBuilder result = new StringBuilder();
        if (bufferOffset > 0) {
            result.append("&");
        }
        result.append(bufferName);
        if (bufferOffset > 0) {
            result.append("[");
            result.append(bufferOffset);
            result.append("]");
        }
        return result.toString();
    }

    /**
     * Same null guard as the length, so every transformer gets NULL_PTR as input when rawValue is
     * null.
     */
    private String getInputBufferReference(ImTransformer transformer) {
        StringBuilder result = new StringBuilder();
        result.append("rawValue == NULL_PTR ? NULL_PTR : ");
        result.append(getBufferReference(getInputBufferName(transformer), getInputBufferOffset(transformer)));
        return result.toString();
    }

    private String getOutputBufferReference(ImTransformer transformer) {
        return getBufferReference(getOutputBufferName(transformer), getOutputBufferOffset(transformer));
    }

    /**
     * getFirst throws on an empty list; callers reach this only while working through a non-empty
     * list.
     */
    private boolean isFirstTransformer(ImTransformer transformer) {
        return transformers.getFirst().equals(transformer);
    }

    private boolean isLastTransformer(ImTransformer transformer) {
        return transformers.getLast().equals(transformer);
    }

    /**
     * The first transformer reads rawValue; every other one reads the generated name of its mapped
     * buffer.
     */
    private String getInputBufferName(ImTransformer transformer) {
        String result = FIRST_TRANSFORMER_INPUT_BUFFER;
        if (!isFirstTransformer(transformer)) {
            ImTransformerBuffer transformerBuffer = transformerToTransformerBufferMap.get(transformer);
            result = TransformerUtils.generateBufferName(transformerBuffer, getISignal());
        }
        return result;
    }

    private int getInputBufferOffset(ImTransformer transformer) {
        int result = 0;
        if (!isFirstTransformer(transformer)) {
            result = transformerToTransformerBufferMap.get(transformer).getOffset(transformer);
        }
        return result;
    }

    /**
     * A transformer writes where the next one reads, so its output offset is the next
     * transformer's offset within that buffer; the last transformer gets 0.
     */
    private int getOutputBufferOffset(ImTransformer transformer) {
        Optional<ImTransformer> nextTransformer = getNextTransformer(transformer);
        if (nextTransformer.isPresent()) {
            ImTransformerBuffer transformerBuffer = transformerToTransformerBufferMap.get(nextTransformer.get());
            return transformerBuffer.getOffset(nextTransformer.get());
        }
        return 0;
    }

    /**
     * Empty for the last transformer, whose call takes no output length argument.
     */
    private String getOutputBufferLengthVariable(ImTransformer transformer) {
        Optional<ImTransformer> nextTransformer = getNextTransformer(transformer);
        if (nextTransformer.isPresent()) {
            return TransformerUtils.generateBufferLengthVariableName(nextTransformer.get(), getISignal());
        }
        return "";
    }

    /**
     * The last transformer writes to value; any other writes into the buffer its successor reads.
     */
    private String getOutputBufferName(ImTransformer transformer) {
        Optional<ImTransformer> nextTransformer = getNextTransformer(transformer);
        return nextTransformer.isPresent() ? getInputBufferName(nextTransformer.get()) : LAST_TRANSFORMER_OUTPUT_BUFFER;
    }

    /**
     * Uses indexOf, so the position is that of the first element equal to the given transformer; a
     * position past the end gives an empty result.
     */
    private Optional<ImTransformer> getNextTransformer(ImTransformer transformer) {
        int index = transformers.indexOf(transformer) + 1;
        return (index < transformers.size()) ? Optional.of(transformers.get(index)) : Optional.empty();
    }

    @Override
    public List<String> getTransformerClasses() {
        return transformers.stream()
            .map(ImTransformer::getTransformerClass)
            .map(Enum::toString)
            .collect(Collectors.toList());
    }

    /**
     * Besides being elidable, the type must be primitive or pointer with atomic access, so records
     * and arrays are never elided.
     */
    @Override
    public boolean isElided() {
        return isElidable() && (isPrimitiveDataType() || isPointerDataType()) && isAccessAtomic();
    }

    @Override
    public String getXfrmBufferLengthType() {
        return StandardImplementationDataTypes.getDataTypeForXfrmBufferLengthType(model);
    }

    @Override
    public boolean isSmcBufferInterruptible() {
        return SmcIpChannel.isSmcReadInterruptible(model, rvdi);
    }

    /**
     * Any receive signal or signal group makes the read inter-ECU.
     */
    @Override
    public boolean isInterEcu() {
        return hasSignal();
    }

    /**
     * Dereferences pvdi, so a connected sender is required.
     */
    @Override
    public String getSenderSwcp() {
        return getSenderSwComponentInstance().getName();
    }

    private ImSwComponentInstance getSenderSwComponentInstance() {
        return pvdi.getPortInstance().getSwComponentInstance();
    }

    /**
     * Dereferences pvdi, so a connected sender is required.
     */
    @Override
    public String getPPort() {
        return pvdi.getPortInstance().getName();
    }

    @Override
    public boolean isSmcBufferUsedInBswOsTask() {
        return false;
    }

    @Override
    public boolean isInterCore() {
        return ImVariableDataInstanceInfo.isInterCore(model, rvdi);
    }

    /**
     * Only inter-core reads get a spinlock, and the result is empty when none is calculated.
     */
    @Override
    public String getSpinLockIdentifier() {
        if (isInterCore()) {
            return SpinlockInfo.calculateSpinlockResource(model, rvdi).orElse("");
        }
        return "";
    }

    /**
     * Requires a signal; compares the type objects with equals, whereas getTransformerCalls
     * compares only type names.
     */
    @Override
    public boolean isDifferentSenderDataType() {
        return !signal.getVariableDataInstance().getSenderImplementationDataType().equals(rvdi.getDataType());
    }

    /**
     * Requires a signal.
     */
    @Override
    public String getSenderDataType() {
        return signal.getVariableDataInstance().getSenderImplementationDataType().getName();
    }

    /**
     * Emits one copy statement per paired sub-element from the local buffer into value. It does so
     * only when the sender and receiver types are both struct or union types; otherwise it returns
     * an empty string.
     */
    @Override
    public String getCopyLocalBufferToResultBuffer() {
        StringBuilder copyInstructions = new StringBuilder();
        if (signal.getVariableDataInstance().getSenderImplementationDataType() instanceof ImStructUnionImplementationDataType
            && rvdi.getDataType() instanceof ImStructUnionImplementationDataType) {

            ImStructUnionImplementationDataType senderDataType =
                (ImStructUnionImplementationDataType) signal.getVariableDataInstance().getSenderImplementationDataType();
            ImStructUnionImplementationDataType receiverDataType =
                (ImStructUnionImplementationDataType) rvdi.getDataType();

            // Sub-elements are paired by position, and the loop stops at the end of the shorter
            // list, so any extra trailing elements are not copied. The left side, the receiver
            // typed value, uses the receiver element name and the right side, the sender typed
            // local buffer, uses the sender element name.
            Iterator<ImSubElement> senderSubElementsIterator = senderDataType.getElementsArray().iterator();
            Iterator<ImSubElement> receiverSubElementsIterator = receiverDataType.getElementsArray().iterator();

            while (senderSubElementsIterator.hasNext() && receiverSubElementsIterator.hasNext()) {
                ImSubElement senderSubElement = senderSubElementsIterator.next();
                ImSubElement receiverSubElement = receiverSubElementsIterator.next();
                // Example: sender element a of struct S1 paired with receiver element x of struct
                // R1 gives "  value->x = *(P2CONST(R1, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void,
                // AUTOMATIC, RTE_APPL_DATA))&Rte_deserializedData.a;". Equal type names, or a
                // non-struct type on either side, give "  value->x = Rte_deserializedData.a;".
                boolean needsMapping = !Objects.equals(senderSubElement.getElementType().getName(), receiverSubElement.getElementType().getName())
                    && senderSubElement.getElementType() instanceof ImStructUnionImplementationDataType
                    && receiverSubElement.getElementType() instanceof ImStructUnionImplementationDataType;

                copyInstructions.append(INDENT);
                copyInstructions.append(LAST_TRANSFORMER_OUTPUT_BUFFER);
                copyInstructions.append("->");
                copyInstructions.append(receiverSubElement.getName());
                copyInstructions.append(" = ");
                if (needsMapping) {
                    copyInstructions.append(String.format(CONST_POINTER_MAPPING_FORMAT, receiverSubElement.getElementType().getName()));
                }
                copyInstructions.append(LAST_TRANSFORMER_LOCAL_OUTPUT_BUFFER);
                copyInstructions.append(".");
                copyInstructions.append(senderSubElement.getName());
                copyInstructions.append(";");
                copyInstructions.append(NL);
            }
        }
        return copyInstructions.toString();
    }

    @Override
    public boolean isPointerDataType() {
        return rvdi.getDataType() instanceof ImPointerImplementationDataType;
    }

    /**
     * All four conditions must hold: not inter-core, at least one connected sender written
     * implicitly, no interruptible implicit writes among the connected senders, and no preemption
     * found by isTaskInterruptible.
     */
    @Override
    public boolean isOptimizedHandleBufferUsageForImplicitToExplicitConnection() {
        return !isInterCore()
            && rvdi.getConnectedVariableDataInstances().stream().anyMatch(vdi -> !vdi.getImplicitRunnables().isEmpty())
            && !SenderReceiver.hasInterruptibleImplicitWriteAccesses(rvdi.getConnectedVariableDataInstances())
            && !isTaskInterruptible();
    }

    @Override
    public String getRunnable() {
        return "";
    }

    @Override
    public boolean isCdsEntryRequired() {
        return SenderReceiver.isCdsEntryRequired(model, getReceiverSwComponentInstance());
    }

    @Override
    public boolean isHandleBufferAccessedInFunctionLikeMacro() {
        return false;
    }

    /**
     * True only when the read is not inter-core, the receiver has no implicit runnables, and at
     * least one connected sender is written implicitly. Each such implicit sender is then checked
     * on its own, as a one-element list, for interruptible implicit writes.
     */
    @Override
    public boolean isSenderDataHandleBufferShared() {
        List<ImPVariableDataInstance> connectedImplicitVDIs = rvdi.getConnectedVariableDataInstances()
            .stream()
            .filter(vdi -> !vdi.getImplicitRunnables().isEmpty())
            .distinct()
            .collect(Collectors.toList());

        return (!ImVariableDataInstanceInfo.isInterCore(model, rvdi))
            && rvdi.getImplicitRunnables().isEmpty()
            && !connectedImplicitVDIs.isEmpty()
            && connectedImplicitVDIs.stream().allMatch(vdi -> !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(vdi)));
    }

    /**
     * False when no sender is connected; otherwise the two type objects are compared with equals.
     */
    @Override
    public boolean isDifferentReceiverDataType() {
        return pvdi != null && !Objects.equals(rvdi.getDataType(), pvdi.getDataType());
    }

}
