/*
 * Base for a signal group whose state comes from its first signal group mapping. initialize takes
 * that mapping and sets the group's variable data instance from it. It then rebuilds groupSignals
 * by pairing the mapping's signals, in order, with the dotted paths to the leaf elements of that
 * instance's struct or union type. initializeGroupSignals reads getVariableDataInstance, so it
 * must run after initializeVariableDataInstance.
 */
package com.welnovik.rtecv.model.senderreceiver;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

@ReportElementName(name = "SignalGroup")
public abstract class ImAbstractComSignalGroup extends ImAbstractSignal implements Initializeable {

    /**
     * Not bound to XML; only initializeGroupSignals fills it, and it stays empty until then.
     * getGroupSignals returns this list itself.
     */
    private List<ImGroupSignal> groupSignals = new ArrayList<ImGroupSignal>();

    public abstract List<? extends ImAbstractComSignalGroupMapping> getSignalGroupMappings();

    public List<ImGroupSignal> getGroupSignals() {
        return groupSignals;
    }

    /**
     * Flattens a struct or union type depth-first, in element order, into the paths of its leaf
     * elements. A nested struct contributes its leaves instead of itself. Example: elements a
     * (scalar) and b (a struct with x and y) under root "" give .a, .b.x and .b.y, and a struct
     * with no elements gives no paths.
     */
    private static List<String> getDataElementReferencePaths(final ImStructUnionImplementationDataType dataType,
            final String parentPath) {
        return dataType.getElementsArray().stream()
                .flatMap(elem -> getDataElementReferencePaths(elem, parentPath).stream())
                .collect(Collectors.toList());
    }

    private static List<String> getDataElementReferencePaths(final ImSubElement element, final String parentPath) {
        // Each level adds a leading dot, so paths built from the empty root start with a dot.
        final String path = parentPath + "." + element.getName();
        if (element.getElementType() instanceof ImStructUnionImplementationDataType) {
            return getDataElementReferencePaths(((ImStructUnionImplementationDataType) element.getElementType()), path);
        }
        else {
            return Arrays.asList(path);
        }
    }

    @Override
    public void initialize(ImIntermediateModel model, ImObject parent) {
        // Only the first mapping is used. With no mappings it is null, and the only effect is that
        // groupSignals is cleared.
        final ImAbstractComSignalGroupMapping mapping = getSignalGroupMappings().stream().findFirst().orElse(null);

        initializeVariableDataInstance(mapping);
        initializeGroupSignals(mapping);
    }

    private void initializeVariableDataInstance(final ImAbstractComSignalGroupMapping mapping) {
        // Without a mapping, any variable data instance set earlier is kept.
        if (mapping != null) {
            super.initSignal(mapping.getVariableDataInstance());
        }
    }

    private void initializeGroupSignals(final ImAbstractComSignalGroupMapping mapping) {
        // Cleared first so that running initialize again rebuilds the list instead of duplicating
        // entries.
        groupSignals.clear();

        final ImImplementationDataType dataType = getVariableDataInstance() != null
                ? getVariableDataInstance().getDataType()
                : null;
        // A missing instance or a type that is not a struct or union leaves the list empty.
        if (mapping != null && dataType != null && dataType instanceof ImStructUnionImplementationDataType) {
            // Mapped signals are paired in order with the leaf element paths of the struct type
            final Iterator<ImAbstractComSignal> signalIterator = mapping.getMappedGroupSignals().iterator();
            final Iterator<String> pathsIterator = getDataElementReferencePaths(
                    (ImStructUnionImplementationDataType) dataType, "").iterator();
            // Stops at whichever side runs out first, so surplus signals or paths are dropped. For
            // example, three signals and two leaf paths yield two group signals.
            while (signalIterator.hasNext() && pathsIterator.hasNext()) {
                groupSignals.add(new ImGroupSignal(signalIterator.next(), pathsIterator.next()));
            }
        }
    }
}
