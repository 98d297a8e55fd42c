/*
 * Records parent links for every ImObject that JAXB unmarshals under another ImObject. It then
 * orders those objects by their depth in the tree. The depth of each object is computed lazily
 * through mutual recursion between getLevel and calculateLevel, and the result is cached.
 * initializeDataModelObjects walks the depth-ordered list, so each parent is initialized before
 * its children.
 */
package com.welnovik.rtecv.util.datamodel;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.Initializeable;
import com.welnovik.rtecv.model.base.ImIntermediateModel;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.Unmarshaller;

/**
 * Manages a data model tree while unmarshalling {@link ImObject}s
 * 
 *
 */
final class DataModelUnmarshalListener extends Unmarshaller.Listener {

    /**
     * Insertion-ordered, so objects of equal depth keep the order in which they were first
     * recorded.
     */
    private final Set<ImObject> dataModelObjects = new LinkedHashSet<>();
    private final Map<ImObject, Integer> dataModelObjectLevel = new LinkedHashMap<>();
    /**
     * Maps each child to its parent. The root has no entry, which is what ends the recursion at
     * depth zero.
     */
    private final Map<ImObject, ImObject> dataModelObjectParent = new LinkedHashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterUnmarshal(Object target, Object parent) {
        // Objects whose parent is not an ImObject are skipped. The root therefore enters the set
        // only as the parent of a child.
        if (target instanceof ImObject && parent instanceof ImObject) {
            ImObject modelObject = (ImObject) target;
            ImObject parentObject = (ImObject) parent;
            dataModelObjects.add(parentObject);
            dataModelObjects.add(modelObject);
            dataModelObjectParent.put(modelObject, parentObject);
        }
    }

    private Integer getLevel(ImObject dataModelObject) {
        return Optional.ofNullable(dataModelObject)
                .map(obj -> {
                    // Not computeIfAbsent: calculateLevel inserts the parents' levels into the same map.
                    Integer level = dataModelObjectLevel.get(obj);
                    if (level == null) {
                        level = calculateLevel(obj);
                        dataModelObjectLevel.put(obj, level);
                    }
                    return level;
                }).orElse(-1);
    }

    /**
     * With root R, child A and grandchild B, B has parent A, A has parent R, and R has no parent,
     * giving R 0, A 1 and B 2.
     */
    private Integer calculateLevel(ImObject dataModelObject) {
        return Optional.ofNullable(dataModelObject).map(this::getParent).map(parent -> getLevel(parent) + 1)
                .orElse(0);
    }

    public List<ImObject> getDataModelObjects() {
        // A sort on an ordered stream is stable, so ties keep the set's insertion order.
        return dataModelObjects.stream().sorted(Comparator.comparing(this::getLevel)).collect(Collectors.toList());
    }

    private ImObject getParent(ImObject dataModelObject) {
        return dataModelObjectParent.get(dataModelObject);
    }

    public void initializeDataModelObjects(ImIntermediateModel model) {
        for (final ImObject object : getDataModelObjects()) {
            if (object instanceof Initializeable) {
                Initializeable initializeable = (Initializeable) object;
                final ImObject parent = this.getParent(object);
                // The root receives a null parent, because it has no entry in the parent map.
                initializeable.initialize(model, parent);
            }
        }
    }
}
