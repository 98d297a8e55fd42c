/*
 * Helpers over the intermediate model's implementation data types (IDTs): lookup by name,
 * structural compatibility of two IDTs, collection of every IDT an atomic component instance uses,
 * and compatibility of an application data type (ADT) with an IDT. The IDT compatibility check
 * dispatches on the concrete subtype and recurses through struct elements, array base types and
 * pointer targets. The mapping check first follows TYPE_REFERENCE chains on the IDT, then compares
 * categories and, for arrays and records, sizes and payload elements, skipping any element named
 * availabilityBitfield on both sides. All methods are static and keep no state.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.base.ImAtomicSwComponentInstance;
import com.welnovik.rtecv.model.base.ImIntermediateModel;
import com.welnovik.rtecv.model.base.ImPortInstance;
import com.welnovik.rtecv.model.base.ImProvidedPortInstance;
import com.welnovik.rtecv.model.clientserver.ImArgumentInstance;
import com.welnovik.rtecv.model.clientserver.ImOperationInstance;
import com.welnovik.rtecv.model.clientserver.ImPortDefinedArgumentValue;
import com.welnovik.rtecv.model.datatypes.ApplicationDataTypeCategory;
import com.welnovik.rtecv.model.datatypes.ImAbstractApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImApplicationRecordSubElement;
import com.welnovik.rtecv.model.datatypes.ImArrayApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImRecordApplicationDataType;
import com.welnovik.rtecv.model.datatypes.ImStructUnionImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImSubElement;
import com.welnovik.rtecv.model.datatypes.ImplementationDataTypeCategory;
import com.welnovik.rtecv.model.irv.ImInterRunnableVariable;
import com.welnovik.rtecv.model.senderreceiver.ImAbstractVariableDataInstance;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

public final class DataTypes {

    /**
     * Element name removed from both record and struct payloads before mapping, so an IDT that
     * carries this extra field can still match an ADT without it.
     */
    private static final String AVAILABILITY_BITFIELD_NAME = "availabilityBitfield";

    /** Private constructor of utility class */
    private DataTypes() {}

    /**
     * Returns the implementation data type with given name from the intermediate model object.
     *
     * @param name of the implementation data type to look for
     * @param model the intermediate model object
     * @return the implementation data type with given name
     */
    public static ImImplementationDataType getImplementationDataType(String name, ImIntermediateModel model) {
        // Problems are recorded as SEVERE statuses in this registry instead of being thrown; the
        // caller sees only a null result.
        CVOperationStatusRegistry statusRegistry = new CVOperationStatusRegistry();

        ImImplementationDataType resultDataType = null;

        try {
            // Names are compared exactly and case-sensitively, and the first match wins if several
            // types share a name. A null name throws as soon as any type is examined, and the
            // catch below turns that into a status.
            Optional<ImImplementationDataType> requestedDataType = model.getImplementationDataTypes()
                    .stream()
                    .filter(dataType -> name.equals(dataType.getName()))
                    .findFirst();

            if (requestedDataType.isPresent()) {
                resultDataType = requestedDataType.get();

            } else {
                statusRegistry.addStatus(new CVOperationStatus(String.format(
                        "The implementation data type %s could not be found in the imported data model.",
                        name), Level.SEVERE));
            }

        } catch (Exception e) {
            // Any exception is recorded with its cause attached, including one raised by
            // getImplementationDataTypes itself, and null is returned.
            statusRegistry.addStatus(new CVOperationStatus(String.format(
                    "An error occurred while retrieving implementation data type %s.",
                    name), Level.SEVERE).withException(e));
        }

        return resultDataType;
    }

    /**
     * Checks if the given IDTs are compatible. To be compatible both data types must be equal or instances of the
     * same leaf type. Array, struct/union and pointer types are checked recursively for compatible child types;
     * primitive types are compared by the name of the last type of their type reference chain.
     *
     * @param source IDT
     * @param target IDT
     * @return <code>true</code> if the given <code>ImIDTs</code> are compatible
     */
    public static boolean isDatatypeCompatible(ImImplementationDataType source, ImImplementationDataType target) {

        // Objects.equals also makes two nulls compatible. A single null fails every instanceof
        // test below and ends at false.
        if (Objects.equals(source, target)) {
            return true;

        } else if ((source instanceof ImArrayImplementationDataType)
                && (target instanceof ImArrayImplementationDataType)) {
            // Each same-kind pair is passed to a private overload that the casts select at compile
            // time. Mixed kinds, such as an array against a struct, reach the final branch.
            return isDatatypeCompatible(
                    (ImArrayImplementationDataType) source,
                    (ImArrayImplementationDataType) target);

        } else if ((source instanceof ImStructUnionImplementationDataType)
                && (target instanceof ImStructUnionImplementationDataType)) {
            return isDatatypeCompatible(
                    (ImStructUnionImplementationDataType) source,
                    (ImStructUnionImplementationDataType) target);

        } else if ((source instanceof ImPointerImplementationDataType)
                && (target instanceof ImPointerImplementationDataType)) {
            return isDatatypeCompatible(
                    (ImPointerImplementationDataType) source,
                    (ImPointerImplementationDataType) target);

        } else if ((source instanceof ImPrimitiveImplementationDataType)
                && (target instanceof ImPrimitiveImplementationDataType)) {
            return isDatatypeCompatible(
                    (ImPrimitiveImplementationDataType) source,
                    (ImPrimitiveImplementationDataType) target);

        } else {
            // Types of different kinds, or of kinds not covered above, are compatible only when
            // they are equal.
            return false;
        }
    }

    private static boolean isDatatypeCompatible(
            ImStructUnionImplementationDataType source,
            ImStructUnionImplementationDataType target) {

        // Element counts are checked first. Because the loop below walks both lists in step, equal
        // sizes mean every pair is compared.
        if (source.getElementsArray().size() != target.getElementsArray().size()) {
            return false;
        }

        Iterator<ImSubElement> sourceElementsIterator = source.getElementsArray().iterator();
        Iterator<ImSubElement> targetElementsIterator = target.getElementsArray().iterator();

        while (sourceElementsIterator.hasNext() && targetElementsIterator.hasNext()) {
            ImSubElement sourceElement = sourceElementsIterator.next();
            ImSubElement targetElement = targetElementsIterator.next();

            // check element type; no need to check element name
            if (!isDatatypeCompatible(sourceElement.getElementType(), targetElement.getElementType())) {
                return false;
            }
        }

        return true;
    }

    private static boolean isDatatypeCompatible(
            ImArrayImplementationDataType source,
            ImArrayImplementationDataType target) {

        // Dimensions must satisfy Objects.equals before the base types are compared recursively
        // through the public dispatcher.
        return Objects.equals(source.getDimensionsArray(), target.getDimensionsArray())
            && isDatatypeCompatible(source.getBaseType(), target.getBaseType());
    }

    private static boolean isDatatypeCompatible(
            ImPrimitiveImplementationDataType source,
            ImPrimitiveImplementationDataType target) {

        // The primitives' own names are ignored; only the names of the last types in their
        // reference chains are compared.
        return isEqualName(source.getLastTypeOfTypeReferenceChain(),
                target.getLastTypeOfTypeReferenceChain());
    }

    private static boolean isDatatypeCompatible(
            ImPointerImplementationDataType source,
            ImPointerImplementationDataType target) {

        // The const qualifiers of the pointer and of its target must both agree before the
        // pointed-to types are compared recursively.
        return Objects.equals(source.isConstPointer(), target.isConstPointer())
            && Objects.equals(source.isConstTarget(), target.isConstTarget())
            && isDatatypeCompatible(source.getTargetType(), target.getTargetType());
    }

    private static boolean isEqualName(ImImplementationDataType source, ImImplementationDataType target) {
        // A null name never matches, not even another null, unlike Objects.equals on its own.
        return (source.getName() != null)
                && (target.getName() != null)
                && Objects.equals(source.getName(), target.getName());
    }

    /**
     * Returns all implementation data types (IDT) used by the given AtomicSwComponentInstance. The IDTs are used by
     * PortInstances, IRVs, PortDefinedArgumentValues and IncludedDataTypeSets.
     *
     * @param aswc the AtomicSwComponentInstance to get the implementation data type from
     * @return the collection of ImplementationDataTypes
     */
    public static Collection<ImImplementationDataType> getUsedImplementationDataTypes(ImAtomicSwComponentInstance aswc) {

        // Insertion-ordered set: a type used in several places appears once, at the position of
        // its first use.
        final Collection<ImImplementationDataType> usedImplementationDataTypes = new LinkedHashSet<>();

        // Included data type sets come first, then inter-runnable variable types, then port
        // element and argument types, and last the port-defined argument value types.
        usedImplementationDataTypes.addAll(aswc.getIncludedDataTypeSets());

        for (ImInterRunnableVariable irv : aswc.getInterRunnableVariables()) {
            usedImplementationDataTypes.add(irv.getDataType());
        }

        for (ImPortInstance port : aswc.getPorts()) {
            // if the port is SenderReceiver then check variableDataInstances
            for (ImAbstractVariableDataInstance vdi : port.getVariableDataInstances()) {
                usedImplementationDataTypes.add(vdi.getDataType());
            }

            // if the port is ClientServer then check operations
            for (ImOperationInstance oi : port.getOperationInstances()) {
                // Every argument of every operation contributes its type.
                for (ImArgumentInstance argument : oi.getArguments()) {
                    usedImplementationDataTypes.add(argument.getArgumentType());
                }
            }
        }

        // Port-defined argument values are read only from provided ports.
        for (ImProvidedPortInstance pport : aswc.getProvidePorts()) {

            for (ImPortDefinedArgumentValue pdav : pport.getPortDefinedArguments()) {
                usedImplementationDataTypes.add(pdav.getType());
            }
        }

        return usedImplementationDataTypes;
    }

    /**
     * Returns, whether the given implementation type is compatible with the given application type. Type references
     * of the implementation type are resolved before the categories and properties are compared.
     *
     * @param adt
     *            Application data type
     * @param idt
     *            Implementation data type
     * @return <code>true</code> if application data type has compatible mapping to implementation data type
     */
    public static boolean isMappingCompatible(
            ImAbstractApplicationDataType adt, ImImplementationDataType idt) {

        // Two nulls count as compatible, while exactly one null is incompatible. This also ends
        // the recursion for missing base or element types.
        if ((adt == null) || (idt == null)) {
            return (adt == null) && (idt == null);
        }

        // ADT and IDT are null free below

        ImImplementationDataType resolvedIDT = resolveTypeReference(idt);

        // Categories are checked on the resolved type, so an IDT that references an array is
        // judged as an array. The property check runs only when the categories agree.
        return isCategoryCompatible(adt, resolvedIDT)
                && isPropertiesCompatible(adt, resolvedIDT);
    }

    private static boolean isCategoryCompatible(
            ImAbstractApplicationDataType adt, ImImplementationDataType idt) {

        ApplicationDataTypeCategory adtCategory = adt.getCategory();
        ImplementationDataTypeCategory idtCategory = idt.getCategory();

        // Same null rule as for the types: both categories missing is compatible, only one missing
        // is not.
        if ((adtCategory == null) || (idtCategory == null)) {
            return (adtCategory == null) && (idtCategory == null);
        }

        // adtCategory and idtCategory are null free below

        switch (adtCategory) {
        case VALUE:
        case BOOLEAN:
            // BOOLEAN is treated like VALUE; for example, a BOOLEAN ADT against an ARRAY IDT is
            // rejected.
            return Objects.equals(idtCategory, ImplementationDataTypeCategory.VALUE);

        case ARRAY:
        case VAL_BLK:
            // VAL_BLK ADTs need an array IDT, just like ARRAY.
            return Objects.equals(idtCategory, ImplementationDataTypeCategory.ARRAY);

        // A STRUCTURE ADT accepts only a STRUCTURE IDT.
        case STRUCTURE:
            return Objects.equals(idtCategory, ImplementationDataTypeCategory.STRUCTURE);

        case COM_AXIS:
        case RES_AXIS:
        case CURVE:
        case MAP:
        case CUBOID:
        case CUBE_4:
        case CUBE_5:
            // axes and maps accept both array and structure implementation types
            return Objects.equals(idtCategory, ImplementationDataTypeCategory.ARRAY)
                    || Objects.equals(idtCategory, ImplementationDataTypeCategory.STRUCTURE);

        default:
            // all other categories are accepted
            return true;
        }
    }

    private static boolean isPropertiesCompatible( ImAbstractApplicationDataType adt, ImImplementationDataType idt) {
        // Only array/array and record/struct-union pairs have properties to compare. Every other
        // pair passes here, so the category check alone decides.
        if ((adt instanceof ImArrayApplicationDataType) && (idt instanceof ImArrayImplementationDataType)) {
            ImArrayApplicationDataType arrayADT = (ImArrayApplicationDataType) adt;
            ImArrayImplementationDataType arrayIDT = (ImArrayImplementationDataType) idt;

            // The ADT length is compared with getLengthOfAllDimensions of the IDT, not with any
            // single dimension. The base types are then matched by recursing into
            // isMappingCompatible, which resolves type references again.
            return Objects.equals(arrayADT.getArraySizeSemantics(), arrayIDT.getArraySizeSemantics())
                && (arrayADT.getLength() == arrayIDT.getLengthOfAllDimensions())
                && isMappingCompatible(arrayADT.getBaseType(), arrayIDT.getBaseType());

        } else if ((adt instanceof ImRecordApplicationDataType)
                && (idt instanceof ImStructUnionImplementationDataType)) {
            // Both sides are filtered lazily; elements are taken only as the loop advances the
            // iterators.
            Iterator<ImApplicationRecordSubElement> adtPayLoadElements =
                getStructurePayLoadElements((ImRecordApplicationDataType) adt);
            Iterator<ImSubElement> idtPayLoadElements =
                getStructurePayLoadElements((ImStructUnionImplementationDataType) idt);

            // Payload elements are paired by position, not by name. For example, ADT elements {a,
            // availabilityBitfield, b} against IDT elements {x, y} pair a with x and b with y, and
            // each pair must agree in optionality and mapping.
            while (adtPayLoadElements.hasNext() && idtPayLoadElements.hasNext()) {
                ImApplicationRecordSubElement adtElement = adtPayLoadElements.next();
                ImSubElement idtElement = idtPayLoadElements.next();

                if ((adtElement.isOptional() != idtElement.isOptional())
                        || !isMappingCompatible(adtElement.getDataType(), idtElement.getElementType())) {
                    return false;
                }
            }

            // return true iff both iterators are exhausted
            return !adtPayLoadElements.hasNext() && !idtPayLoadElements.hasNext();
        } else {
            return true;
        }
    }

    /**
     * Follows referenced types until it reaches a non-reference category. A TYPE_REFERENCE with no
     * target is returned as is and then fails any ADT category that demands VALUE, ARRAY or
     * STRUCTURE.
     */
    private static ImImplementationDataType resolveTypeReference(ImImplementationDataType idt) {
        ImImplementationDataType resolvedIdt = idt;

        while (Objects.equals(resolvedIdt.getCategory(), ImplementationDataTypeCategory.TYPE_REFERENCE)
                && (resolvedIdt.getReferencedType() != null)) {
            resolvedIdt = resolvedIdt.getReferencedType();
        }

        return resolvedIdt;
    }

    /**
     * Record elements without the availability bitfield, in declaration order.
     */
    private static Iterator<ImApplicationRecordSubElement> getStructurePayLoadElements(ImRecordApplicationDataType adt) {
        return adt.getElements()
            .stream()
            .filter(element -> !Objects.equals(element.getName(), AVAILABILITY_BITFIELD_NAME))
            .iterator();
    }

    /**
     * Struct or union elements without the availability bitfield, in declaration order, so the
     * pairs line up with the record side.
     */
    private static Iterator<ImSubElement> getStructurePayLoadElements(ImStructUnionImplementationDataType idt) {
        return idt.getElementsArray()
            .stream()
            .filter(element -> !Objects.equals(element.getName(), AVAILABILITY_BITFIELD_NAME))
            .iterator();
    }

}
