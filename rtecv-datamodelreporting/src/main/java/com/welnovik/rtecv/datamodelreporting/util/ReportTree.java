/*
 * Holds a value and its children, keyed by the child's value in insertion order, so iteration
 * follows the order in which values were first added. Adding an equal value returns the existing
 * child rather than a second node, which lets repeated paths merge. Child lookup depends on the
 * element's equals and hashCode. toString renders the subtree as indented lines with vertical
 * guide bars.
 */
package com.welnovik.rtecv.datamodelreporting.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generic implementation of a tree data structure.
 *
 * @param <T> element type of the tree
 */
public class ReportTree<T> implements Iterable<ReportTree<T>> {
    private final T element;

    private final Map<T, ReportTree<T>> children = new LinkedHashMap<>();

    public ReportTree(T element) {
        this.element = element;
    }

    public ReportTree<T> addElement(T element) {
        return addNode(new ReportTree<>(element));
    }

    public ReportTree<T> addNode(ReportTree<T> node) {
        // When an equal element already exists, the new node and any children it carries are
        // discarded and the existing node is returned, so adding "a" then "b" twice under the root
        // builds a single a/b path.
        var old = children.putIfAbsent(node.element, node);

        return old == null ? node : old;
    }

    public T getElement() {
        return element;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public Iterator<ReportTree<T>> iterator() {

        return children.values()
                .iterator();
    }

    @Override
    public String toString() {
        var builder = new StringBuilder();
        createStringRepresentation(builder, this, 0, new HashMap<>());

        return builder.toString();
    }

    private void createStringRepresentation(StringBuilder builder, ReportTree<T> tree, int level,
                                            Map<Integer, Boolean> hasMoreChildrenOnLevel) {
        // The root (level 0) gets no prefix; each ancestor level draws "  |" while that level
        // still has later siblings and blanks otherwise, and the node's own level draws "  |- ".
        for (var i = 1; i <= level; i++) {
            if (i == level) {
                builder.append("  |- ");
            } else if (hasMoreChildrenOnLevel.get(i)) {
                builder.append("  |");
            } else {
                builder.append("   ");
            }
        }

        builder.append(tree.element.toString())
                .append(System.lineSeparator());

        var iterator = tree.iterator();

        while (iterator.hasNext()) {
            var child = iterator.next();
            // Stored before recursing so that descendants know whether to continue this level's
            // bar; for a root with children a (holding c) and b, c prints as "  |  |- c" because a
            // is not the last child.
            hasMoreChildrenOnLevel.put(level + 1, iterator.hasNext());
            createStringRepresentation(builder, child, level + 1, hasMoreChildrenOnLevel);
        }
    }
}
