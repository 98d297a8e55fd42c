/*
 * Builds indented C statement text that copies implicit sender-receiver data between buffers for a
 * set of runnables. The constructor sorts their read and write access points into blocks keyed by
 * CriticalSectionLockInfo, held in TreeMap instances so the blocks come out in key order. The two
 * public generators walk those blocks, wrap each one in its lock and unlock text when present, and
 * emit one statement per access. An access is emitted only when it is inter-core or its
 * interruptible predicate holds. Each statement's form depends on the receiver's data type: a
 * memory copy, a cast assignment or a plain assignment.
 */
package com.welnovik.rtecv.codechecker.api.lifecycle;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;
import com.welnovik.rtecv.util.patterns.PatternUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class ImplicitAccessBlockGenerator {
    /**
     * Every emitted line, lock and unlock included, starts with this six-step indent.
     */
    private static final int INDENT_AMOUNT = 6;
    private static final String INDENT = PatternUtils.getIndent(INDENT_AMOUNT);
    private static final String NL = PatternUtils.getLineSeparator();

    private final ImIntermediateModel model;
    private final Map<CriticalSectionLockInfo, Collection<ImRVariableDataInstance>> readerCriticalSectionBlocks;
    private final Map<CriticalSectionLockInfo, Collection<ImPVariableDataInstance>> writerCriticalSectionBlocks;

    /**
     * Blocks are computed once here, so later changes to the runnables collection do not affect
     * the generated text.
     */
    public ImplicitAccessBlockGenerator(ImIntermediateModel model, Collection<ImRunnableInstance> runnables) {
        this.model = model;
        readerCriticalSectionBlocks = createCriticalSectionBlocks(model, SenderReceiver.getImplicitDataReadAccessPoints(runnables));
        writerCriticalSectionBlocks = createCriticalSectionBlocks(model, SenderReceiver.getImplicitDataWriteAccessPoints(runnables));
    }

    /**
     * Instances with equal keys land in the same list, in the order the collection yields them.
     * TreeMap needs the key type to be comparable or throws ClassCastException on insertion.
     */
    private static <T extends ImAbstractVariableDataInstance> Map<CriticalSectionLockInfo, Collection<T>> createCriticalSectionBlocks(ImIntermediateModel model, Collection<T> vdis) {
        final Map<CriticalSectionLockInfo, Collection<T>> criticalSectionBlocks = new TreeMap<>();

        for (T vdi : vdis) {
            CriticalSectionLockInfo key = new CriticalSectionLockInfo(model, vdi);
            Collection<T> block = criticalSectionBlocks.computeIfAbsent(key, x -> new ArrayList<>());
            block.add(vdi);
        }

        return criticalSectionBlocks;
    }

    /**
     * Example: component "Swc1", port "P" and data "D" give "Rte_Smc_Rte_Swc1_P_D"; used when the
     * receiver is not intra-partition.
     */
    private static String getSmcBufferName(ImRVariableDataInstance rvdi) {
        ImPortInstance port = rvdi.getPortInstance();
        ImSwComponentInstance swc = port.getSwComponentInstance();
        return String.format("Rte_Smc_Rte_%s_%s_%s", swc.getName(), port.getName(), rvdi.getName());
    }

    private String generateImplicitWriteAccess(ImPVariableDataInstance pvdi) {
        // Only the first connected receiver is used; its data type and partition decide the
        // destination and the cast.
        ImRVariableDataInstance rvdi = pvdi.getConnectedVariableDataInstances().stream().findFirst().orElse(null);
        String source = PatternUtils.getRteDataHandleBufferValueWildcards();
        String destination = ImVariableDataInstanceInfo.isIntraPartition(model, rvdi) ? PatternUtils.getRteReceiveBufferValueWildcards() : getSmcBufferName(rvdi);

        ImImplementationDataType receiverType = rvdi.getDataType();
        ImImplementationDataType senderType = pvdi.getDataType();
        // A cast is emitted only when both sides are struct/union, or both are pointer, types with
        // different names. Same-named or mixed kinds fall through to a plain assignment.
        final boolean structCastNecessary = receiverType instanceof ImStructUnionImplementationDataType
                && senderType instanceof ImStructUnionImplementationDataType
                && !Objects.equals(receiverType.getName(), senderType.getName());
        final boolean pointerCastNecessary = receiverType instanceof ImPointerImplementationDataType
                && senderType instanceof ImPointerImplementationDataType
                && !Objects.equals(receiverType.getName(), senderType.getName());

        // The array check comes first, so an array receiver always gets TS_MemCpy sized by the
        // receiver type, whatever the sender type.
        if (receiverType instanceof ImArrayImplementationDataType) {
            return String.format("TS_MemCpy(%s, %s, sizeof(%s));", destination, source, receiverType.getName());
        } else if (structCastNecessary) {
            return String.format("%s = *(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&%s;", destination, receiverType.getName(), source);
        } else if (pointerCastNecessary) {
            return String.format("%s = (%s)(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))%s;", destination, receiverType.getName(), source);
        } else {
            return String.format("%s = %s;", destination, source);
        }
    }

    /**
     * Reads copy in the reverse direction of writes: from the receive or Smc buffer into the data
     * handle buffer, with no cast cases.
     */
    private String generateImplicitReadAccess(ImRVariableDataInstance rvdi) {
        String source = ImVariableDataInstanceInfo.isIntraPartition(model, rvdi) ? PatternUtils.getRteReceiveBufferValueWildcards() : getSmcBufferName(rvdi);
        String destination = PatternUtils.getRteDataHandleBufferValueWildcards();

        ImImplementationDataType receiverType = rvdi.getDataType();

        if (receiverType instanceof ImArrayImplementationDataType) {
            return String.format("TS_MemCpy(%s, %s, sizeof(%s));", destination, source, receiverType.getName());
        } else {
            return String.format("%s = %s;", destination, source);
        }
    }

    /**
     * Read and write blocks use the same loop; only the block map, the statement builder and the
     * interruptible predicate differ.
     */
    public String generateImplicitReadAccessBlock() {
        return generateImplicitAccessBlock(readerCriticalSectionBlocks, this::generateImplicitReadAccess, SenderReceiver::hasInterruptibleImplicitReadAccesses);
    }

    public String generateImplicitWriteAccessBlock() {
        return generateImplicitAccessBlock(writerCriticalSectionBlocks, this::generateImplicitWriteAccess, SenderReceiver::hasInterruptibleImplicitWriteAccesses);
    }

    private <T extends ImAbstractVariableDataInstance> String generateImplicitAccessBlock(Map<CriticalSectionLockInfo, Collection<T>> criticalSections, Function<T, String> generateImplicitAccess, Predicate<Collection<ImAbstractVariableDataInstance>> isInterruptible) {
        final StringBuilder builder = new StringBuilder();

        for (Map.Entry<CriticalSectionLockInfo, Collection<T>> criticalSection : criticalSections.entrySet()) {
            // Lock text is written whenever the key provides it, even if no access in the block
            // passes the filter below, so a block can produce only a lock and an unlock.
            criticalSection.getKey().getLock().ifPresent(lock -> builder.append(INDENT).append(lock).append(NL));

            for (T vdi : criticalSection.getValue()) {
                // The predicate takes a collection, so each instance is wrapped in a one-element
                // list and tested on its own.
                if (ImVariableDataInstanceInfo.isInterCore(model, vdi) || isInterruptible.test(Arrays.asList(vdi))) {
                    builder.append(INDENT).append(generateImplicitAccess.apply(vdi)).append(NL);
                }
            }

            // The unlock comes after all of the block's statements, so each block's accesses sit
            // between its own lock and unlock.
            criticalSection.getKey().getUnlock().ifPresent(unlock -> builder.append(INDENT).append(unlock).append(NL));
        }

        return builder.toString();
    }
}
