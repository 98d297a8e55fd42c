/*
 * Implements the BSW OS task context over a list of provided variable data instances. It answers
 * template queries about the BSW task and partition. For a given core it builds COM send queue
 * case fragments by wrapping each matching instance in its own ComSendSignalCaseContext, picking
 * the template with or without transformers. SMC receive fragments for a core are generated from a
 * SmcReceiveContext built on the model and that core.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalGroupQueueCaseTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalQueueCaseTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentComSendSignalQueueCaseTransformersTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcReceiveSignalGroupTemplate;
import com.welnovik.rtecv.codechecker.api.senderreceiver.codefragments.generated.patterns.CodeFragmentSmcReceiveSignalTemplate;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.scheduling.ImTask;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractSignal;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ExplicitBswOsTaskContext implements BswOsTaskContext {
  private ImIntermediateModel model;
  private List<ImPVariableDataInstance> pvdis;
  private ImTask bswOsTask;

  /**
   * Reads the BSW OS task once here; the instance list is kept as passed and filtered per core on
   * each query.
   */
  public ExplicitBswOsTaskContext(ImIntermediateModel model, List<ImPVariableDataInstance> pvdis) {
    this.bswOsTask = model.getBswOsTask();
    this.model = model;
    this.pvdis = pvdis;
  }

  /**
   * Requires the model to have a BSW OS task, as getTaskPriority does too.
   */
  @Override
  public String getBswOsTask() {
    return bswOsTask.getName();
  }

  @Override
  public String getBswPartition() {
    return model.getBswPartition().getName();
  }

  @Override
  public boolean hasInterPartitionSignals() {
    // True if any instance has at least one send signal; an empty list gives false.
    return pvdis.stream().anyMatch(pvdi -> !pvdi.getSendSignals().isEmpty());
  }

  @Override
  public boolean hasInterPartitionSignalGroups() {
    return pvdis.stream().anyMatch(pvdi -> !pvdi.getSendSignalGroups().isEmpty());
  }

  @Override
  public String getCounterType(int listLength) {
    // Picks the type by listLength: 255 gives uint8, 256 gives uint16 and 70000 gives uint32;
    // negative lengths also fall into uint8.
    if (listLength < 256) {
      return "uint8";
    } else if (listLength < 65536) {
      return "uint16";
    } else {
      return "uint32";
    }
  }

  @Override
  public List<String> getCodeFragmentComSendSignalQueueCases(Long coreId) {
    List<String> result = new ArrayList<>();

    // Produces one fragment for each instance that lies on the given core and has send signals,
    // keeping the order of the list.
    List<ImPVariableDataInstance> sendSignalPvdis =
        pvdis.stream()
            .filter(pvdi -> pvdi.getPortInstance().getSwComponentInstance().getPartition().getCoreId() == coreId)
            .filter(pvdi -> !pvdi.getSendSignals().isEmpty())
            .collect(Collectors.toList());

    for (ImPVariableDataInstance pvdi : sendSignalPvdis) {
      // The transformer template is chosen when any send signal carries a data transformation
      // chain; otherwise the plain queue template is used.
      if (hasSignalTransformerChain(pvdi)) {
        result.add(new CodeFragmentComSendSignalQueueCaseTransformersTemplate().generate(new ComSendSignalCaseContext(pvdi, model)));
      } else {
        result.add(new CodeFragmentComSendSignalQueueCaseTemplate().generate(new ComSendSignalCaseContext(pvdi, model)));
      }
    }

    return result;
  }

  private boolean hasSignalTransformerChain(ImPVariableDataInstance pvdi) {
    // True as soon as one signal has a non-null chain; an instance with no send signals gives
    // false.
    return pvdi.getSendSignals().stream()
            .map(ImAbstractSignal::getDataTransformationChain)
            .filter(Objects::nonNull)
            .findFirst()
            .isPresent();
  }

  @Override
  public List<String> getCodeFragmentComSendSignalGroupQueueCases(Long coreId) {
    List<String> result = new ArrayList<>();

    // Same selection as the signal cases but for send signal groups, so an instance with both
    // signals and groups adds a fragment to each list.
    List<ImPVariableDataInstance> sendSignalGroupPvdis =
        pvdis.stream()
            .filter(pvdi -> !pvdi.getSendSignalGroups().isEmpty())
            .filter(pvdi -> pvdi.getPortInstance().getSwComponentInstance().getPartition().getCoreId() == coreId)
            .collect(Collectors.toList());

    for (ImPVariableDataInstance pvdi : sendSignalGroupPvdis) {
      if (hasSignalGroupTransformerChain(pvdi)) {
        result.add(new CodeFragmentComSendSignalGroupQueueTransformersCaseTemplate().generate(new ComSendSignalCaseContext(pvdi, model)));
      } else {
        result.add(new CodeFragmentComSendSignalGroupQueueCaseTemplate().generate(new ComSendSignalCaseContext(pvdi, model)));
      }
    }

    return result;
  }

  private boolean hasSignalGroupTransformerChain(ImPVariableDataInstance pvdi) {
    // Group chains are read through the ImAbstractSignal accessor, so send signal groups are
    // handled as signals here.
    return pvdi.getSendSignalGroups().stream()
        .map(ImAbstractSignal::getDataTransformationChain)
        .filter(Objects::nonNull)
        .findFirst()
        .isPresent();
  }

  @Override
  public String getTaskPriority() {
    // The numeric priority is rendered as a decimal string, so 5 becomes 5.
    return Long.toString(bswOsTask.getTaskPriority());
  }

  @Override
  public List<Long> getCoreIds() {
      return SenderReceiver.getCoreIds(this.model);
  }

  @Override
  public String getCodeFragmentSmcReceiveSignal(Long coreId) {
      // Both SMC receive fragments build their context from the model and core only; the instance
      // list plays no part.
      return new CodeFragmentSmcReceiveSignalTemplate()
              .generate(new SmcReceiveContext(this.model, coreId));
  }

  @Override
  public String getCodeFragmentSmcReceiveSignalGroup(Long coreId) {
      return new CodeFragmentSmcReceiveSignalGroupTemplate()
              .generate(new SmcReceiveContext(this.model, coreId));
  }
}
