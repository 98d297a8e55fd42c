/*
 * Builds, once per component instance, a sorted map from each data element that a runnable of the
 * component reads or writes to a type name, and renders a pattern with one handle-buffer pointer
 * per entry. The constructor walks every runnable that SenderReceiver.getRunnablesFromSwc returns
 * for the component and keys each entry by runnable, port and element name. Reads always use the
 * receiver's own type. Writes use the first connected receiver's type only when it differs from
 * the sender's and the receiver's handle buffer counts as shared. The getters only read the map,
 * so model changes made after construction are not seen.
 */
package com.welnovik.rtecv.codechecker.api.senderreceiver.contexts;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImRunnableInstance;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.senderreceiver.ImPVariableDataInstance;
import com.welnovik.rtecv.model.senderreceiver.ImRVariableDataInstance;
import com.welnovik.rtecv.model.util.ImVariableDataInstanceInfo;
import com.welnovik.rtecv.model.util.SenderReceiver;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Context for an implicit {@link ImAtomicSwComponentInstance}
 */
public class ImplicitComponentDataStructureContext {

    private final ImAtomicSwComponentInstance aswc;
    /**
     * Sorted by key because it is a TreeMap, so getCDSElements and getDHBPattern follow
     * lexicographic element-name order; it is filled only in the constructor.
     */
    private final Map<String, String> cdsElementToDataTypeMapping;

    public ImplicitComponentDataStructureContext(ImIntermediateModel model,
                                                 ImAtomicSwComponentInstance aswc) {

        this.aswc = aswc;
        this.cdsElementToDataTypeMapping = createCDSElementToDataTypeMapping(model, aswc);
    }

    public ImAtomicSwComponentInstance getAswc() {
        return aswc;
    }

    public String getComponentTypeName() {
        return aswc.getTypeName();
    }

    /**
     * Repeats the literal placeholder once per map entry, each prefixed by indentCount spaces and
     * separated by a comma and newline; for indentCount 2 and two entries the result is "
     * &Rte_DataHandleBuffer_###,\n  &Rte_DataHandleBuffer_###". With no entries only the indent is
     * returned, and a negative indentCount makes Collections.nCopies throw
     * IllegalArgumentException.
     */
    public String getDHBPattern(int indentCount) {
        String indent = String.join("", Collections.nCopies(indentCount, " "));

        return indent + String.join(",\n" + indent, Collections.nCopies(getCDSElements().size(), "&Rte_DataHandleBuffer_###"));
    }

    /**
     * Returns the live key view of the map, so removing an element from it removes that mapping
     * too.
     */
    public Collection<String> getCDSElements() {
        return cdsElementToDataTypeMapping.keySet();
    }

    /**
     * Unknown elements yield an empty string rather than null.
     */
    public String getCDSElementType(String element) {
        return cdsElementToDataTypeMapping.getOrDefault(element, "");
    }

    private static Map<String, String> createCDSElementToDataTypeMapping(ImIntermediateModel model,
                                                                         ImAtomicSwComponentInstance aswc) {

        // Keys are runnable, port and element names joined by underscores, so runnable R, port P
        // and element E give "R_P_E", mapped to "Rte_DE_" plus a type name; any later put with an
        // equal key replaces the earlier value.
        Map<String, String> result = new TreeMap<>();
        for (ImRunnableInstance runnable : SenderReceiver.getRunnablesFromSwc(aswc)) {

            for (ImPVariableDataInstance pvdi : runnable.getDataWriteAccesses()) {
                ImImplementationDataType receiverType = getReceiverType(pvdi);
                // The receiver type is used only when a receiver exists, its type differs from the
                // sender's and its buffer is shared; otherwise the sender's own data type names
                // the entry.
                if (receiverType != null && isDifferentSenderDataType(pvdi) &&
                    isReceiverDataHandleBufferShared(model, pvdi)) {

                    result.put(runnable.getName() + "_" + pvdi.getPortInstance().getName() + "_" + pvdi.getName(),
                               "Rte_DE_" + receiverType.getName());
                } else {
                    result.put(runnable.getName() + "_" + pvdi.getPortInstance().getName() + "_" + pvdi.getName(),
                               "Rte_DE_" + pvdi.getDataType().getName());
                }
            }

            for (ImRVariableDataInstance rvdi : runnable.getDataReadAccesses()) {
                result.put(runnable.getName() + "_" + rvdi.getPortInstance().getName() + "_" + rvdi.getName(),
                           "Rte_DE_" + rvdi.getDataType().getName());
            }
        }

        return result;
    }

    /**
     * Yields the data type of the first receiver the stream produces, or null when the sender has
     * no connected receivers.
     */
    private static ImImplementationDataType getReceiverType(ImPVariableDataInstance pvdi) {
        return pvdi.getConnectedVariableDataInstances().stream()
                                                       .map(rvdi -> rvdi.getDataType())
                                                       .findFirst()
                                                       .orElse(null);
    }

    /**
     * True when the sender's type differs from the first receiver's; with no receivers it is true
     * unless the sender's type is also null.
     */
    private static boolean isDifferentSenderDataType(ImPVariableDataInstance pvdi) {
        return !Objects.equals(pvdi.getDataType(), ImplicitComponentDataStructureContext.getReceiverType(pvdi));
    }

    /**
     * All three conditions must hold: at least one connected receiver is accessed by an implicit
     * runnable, the sender is not inter-core, and the sender has no interruptible implicit write
     * accesses. ImplicitRteWriteContext.isReceiverDataHandleBufferShared applies the same
     * conditions to its own sender.
     */
    public static boolean isReceiverDataHandleBufferShared(ImIntermediateModel model, ImPVariableDataInstance pvdi) {
        return pvdi.getConnectedVariableDataInstances().stream().anyMatch(vdi -> !vdi.getImplicitRunnables().isEmpty()) &&
               !ImVariableDataInstanceInfo.isInterCore(model, pvdi) &&
               !SenderReceiver.hasInterruptibleImplicitWriteAccesses(Arrays.asList(pvdi));
    }
}
