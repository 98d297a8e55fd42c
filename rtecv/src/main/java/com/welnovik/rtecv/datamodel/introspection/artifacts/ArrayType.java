/*
 * Models a C array type whose dimension list flattens nesting: an array built on another array
 * holds the base's dimensions followed by its own. An empty OptionalInt stands for a size that is
 * not known.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

public class ArrayType extends DataType {

    // non-null dimension list, combined with the dimensions of an array base type
    private final List<OptionalInt> dimensions;

    private final DataType baseType;

    public ArrayType(final String name, final DataType baseType, final List<OptionalInt> dimensions) {
        // Without a name, one is built from the base name and the known sizes, e.g. base uint8
        // with dimensions [4, empty] gives "uint8[4]"; a null base contributes nothing.
        super(name != null ? name : calculateAnonymousArrayTypeName(baseType, dimensions));
        this.baseType = baseType;
        this.dimensions = calculateCombinedDimensions(baseType, dimensions);
    }

    private static String calculateAnonymousArrayTypeName(DataType baseType, List<OptionalInt> dimensions) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Optional.ofNullable(baseType).map(DataType::getName).orElse(""));
        Optional.ofNullable(dimensions).orElse(Collections.emptyList()).stream()
                .filter(dim -> dim.isPresent())
                .forEach(dim -> buffer.append("[" + dim.getAsInt() + "]"));
        return buffer.toString();
    }

    /**
     * e.g. base dimensions [2] with own [3] give [2, 3]. A null list counts as empty, and for a
     * non-array base the given list itself is kept.
     */
    private static List<OptionalInt> calculateCombinedDimensions(DataType baseType, List<OptionalInt> dimensions) {
        List<OptionalInt> nullSafeDimensions = Optional.ofNullable(dimensions).orElse(Collections.emptyList());
        if (baseType instanceof ArrayType) {
            ArrayType arrayType = (ArrayType) baseType;
            List<OptionalInt> combinedDimensions = new ArrayList<>();
            combinedDimensions.addAll(arrayType.getDimensions());
            combinedDimensions.addAll(nullSafeDimensions);
            return combinedDimensions;
        } else {
            return nullSafeDimensions;
        }
    }

    public List<OptionalInt> getDimensions() {
        return dimensions;
    }

    /**
     * [2, 3] gives true, while [2, empty] and [] give false.
     */
    public boolean isArrayDimensionDefined() {
        return !getDimensions().isEmpty() && getDimensions().stream().allMatch(dim -> dim.isPresent());
    }

    public DataType getBaseType() {
        return baseType;
    }
}
