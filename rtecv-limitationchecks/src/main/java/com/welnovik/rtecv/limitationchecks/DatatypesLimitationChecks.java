/*
 * Checks implementation data types and data type mappings against what the RteCV supports. Only
 * typedef implementation types that the RTE emits and that have a source type are considered. If
 * none qualify, performLimitationChecks returns without running any rule, including the mapping
 * rule. Mappings come from the mapping sets of all atomic components and BSW module instances,
 * with sets of the same name counted once. Each rule throws LimitationCheckException with a
 * message naming the offending type or mapping.
 */
package com.welnovik.rtecv.limitationchecks;

import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPartition;
import com.welnovik.rtecv.model.base.ImSwComponentInstance;
import com.welnovik.rtecv.model.datatypes.ImAbstractApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImDataTypeMapping;
import com.welnovik.rtecv.model.datatypes.ImDataTypeMappingSet;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImplementationDataTypeCategory;
import com.welnovik.rtecv.model.util.DataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class DatatypesLimitationChecks extends LimitationCheckGroup {
    public DatatypesLimitationChecks(final LimitationChecker limitationChecker) {
        super(limitationChecker);
    }

    /**
     * All three filters must hold, so an emitted typedef whose source type is null is dropped.
     */
    private static List<ImImplementationDataType> getIDTs(final ImIntermediateModel model) {
        return model.getImplementationDataTypes().stream()
                .filter(idt -> idt.isTypedef())
                .filter(idt -> idt.isRteEmitter())
                .filter(idt -> idt.getSrcType() != null)
                .collect(Collectors.toList());
    }

    private static Collection<ImSwComponentInstance> getSwComponents(final ImIntermediateModel model) {
        final Collection<ImSwComponentInstance> swcs = new ArrayList<>();

        for (final ImPartition partition: model.getPartitions()) {
            swcs.addAll(partition.getAtomicSoftwareComponentInstances());
            swcs.addAll(partition.getBswModuleInstances());
        }

        return swcs;
    }

    /**
     * Sets are keyed by name and the first one seen wins, in partition order with atomic
     * components before the BSW modules of the same partition. Example: if two components both
     * carry a set named X, only the first component's X contributes mappings.
     */
    private static Collection<ImDataTypeMappingSet> getDataTypeMappingSets(final ImIntermediateModel model) {
        final Map<String, ImDataTypeMappingSet> mappingSets = new LinkedHashMap<>();

        for (final ImSwComponentInstance swc: getSwComponents(model)) {
            for (ImDataTypeMappingSet mappingSet: swc.getDataTypeMappingSets()) {
                mappingSets.putIfAbsent(mappingSet.getName(), mappingSet);
            }
        }
        return mappingSets.values();
    }

    private static Collection<ImDataTypeMapping> getDataTypeMappings(final ImIntermediateModel model) {
        final Collection<ImDataTypeMapping> mappings = new ArrayList<>();

        for (final ImDataTypeMappingSet mappingSet: getDataTypeMappingSets(model)) {
            mappings.addAll(mappingSet.getDataTypeMappings());
        }

        return mappings;
    }

    @Override
    public void performLimitationChecks(final ImIntermediateModel model) {
        final List<ImImplementationDataType> idts = getIDTs(model);
        // The mappings are gathered before the early return but are checked only when at least one
        // qualifying implementation type exists.
        final Collection<ImDataTypeMapping> mappings = getDataTypeMappings(model);

        if (idts.isEmpty()) {
            return;
        }

        limitationChecker.performLimitationCheck(supportedCategoriesCheck(), idts,
                "SafetyRTE.Limitation.ImplementationDataTypes.SupportedCategories");

        limitationChecker.performLimitationCheck(supportedBaseTypeCategoryCheck(), idts,
                "SafetyRTE.Limitation.ImplementationDataTypes.SupportedBaseTypeCategory");

        limitationChecker.performLimitationCheck(dataTypeMappingCheck(), mappings,
                "SafetyRTE.Limitation.ApplicationDataTypes.DataTypeMapping");
    }

    public static LimitationCheck<ImImplementationDataType> supportedCategoriesCheck() {
        return datatype -> {
            // Null is handled before the switch because switching on a null enum throws
            // NullPointerException.
            if (datatype.getCategory() == null) {
                throw new LimitationCheckException(String.format("ImplementationDataType %s has no "
                        + "category. This is not supported by the RteCV.", datatype.getName()));
            }
            switch (datatype.getCategory()) {
                // These six categories pass; any other category reaches default and fails.
                case VALUE:
                case TYPE_REFERENCE:
                case DATA_REFERENCE:
                case STRUCTURE:
                case ARRAY:
                case UNION:
                    return;
                default:
                    throw new LimitationCheckException(String.format("ImplementationDataType %s has "
                            + "category %s. This is not supported by the RteCV.",
                            datatype.getName(), datatype.getCategory()));
            }
        };
    }

    public static LimitationCheck<ImImplementationDataType> supportedBaseTypeCategoryCheck() {
        return datatype -> {
            // Only VALUE types are checked: the type reference chain is followed to its last type,
            // whose category must be FIXED_LENGTH. Objects.equals keeps a null category from
            // throwing in the comparison.
            if (Objects.equals(ImplementationDataTypeCategory.VALUE, datatype.getCategory())
                    && !Objects.equals(ImplementationDataTypeCategory.FIXED_LENGTH,
                            datatype.getLastTypeOfTypeReferenceChain().getCategory())) {
                throw new LimitationCheckException(String.format("ImplementationDataType %s references"
                        + " a SwBaseType with category %s. is not supported by the RteCV.",
                        datatype.getName(), datatype.getLastTypeOfTypeReferenceChain().getCategory()));
            }
        };
    }

    public static LimitationCheck<ImDataTypeMapping> dataTypeMappingCheck() {
        return mapping -> {
            final ImAbstractApplicationDataType adt = mapping.getApplicationDataType();
            final ImImplementationDataType idt = mapping.getImplementationDataType();

            // Whether the application type is compatible with its implementation type is decided
            // entirely by DataTypes.isMappingCompatible; the message names both source types and
            // the owning mapping set.
            if (!DataTypes.isMappingCompatible(adt, idt)) {
                throw new LimitationCheckException(String.format("Mapping from ApplicationDataType"
                        + " %s to ImplementationDataType %s in DataTypeMappingSet %s is invalid."
                        + " This is not supported by the RteCV.", adt.getSrcType(),
                        idt.getSrcType(), mapping.getDataTypeMappingSet().getName()));
            }
        };
    }
}
