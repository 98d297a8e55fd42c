/*
 * Answers the questions asked when generating an explicit RTE write function for one sender
 * variable data instance, optionally paired with one receiver instance. The constructor resolves
 * the sender and receiver component instances. It picks the single Com signal or signal group the
 * data is sent on, copies that signal's transformer chain, and works out the transformer buffers
 * and which transformer uses which buffer. The transformer-related getters build their C call
 * strings and variable definitions from those three derived fields. The interruptibility and
 * elision checks combine model-wide settings such as the data consistency mechanism with task
 * preemption info for the sender and receivers.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.SmcSend;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.TransformerBufferWriteInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.XfrmCall;
import com.welnovik.rtecv.codechecker.util.TransformerUtils;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.exclusiveareas.InterruptBlockingFunctionType;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.DataConsistencyMechanismType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractComSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractComSignalGroup;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignalGroup;
import com.welnovik.rtecv.model.transformer.ImDataTransformationChain;
import com.welnovik.rtecv.model.transformer.ImTransformer;
import com.welnovik.rtecv.model.transformer.ImTransformerProtocolEnum;
import com.welnovik.rtecv.model.util.ImPreemptionInfo;
import com.welnovik.rtecv.model.util.ImTransformerBuffer;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.model.util.SmcIpChannel;
import com.welnovik.rtecv.model.util.SpinlockInfo;
import com.welnovik.rtecv.model.util.StandardImplementationDataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExplicitRteWriteContext
  implements RteWriteFunctionContext, RteWriteApiMappingFunctionElisionContext, RteWriteTransformersFunctionContext, XfrmCall, SmcSend, TransformerBufferWriteInterPartition {

  /**
   * Cast template for record types; %s becomes the target data type name, so a target of MyRec
   * produces a cast to a P2CONST of MyRec by way of a P2CONST of void.
   */
  private static final String ARG_DEF_P2CONST_CAST = "(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))";
  /**
   * Cast template for pointer types; %s becomes the target data type name, which is cast from a
   * P2VAR of void.
   */
  private static final String ARG_DEF_POINTER_CAST = "(%s)(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))";

  private final ImIntermediateModel model;
  private final ImPVariableDataInstance pvdi;
  /**
   * May be null when the two-argument constructor is used; getRPort and getReceiverSwcp then
   * return an empty string, and isDifferentSenderDataType returns false.
   */
  private final ImRVariableDataInstance rvdi;
  private final ImSwComponentInstance senderSwci;
  private final ImSwComponentInstance receiverSwci;
  private final ImTask bswOsTask;
  private final ImPartition bswPartition;
  /**
   * Non-null only when the sender has exactly one send signal and no group, or exactly one group
   * and no signal; every transformer and signal getter depends on it.
   */
  private final ImAbstractSignal comSendSignal;
  /**
   * Keeps the chain's order, which getTransformerCalls relies on to pair each transformer with the
   * previous one.
   */
  private final LinkedList<ImTransformer> transformers;
  private final List<ImTransformerBuffer> transformerBuffers;
  /**
   * Lets each transformer find its buffer; several transformers may share one buffer, as
   * getTransformerBufferVariableDefinitions expects.
   */
  private final Map<ImTransformer, ImTransformerBuffer> mapTransformersToBuffers;

  /**
   * The init steps run in a fixed order: comSendSignal must be set before initTransformers and
   * initTransformerBuffers, because both consult hasDataTransformationChain, which reads it.
   */
  public ExplicitRteWriteContext(ImIntermediateModel model, ImPVariableDataInstance pvdi, ImRVariableDataInstance rvdi) {
    this.model = model;
    this.pvdi = pvdi;
    this.rvdi = rvdi;
    this.senderSwci = pvdi.getPortInstance().getSwComponentInstance();
    this.receiverSwci = rvdi != null ? rvdi.getPortInstance().getSwComponentInstance() : null;
    this.bswOsTask = model.getBswOsTask();
    this.bswPartition = model.getBswPartition();
    this.comSendSignal = initSendSignalsSendSignalGroups();
    this.transformers = initTransformers();
    this.transformerBuffers = initTransformerBuffers();
    // Needs transformerBuffers to be filled already, so it must stay after initTransformerBuffers.
    this.mapTransformersToBuffers = TransformerUtils.mapBuffersToTransformers(transformerBuffers);
  }

  public ExplicitRteWriteContext(ImIntermediateModel model, ImPVariableDataInstance pvdi) {
    this(model, pvdi, null);
  }

  /**
   * One group with no signals yields the group, and one signal with no groups yields the signal.
   * Any other combination, such as two signals, or one signal together with one group, yields
   * null.
   */
  private ImAbstractSignal initSendSignalsSendSignalGroups() {
    ImAbstractSignal sendSignalSendSignalGroup = null;
    if (pvdi.getSendSignalGroups().size() == 1 && pvdi.getSendSignals().isEmpty()) {
      sendSignalSendSignalGroup = pvdi.getSendSignalGroups()
        .stream()
        .findFirst()
        .get();
    } else if (pvdi.getSendSignals().size() == 1 && pvdi.getSendSignalGroups().isEmpty()) {
      sendSignalSendSignalGroup = pvdi.getSendSignals()
        .stream()
        .findFirst()
        .get();
    }
    return sendSignalSendSignalGroup;
  }

  /**
   * Returns an empty list when there is no chain, so callers can iterate without null checks.
   */
  private LinkedList<ImTransformer> initTransformers() {
    LinkedList<ImTransformer> txChainTransformers = new LinkedList<>();
    if (hasDataTransformationChain()) {
      txChainTransformers.addAll(comSendSignal.getDataTransformationChain().getTransformers());
    }
    return txChainTransformers;
  }

  /**
   * The buffer layout is computed only from a chain; with no chain the list stays empty and the
   * transformer-to-buffer map is empty too.
   */
  private List<ImTransformerBuffer> initTransformerBuffers() {
    List<ImTransformerBuffer> txChainTransformerBuffers = new ArrayList<>();
    if (hasDataTransformationChain()) {
      ImDataTransformationChain transformationChain = comSendSignal.getDataTransformationChain();
      txChainTransformerBuffers.addAll(TransformerUtils.calculateBuffers(transformationChain));
    }
    return txChainTransformerBuffers;
  }

  public final boolean hasSendSignals() {
    return comSendSignal != null;
  }

  @Override
  public final boolean hasDataTransformationChain() {
    return hasSendSignals() && comSendSignal.getDataTransformationChain() != null;
  }

  @Override
  public boolean isAccessAtomic() {
    return pvdi.getDataType().isAtomicAccess();
  }

  /**
   * The checks are ordered: inter-partition wins over inter-ECU, so a connection that is both is
   * reported as not interruptible. Otherwise, if the user-defined interrupt lock is combined with
   * interrupt blocking, it is interruptible; if neither applies, task preemption decides.
   */
  @Override
  public boolean isIntraPartitionFunctionInterruptible() {
    boolean isFuncInterruptible = false;
    if (isInterPartition()) {
      isFuncInterruptible = false;
    } else if (isInterEcu()) {
      isFuncInterruptible = true;
    } else if (isUserDefinedInterruptBlockingFunction() && isInterruptBlockingDataConsistencyMechanism()) {
      isFuncInterruptible = true;
    } else {
      final List<ImRunnableInstance> senderRunnables = pvdi.getRunnables();
      // Only receivers in the sender's own partition matter here; their runnables are flattened
      // and deduplicated before the preemption analysis.
      final List<ImRunnableInstance> receiverRunnables = pvdi.getConnectedVariableDataInstances()
        .stream()
        .filter(rVdi -> Objects.equals(rVdi.getPortInstance().getSwComponentInstance().getPartition(), senderSwci.getPartition()))
        .flatMap(rVdi -> rVdi.getRunnables().stream())
        .distinct()
        .collect(Collectors.toList());
      final ImPreemptionInfo senderTasks = ImPreemptionInfo.ofExecutables(senderRunnables);
      final ImPreemptionInfo receiverTasks = ImPreemptionInfo.ofExecutables(receiverRunnables);
      // Interruptible if sender tasks can preempt one another, or if a receiver task can preempt a
      // sender task.
      isFuncInterruptible = senderTasks.canInterruptEachOther() || senderTasks.canBeInterruptedBy(receiverTasks);
    }
    return isFuncInterruptible;
  }

  @Override
  public boolean isSmcQueueInterruptible() {
    return SmcIpChannel.isSmcSendInterruptible(model, pvdi, getCoreId());
  }

  @Override
  public boolean isSmcBufferInterruptible() {
    return SmcIpChannel.isSmcWriteInterruptible(model, pvdi);
  }

  /**
   * Used by isElided; unlike the intra-partition variant it ignores partition and ECU boundaries
   * and falls back to isTaskInterruptible.
   */
  private boolean isFunctionInterruptible() {
    boolean isFuncInterruptible = false;
    if (isUserDefinedInterruptBlockingFunction() && isInterruptBlockingDataConsistencyMechanism()) {
      isFuncInterruptible = true;
    } else {
      isFuncInterruptible = isTaskInterruptible();
    }
    return isFuncInterruptible;
  }

  /**
   * Collects the sender's tasks and, for intra-ECU connections, the receiver's tasks, removes
   * duplicates, and checks whether any of them can preempt another.
   */
  private boolean isTaskInterruptible() {
    final ImPreemptionInfo tasks = ImPreemptionInfo.ofTasks(
      Stream.concat(
        ImVariableDataInstanceInfo.getTasks(pvdi).stream(),
        isIntraEcu() ? ImVariableDataInstanceInfo.getTasks(rvdi).stream() : Stream.empty()
      ).distinct().collect(Collectors.toList()));
    return tasks.canInterruptEachOther();
  }

  private boolean isInterruptBlockingDataConsistencyMechanism() {
    return model.getDataConsistencyMechanism() == DataConsistencyMechanismType.INTERRUPTBLOCKING;
  }

  private boolean isUserDefinedInterruptBlockingFunction() {
    return model.getInterruptBlockingFunction() == InterruptBlockingFunctionType.RTE_USERDEFINED_INT_LOCK_UNLOCK;
  }

  @Override
  public String getSenderAswc() {
    return senderSwci.getTypeName();
  }

  /**
   * For an array type the element base type's name is returned; any other type returns its own
   * implementation type name.
   */
  @Override
  public String getBaseType() {
    String dataTypeName;
    if (isArrayDataType()) {
      dataTypeName = ((ImArrayImplementationDataType) pvdi.getDataType()).getBaseType().getName();
    } else {
      dataTypeName = getImplDataType();
    }
    return dataTypeName;
  }

  @Override
  public String getImplDataType() {
    return pvdi.getDataType().getName();
  }

  @Override
  public boolean isArrayDataType() {
    return pvdi.getDataType() instanceof ImArrayImplementationDataType;
  }

  @Override
  public boolean isPointerDataType() {
    return pvdi.getDataType() instanceof ImPointerImplementationDataType;
  }

  @Override
  public boolean isInterEcu() {
    return ImVariableDataInstanceInfo.isInterEcu(pvdi);
  }

  @Override
  public boolean isIntraEcu() {
    return ImVariableDataInstanceInfo.isIntraEcu(pvdi);
  }

  @Override
  public boolean isInterPartition() {
    return ImVariableDataInstanceInfo.isInterPartition(model, pvdi);
  }

  @Override
  public boolean isIntraPartition() {
    return ImVariableDataInstanceInfo.isIntraPartition(model, pvdi);
  }

  @Override
  public boolean isRecordDataType() {
    return pvdi.getDataType() instanceof ImStructUnionImplementationDataType;
  }

  @Override
  public String getSenderPartition() {
    return senderSwci.getPartition().getName();
  }

  @Override
  public String getPPort() {
    return pvdi.getPortInstance().getName();
  }

  @Override
  public String getVariableDataPrototype() {
    return pvdi.getName();
  }

  @Override
  public String getRPort() {
    return rvdi != null ? rvdi.getPortInstance().getName() : "";
  }

  @Override
  public String getReceiverSwcp() {
    return receiverSwci != null ? receiverSwci.getName() : "";
  }

  @Override
  public String getSenderSwcp() {
    return senderSwci.getName();
  }

  /**
   * Non-record types return a new empty list; records return their element names in declaration
   * order.
   */
  @Override
  public List<String> getImplDataTypeElements() {
    if (!isRecordDataType()) {
      return new ArrayList<>();
    }
    return ((ImStructUnionImplementationDataType) pvdi.getDataType()).getElementsArray()
      .stream()
      .map(e -> e.getName())
      .collect(Collectors.toList());
  }

  /**
   * Built from toString of each side, for example "P -> R" when a receiver is present and just "P"
   * when it is not.
   */
  @Override
  public String getConnectionName() {
    String name = pvdi.toString();
    if (rvdi != null) {
      name += " -> " + rvdi.toString();
    }
    return name;
  }

  private boolean isObjectCode() {
    return senderSwci.isObjectCode();
  }

  private boolean isEnableTakeAddress() {
    return pvdi.getPortInstance().isEnableTakeAddress();
  }

  /**
   * Elision additionally needs function elision enabled in the model, no address-taking on the
   * port, and a sender that is not object code.
   */
  public boolean isElidable() {
    return isFunctionElisionEnabled() && !isEnableTakeAddress() && !isObjectCode();
  }

  /**
   * A call is elided only for intra-partition, intra-ECU primitive or pointer data, and only when
   * the access is atomic or the function cannot be interrupted. A record, for example, is never
   * elided.
   */
  @Override
  public boolean isElided() {
    return isElidable() && isIntraPartition() && isIntraEcu() && (isPrimitiveDataType() || isPointerDataType())
      && (isAccessAtomic() || !isFunctionInterruptible());
  }

  private boolean isPrimitiveDataType() {
    return pvdi.getDataType() instanceof ImPrimitiveImplementationDataType;
  }

  @Override
  public List<String> getSendSignals() {
    return pvdi.getSendSignals().stream().map(s -> s.getName()).collect(Collectors.toList());
  }

  /**
   * LinkedHashMap keeps the groups in the sender's order; two groups with the same name would
   * leave only the later one's members.
   */
  @Override
  public Map<String, List<String>> getSendSignalGroups() {
    Map<String, List<String>> result = new LinkedHashMap<>();
    for (ImSendComSignalGroup signalGroup : pvdi.getSendSignalGroups()) {
      result.put(signalGroup.getName(), signalGroup.getGroupSignals().stream().map(gs -> gs.getName()).collect(Collectors.toList()));
    }
    return result;
  }

  private boolean isFunctionElisionEnabled() {
    return model.isFunctionElision();
  }

  @Override
  public ImPVariableDataInstance getPvdi() {
    return pvdi;
  }

  /**
   * Each transformer yields one call string: entry name, own buffer and the address of its length
   * variable. From the second transformer on, the previous buffer follows unless this one works in
   * place, and then the previous length. The first call, and any call that needs the original
   * data, ends with data. For two chained non-in-place transformers A and B, where B does not need
   * the original data, B's call has the form B(bufB, &lenB, bufA, lenA).
   */
  @Override
  public List<String> getTransformerCalls() {
    final List<String> transformerCalls = new ArrayList<>();
    Optional<ImTransformer> previousTransformer = Optional.empty();
    for (final ImTransformer transformer : transformers) {
      final StringBuilder transformerCall = new StringBuilder();
      transformerCall.append(transformer.getBswModuleEntry());
      transformerCall.append('(');
      transformerCall.append(getTransformerCallBufferParameter(transformer));
      transformerCall.append(", &");
      transformerCall.append(TransformerUtils.generateBufferLengthVariableName(transformer, getISignalName()));
      if (previousTransformer.isPresent()) {
        if (!transformer.isInplace()) {
          transformerCall.append(", ");
          transformerCall.append(getTransformerCallBufferParameter(previousTransformer.get()));
        }
        transformerCall.append(", ");
        transformerCall.append(TransformerUtils.generateBufferLengthVariableName(previousTransformer.get(), getISignalName()));
      }
      if (!previousTransformer.isPresent() || transformer.isNeedsOriginalData()) {
        transformerCall.append(", data");
      }
      transformerCall.append(')');
      transformerCalls.add(transformerCall.toString());
      previousTransformer = Optional.of(transformer);
    }
    return transformerCalls;
  }

  /**
   * An offset of 0 gives the bare buffer name. An offset of 4 gives the address of element 4, for
   * example &buf[4], so transformers sharing a buffer write into their own region.
   */
  private StringBuilder getTransformerCallBufferParameter(final ImTransformer transformer) {
    final StringBuilder bufferParameter = new StringBuilder();
    final ImTransformerBuffer transformerBuffer = mapTransformersToBuffers.get(transformer);
    final String transformerBufferName = TransformerUtils.generateBufferName(transformerBuffer, getISignalName());
    final int transformerBufferOffset = transformerBuffer.getOffset(transformer);
    if (transformerBufferOffset > 0) {
      bufferParameter.append('&');
    }
    bufferParameter.append(transformerBufferName);
    if (transformerBufferOffset > 0) {
      bufferParameter.append('[');
      bufferParameter.append(transformerBufferOffset);
      bufferParameter.append(']');
    }
    return bufferParameter;
  }

  /**
   * Empty when there is no chain, so the generated buffer and length names then carry no signal
   * part.
   */
  private String getISignalName() {
    return hasDataTransformationChain() ? comSendSignal.getDataTransformationChain().getISignalName() : "";
  }

  @Override
  public List<String> getTransformerClasses() {
    return transformers.stream()
      .map(ImTransformer::getTransformerClass)
      .map(Enum::toString)
      .collect(Collectors.toList());
  }

  @Override
  public String getComSignal() {
    return hasSendSignals() ? comSendSignal.getName() : "";
  }

  @Override
  public String getBufferVariableName(ImTransformer transformer) {
    return TransformerUtils.generateBufferName(mapTransformersToBuffers.get(transformer), getISignalName());
  }

  @Override
  public String getBufferLengthVariableName(ImTransformer transformer) {
    return TransformerUtils.generateBufferLengthVariableName(transformer, getISignalName());
  }

  /**
   * Produces one entry per transformer. A shared buffer's definition appears only in the entry of
   * the first transformer that uses it, followed by a line separator; every entry ends with that
   * transformer's length variable definition.
   */
  @Override
  public List<String> getTransformerBufferVariableDefinitions() {
    final List<String> variableDefinitions = new ArrayList<>();
    final List<ImTransformerBuffer> usedTransformerBuffers = new ArrayList<>();
    for (final ImTransformer transformer : transformers) {
      final StringBuilder variableDefinition = new StringBuilder();
      // add buffers
      final ImTransformerBuffer transformerBuffer = mapTransformersToBuffers.get(transformer);
      if (!usedTransformerBuffers.contains(transformerBuffer)) {
        usedTransformerBuffers.add(transformerBuffer);
        variableDefinition.append(TransformerUtils.generateBufferDefinition(transformerBuffer, getISignalName()));
        variableDefinition.append(System.lineSeparator());
      }
      // add buffers length variables
      variableDefinition
        .append(
          TransformerUtils.generateBufferLengthDefinition(
            transformer,
            getISignalName(),
            StandardImplementationDataTypes.getDataTypeForXfrmBufferLengthType(model)));
      variableDefinitions.add(variableDefinition.toString());
    }
    return variableDefinitions;
  }

  @Override
  public List<ImTransformer> getTransformers() {
    return transformers;
  }

  @Override
  public boolean isErrorHandlingEnabled() {
    return pvdi.getPortInstance().isTransformerErrorHandling();
  }

  /**
   * Only the first transformer's protocol is checked; an empty chain is never Com-based.
   */
  @Override
  public boolean isComXf() {
    boolean isComXfUsed = false;
    ImTransformerProtocolEnum protocolName = null;
    if (!transformers.isEmpty()) {
      protocolName = transformers.get(0).getTransformerProtocol();
    }
    if (protocolName != null && protocolName == ImTransformerProtocolEnum.COMBASED) {
      isComXfUsed = true;
    }
    return isComXfUsed;
  }

  /**
   * With no BSW OS task in the model, the result is an empty string rather than null.
   */
  @Override
  public String getBswOsTask() {
    String result = "";
    if (bswOsTask != null) {
      result = bswOsTask.getName();
    }
    return result;
  }

  @Override
  public String getBswPartition() {
    return bswPartition.getName();
  }

  /**
   * Send points on the sender's core, minus those whose component sits in the BSW partition.
   */
  private List<ImPVariableDataInstance> getDataSendPoints() {
    return SenderReceiver.getDataSendPoints(model, getCoreId())
      .stream()
      .filter(this::isNotOnBswPartition)
      .collect(Collectors.toList());
  }

  private boolean isNotOnBswPartition(final ImAbstractVariableDataInstance vdi) {
    return !vdi.getPortInstance()
      .getSwComponentInstance()
      .getPartition()
      .equals(model.getBswPartition());
  }

  /**
   * True when the non-BSW send points on this core come from at least two distinct partitions.
   */
  private boolean hasMoreThanOneSourcePartition() {
    return getDataSendPoints().stream()
      .map(ImAbstractVariableDataInstance::getPortInstance)
      .map(ImPortInstance::getSwComponentInstance)
      .map(ImSwComponentInstance::getPartition)
      .distinct()
      .count() > 1;
  }

  /**
   * With BSW partition PB and sender partition PA, a single source partition gives PB; several
   * give PB_PA, so the names stay unique per sender partition.
   */
  @Override
  public String getPartitionSuffix() {
    final StringBuilder result = new StringBuilder();
    result.append(getBswPartition());
    if (hasMoreThanOneSourcePartition()) {
      result.append("_");
      result.append(getSenderPartition());
    }
    return result.toString();
  }

  @Override
  public boolean isSignalGroup() {
    return comSendSignal instanceof ImAbstractComSignalGroup;
  }

  /**
   * The queue length depends on the kind of send signal; with no signal, or another signal kind,
   * it is 0.
   */
  @Override
  public long getQueueLength() {
    if (comSendSignal instanceof ImAbstractComSignal) {
      return SmcIpChannel.getSmcSignalQueueLength(model, getCoreId());
    } else if (comSendSignal instanceof ImAbstractComSignalGroup) {
      return SmcIpChannel.getSmcSignalGroupQueueLength(model, getCoreId());
    }
    return 0L;
  }

  @Override
  public boolean isBufferUsedInCOMCbk() {
    return false;
  }

  @Override
  public boolean isInterCore() {
    return ImVariableDataInstanceInfo.isInterCore(model, pvdi);
  }

  @Override
  public long getCoreId() {
    return senderSwci.getPartition().getCoreId();
  }

  /**
   * A spinlock is looked up only for inter-core connections; if none is calculated, the result is
   * an empty string.
   */
  @Override
  public String getSpinLockIdentifier() {
    if (isInterCore()) {
      return SpinlockInfo.calculateSpinlockResource(model, pvdi).orElse("");
    }
    return "";
  }

  /**
   * For intra-ECU connections, the receiver's data type name is the target; otherwise it is the
   * sender's own type.
   */
  @Override
  public String getTargetImplDataType() {
    return isIntraEcu() ? rvdi.getDataType().getName() : getImplDataType();
  }

  /**
   * A cast is produced only when mapping is needed and the type is a record or pointer; other
   * types get an empty string even when the names differ.
   */
  @Override
  public String getMappedDataType() {
    String mapping = "";
    if (isMappingNeeded()) {
      if (isRecordDataType()) {
        mapping = String.format(ARG_DEF_P2CONST_CAST, getTargetImplDataType());
      } else if (isPointerDataType()) {
        mapping = String.format(ARG_DEF_POINTER_CAST, getTargetImplDataType());
      }
    }
    return mapping;
  }

  /**
   * Mapping is needed only for intra-ECU connections whose receiver type name differs from the
   * sender type name.
   */
  private boolean isMappingNeeded() {
    boolean isMappingNeeded = false;
    if (isIntraEcu()) {
      isMappingNeeded = !rvdi.getDataType().getName().equals(getImplDataType());
    }
    return isMappingNeeded;
  }

  /**
   * Compares the data type objects themselves, not their names as isMappingNeeded does.
   */
  @Override
  public boolean isDifferentSenderDataType() {
    return rvdi != null && !Objects.equals(pvdi.getDataType(), rvdi.getDataType());
  }

  @Override
  public String getCopyLocalBufferToResultBuffer() {
    return "";
  }

  /**
   * Requires no inter-core link, at least one connected receiver with implicit runnables, no
   * interruptible implicit reads on the receivers, and non-interruptible sender and receiver
   * tasks.
   */
  @Override
  public boolean isOptimizedHandleBufferUsageForExplicitToImplicitConnection() {
    return !isInterCore() && pvdi.getConnectedVariableDataInstances().stream().anyMatch(vdi -> !vdi.getImplicitRunnables().isEmpty())
        && !SenderReceiver.hasInterruptibleImplicitReadAccesses(pvdi.getConnectedVariableDataInstances()) && !isTaskInterruptible();
  }

  @Override
  public String getRunnable() {
    return "";
  }

  @Override
  public boolean isCdsEntryRequired() {
    return SenderReceiver.isCdsEntryRequired(model, senderSwci);
  }

  @Override
  public boolean isHandleBufferAccessedInFunctionLikeMacro() {
    return false;
  }

  /**
   * Shared when a connected receiver reads implicitly, the link stays on one core, and the
   * sender's implicit writes cannot be interrupted.
   */
  @Override
  public boolean isReceiverDataHandleBufferShared() {
    return pvdi.getConnectedVariableDataInstances().stream().anyMatch(vdi -> !vdi.getImplicitRunnables().isEmpty())
        && !ImVariableDataInstanceInfo.isInterCore(model, pvdi) && !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi));
  }

  /**
   * Takes the first connected receiver's type name, or an empty string when nothing is connected.
   */
  @Override
  public String getReceiverDataType() {
    return pvdi.getConnectedVariableDataInstances().stream()
        .map(rVdi -> rVdi.getDataType().getName())
        .findFirst()
        .orElse("");
  }

}
