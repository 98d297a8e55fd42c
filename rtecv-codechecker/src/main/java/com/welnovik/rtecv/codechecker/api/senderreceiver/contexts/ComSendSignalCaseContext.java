/*
 * Answers a code fragment template's questions about one provided variable data instance sent
 * through COM. It gives the names of its port, component, data type and signals, its partition
 * suffix, and its inter-ECU, inter-core and SMC properties. Most values are read from the instance
 * and the intermediate model on each call. The BSW task, BSW partition and first signal are
 * captured once by the constructor. Receiver-side queries return empty strings.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.BufferReadInterPartition;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueueCase;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalGroupQueueTransformersCase;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueueCase;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.ComSendSignalQueueTransformersCase;
import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImGroupSignal;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImSendComSignalGroup;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SmcIpChannel;
import com.welnovik.rtecv.model.util.SpinlockInfo;
import com.welnovik.rtecv.model.util.StandardImplementationDataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ComSendSignalCaseContext
    implements ComSendSignalQueueCase,
        ComSendSignalQueueTransformersCase,
        ComSendSignalGroupQueueCase,
        ComSendSignalGroupQueueTransformersCase,
        BufferReadInterPartition {
  private final ImPVariableDataInstance pvdi;
  private ImTask bswOsTask;
  private final ImPartition bswPartition;
  private final ImIntermediateModel model;
  private ImAbstractSignal signal;

  public ComSendSignalCaseContext(ImPVariableDataInstance pvdi, ImIntermediateModel model) {
    this.pvdi = pvdi;
    this.model = model;
    bswOsTask = model.getBswOsTask();
    bswPartition = model.getBswPartition();
    // Only the first signal from getSignals is kept. An instance with no signals leaves signal
    // null, and getComSignal then returns an empty string.
    signal = pvdi.getSignals().isEmpty() ? null : pvdi.getSignals().iterator().next();
  }

  @Override
  public String getImplDataType() {
    return pvdi.getDataType().getName();
  }

  @Override
  public boolean isArrayDataType() {
    // The array, record and pointer checks each test the class of the implementation data type
    // directly, so a type of any other class answers false to all three.
    return pvdi.getDataType() instanceof ImArrayImplementationDataType;
  }

  @Override
  public String getPPort() {
    return pvdi.getPortInstance().getName();
  }

  @Override
  public String getSenderSwcp() {
    return pvdi.getPortInstance().getSwComponentInstance().getName();
  }

  @Override
  public List<String> getSendSignals() {
    return pvdi.getSendSignals().stream().map(s -> s.getName()).collect(Collectors.toList());
  }

  @Override
  public String getVariableDataPrototype() {
    return pvdi.getName();
  }

  @Override
  public List<ImSendComSignalGroup> getSendSignalGroups() {
    // Returns a fresh list, so callers may change it without touching the instance's own
    // collection.
    return new ArrayList<>(pvdi.getSendSignalGroups());
  }

  @Override
  public boolean isRecordDataType() {
    return pvdi.getDataType() instanceof ImStructUnionImplementationDataType;
  }

  @Override
  public String getComSignal() {
    return signal != null ? signal.getName() : "";
  }

  @Override
  public String getBswPartition() {
    return bswPartition.getName();
  }

  @Override
  public String getBswOsTask() {
    // An empty string stands for a model without a BSW OS task, so templates always receive text.
    String result = "";
    if (bswOsTask != null) {
      result = bswOsTask.getName();
    }
    return result;
  }

  /**
   * Walks every partition's atomic component instances, their runnables and each runnable's data
   * send points, and removes duplicates. It keeps only send points whose component sits outside
   * the BSW partition. The whole model is walked again on every call.
   */
  private List<ImPVariableDataInstance> getInterEcuDataSendPoints() {
    return model.getPartitions().stream()
        .map(ImPartition::getAtomicSoftwareComponentInstances)
        .flatMap(Collection::stream)
        .map(ImAtomicSwComponentInstance::getRunnables)
        .flatMap(Collection::stream)
        .map(ImRunnableInstance::getDataSendPoints)
        .flatMap(Collection::stream)
        .distinct()
        .filter(pVdi -> !pVdi.getPortInstance().getSwComponentInstance().getPartition().equals(model.getBswPartition()))
        .collect(Collectors.toList());
  }

  /**
   * True when those send points come from at least two distinct partitions; zero or one distinct
   * partition gives false.
   */
  private boolean hasMoreThanOneSourcePartition() {
    return getInterEcuDataSendPoints().stream()
        .map(ImAbstractVariableDataInstance::getPortInstance)
        .map(ImPortInstance::getSwComponentInstance)
        .map(ImSwComponentInstance::getPartition)
        .distinct()
        .count() > 1;
  }

  /**
   * Always starts with the BSW partition name and appends an underscore plus the sender's
   * partition only when several source partitions exist. Example: with BSW partition Bsw, the
   * sender in App1 and send points in App1 and App2, the result is Bsw_App1; with send points only
   * in App1 it stays Bsw.
   */
  @Override
  public String getPartitionSuffix() {
    StringBuilder result = new StringBuilder();
    result.append(getBswPartition());
    if (hasMoreThanOneSourcePartition()) {
      result.append("_");
      result.append(this.pvdi.getPortInstance().getSwComponentInstance().getPartition().getName());
    }
    return result.toString();
  }

  @Override
  public String getXfrmBufferLengthType() {
    return StandardImplementationDataTypes.getDataTypeForXfrmBufferLengthType(this.model);
  }

  @Override
  public String getGroupSignalDataElementName(ImGroupSignal groupSignal){
    // Strips only one leading dot, so .Rec.elem becomes Rec.elem, while a path without a leading
    // dot is returned unchanged.
    return groupSignal.getDataElementReferencePath().startsWith(".") ? groupSignal.getDataElementReferencePath().substring(1) : groupSignal.getDataElementReferencePath();
  }

  @Override
  public boolean isSignalGroup() {
    // Decided by send signal groups alone, so an instance with send signals but no groups returns
    // false.
    return !pvdi.getSendSignalGroups().isEmpty();
  }

  @Override
  public boolean isAccessAtomic() {
    return this.pvdi.getDataType().isAtomicAccess();
  }

  @Override
  public boolean isSmcBufferInterruptible() {
    return SmcIpChannel.isSmcWriteInterruptible(model, pvdi);
  }

  @Override
  public String getRPort() {
    return "";
  }

  @Override
  public boolean isInterEcu() {
    return ImVariableDataInstanceInfo.isInterEcu(pvdi);
  }

    @Override
    public boolean isSmcBufferUsedInBswOsTask() {
        // Constant true for this context, whatever the instance.
        return true;
    }

    @Override
    public String getReceiverSwcp() {
        return "";
    }

    @Override
    public boolean isInterCore() {
        return ImVariableDataInstanceInfo.isInterCore(model, pvdi);
    }

  @Override
  public String getSpinLockIdentifier() {
    // Spinlock resources are looked up only for inter-core connections. A non-inter-core instance,
    // or an inter-core one for which no resource is calculated, yields an empty string.
    if(isInterCore() )
    {
      return SpinlockInfo.calculateSpinlockResource(model, pvdi).orElse("");
    }
    else
    {
      return "";
    }
  }

  @Override
  public boolean isOptimizedHandleBufferUsageForImplicitToExplicitConnection() {
    // Constant false for every instance handled by this context.
    return false;
  }

    @Override
    public boolean isPointerDataType() {
        return this.pvdi.getDataType() instanceof ImPointerImplementationDataType;
    }
}
