/*
 * Builds lookup tables for the report by reflecting over the given model classes: each class's
 * base class (its topmost ancestor below ImObject), the getter-derived features of each base
 * class, the element type behind each feature, and the roles set by annotations.
 * createDataModelInfo fills these tables in a fixed order, because the later steps resolve names
 * through the base-class map. Queries take simple class names and map them to the base class
 * before the lookup, so every subclass shares its base's entries. Element names are the one
 * exception: they are keyed by the class's own simple name.
 */
package com.welnovik.rtecv.datamodelreporting.util;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportContainmentClass;
import com.welnovik.rtecv.model.ReportElementName;
import com.welnovik.rtecv.model.ReportInternalClass;
import com.welnovik.rtecv.model.ReportTopLevelClass;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Provides information about classes and their features contained in the data model.
 */
public class DataModelInfo {
    /**
     * Group 2 is the rest after the prefix and must start with an uppercase letter, so "isActive"
     * matches while "hashCode" does not.
     */
    private static final Pattern GETTER_METHOD_PATTERN = Pattern.compile("^(get|is|has)([A-Z]\\w*)$");

    /**
     * Simple class name mapped to the simple name of its base class.
     */
    private final Map<String, String> baseClasses = new LinkedHashMap<>();

    /**
     * Keyed by base class name; TreeSet values keep features sorted and merge the features of all
     * subclasses.
     */
    private final Map<String, Set<String>> classFeatures = new LinkedHashMap<>();

    /**
     * Keyed by "Base/feature"; the value is the getter's return type, or a collection's element
     * type.
     */
    private final Map<String, String> featureClasses = new LinkedHashMap<>();

    private final Set<String> topLevelClasses = new LinkedHashSet<>();

    private final Set<String> internalClasses = new LinkedHashSet<>();

    /**
     * Keyed by "ContainerBase/feature"; the value is the base class of the contained class.
     */
    private final Map<String, String> classContainments = new LinkedHashMap<>();

    private final Map<String, String> elementNames = new LinkedHashMap<>();

    private DataModelInfo() {
    }

    public static DataModelInfo createDataModelInfo(Collection<Class<? extends ImObject>> classes) {
        var dataModelInfo = new DataModelInfo();
        // Element names use raw simple names, so they can be read first; base classes must exist
        // before the remaining steps, since getBaseClass returns the name unchanged until the map
        // is filled.
        evaluateElementNameAnnotations(dataModelInfo, classes);
        calculateBaseClasses(dataModelInfo, classes);
        evaluateClassAnnotations(dataModelInfo, classes);
        calculateClassFeatures(dataModelInfo, classes);
        calculateFeatureClasses(dataModelInfo, classes);

        return dataModelInfo;
    }

    private static void evaluateClassAnnotations(DataModelInfo dataModelInfo,
                                                 Collection<Class<? extends ImObject>> classes) {
        for (var clazz : classes) {
            var baseClass = dataModelInfo.getBaseClass(clazz.getSimpleName());

            // The annotations are checked in order, so a class carrying several of them gets only
            // the first role; roles are stored against the base class, so one annotated subclass
            // marks its whole hierarchy.
            if (clazz.isAnnotationPresent(ReportTopLevelClass.class)) {
                dataModelInfo.topLevelClasses.add(baseClass);
            } else if (clazz.isAnnotationPresent(ReportInternalClass.class)) {
                dataModelInfo.internalClasses.add(baseClass);
            } else if (clazz.isAnnotationPresent(ReportContainmentClass.class)) {
                var annotation = clazz.getAnnotation(ReportContainmentClass.class);
                var containerClass = annotation.container().getSimpleName();
                var feature = annotation.feature();

                // The container is also reduced to its base through getFeatureKey; a later class
                // naming the same container and feature replaces the earlier entry.
                dataModelInfo.classContainments.put(dataModelInfo.getFeatureKey(containerClass, feature), baseClass);
            }
        }
    }

    private static void calculateClassFeatures(DataModelInfo dataModelInfo,
                                               Collection<Class<? extends ImObject>> classes) {
        var ignoredFeatureNames = getIgnoredFeatureNames();

        for (var clazz : classes) {
            var baseClass = dataModelInfo.getBaseClass(clazz.getSimpleName());
            // Subclasses sharing a base add to one set, giving the base the union of their
            // features.
            var classFeatureNames = dataModelInfo.classFeatures.computeIfAbsent(baseClass, x -> new TreeSet<>());

            var featureNames = getFeatureNames(clazz);
            // Drops features that ImObject or Object also expose, such as "class" from getClass.
            featureNames.removeAll(ignoredFeatureNames);
            classFeatureNames.addAll(featureNames);
        }
    }

    private static void calculateFeatureClasses(DataModelInfo dataModelInfo,
                                                Collection<Class<? extends ImObject>> classes) {
        var ignoredFeatureNames = getIgnoredFeatureNames();

        // get() cannot be empty here, because getFeatureMethods only returns methods whose names
        // matched the getter pattern.
        Predicate<Method> isNotIgnored = method -> !ignoredFeatureNames.contains(getFeatureName(method).get());

        for (var clazz : classes) {
            var className = clazz.getSimpleName();

            var featureMethods = getFeatureMethods(clazz);

            featureMethods = featureMethods.stream()
                    .filter(isNotIgnored)
                    .collect(Collectors.toList());

            for (var method : featureMethods) {
                var featureName = getFeatureName(method).get();
                var returnType = getReturnType(method);

                var featureClass = returnType.getSimpleName();
                // Keyed by base class, so when several subclasses expose the same feature, the
                // type from the first one iterated is kept.
                dataModelInfo.featureClasses.putIfAbsent(dataModelInfo.getFeatureKey(className, featureName),
                        featureClass);
            }
        }
    }

    private static void calculateBaseClasses(DataModelInfo dataModelInfo,
                                             Collection<Class<? extends ImObject>> classes) {
        for (var clazz : classes) {
            var baseClass = clazz;

            // For C extends B extends A extends ImObject, this loop stops at A.
            while (baseClass.getSuperclass() != null && !Objects.equals(baseClass.getSuperclass(), ImObject.class)) {
                baseClass = (Class<? extends ImObject>) baseClass.getSuperclass();
            }

            // Maps C, B and A each to A, stopping at ImObject or at a name already recorded, so
            // shared ancestors are visited once and the first mapping stored for a simple name is
            // kept.
            while (clazz != null && !Objects.equals(clazz, ImObject.class)
                    && !dataModelInfo.baseClasses.containsKey(clazz.getSimpleName())) {
                dataModelInfo.baseClasses.put(clazz.getSimpleName(), baseClass.getSimpleName());
                clazz = (Class<? extends ImObject>) clazz.getSuperclass();
            }
        }
    }

    private static void evaluateElementNameAnnotations(DataModelInfo dataModelInfo,
                                                 Collection<Class<? extends ImObject>> classes) {
        for (var clazz : classes) {
            var className = clazz.getSimpleName();
            if (clazz.isAnnotationPresent(ReportElementName.class)) {
                var elementName = clazz.getAnnotation(ReportElementName.class)
                        .name();
                // If two annotated classes share a simple name, the first one's name is kept.
                dataModelInfo.elementNames.putIfAbsent(className, elementName);
            }
        }
    }

    private static Set<String> getIgnoredFeatureNames() {
        var ignoredFeatureNames = new LinkedHashSet<String>();

        ignoredFeatureNames.addAll(getFeatureNames(ImObject.class));
        ignoredFeatureNames.addAll(getFeatureNames(Object.class));
        // This key excludes the feature that a "getMockitoInterceptor" getter on mocks would
        // produce.
        ignoredFeatureNames.add("mockitoInterceptor");

        return ignoredFeatureNames;
    }

    private static List<String> getFeatureNames(Class<?> clazz) {
        var featureNames = new ArrayList<String>();

        for (var method : getFeatureMethods(clazz)) {
            featureNames.add(getFeatureName(method).get());
        }

        return featureNames;
    }

    private static List<Method> getFeatureMethods(Class<?> clazz) {
        var featureMethods = new ArrayList<Method>();

        for (var method : clazz.getMethods()) {
            if (isFeatureMethod(method)) {
                featureMethods.add(method);
            }
        }

        return featureMethods;
    }

    private static boolean isFeatureMethod(Method method) {

        // Features come from public getters, inherited ones included, that take no arguments; a
        // getter whose return or element type is marked internal is left out.
        return method.getParameterCount() == 0 && getFeatureName(method).isPresent() && !getReturnType(method)
                .isAnnotationPresent(ReportInternalClass.class);
    }

    private static Class<?> getReturnType(Method method) {
        // Reads a collection's first type argument: List<Foo> gives Foo and List<? extends Foo>
        // gives Foo through its upper bound; other argument kinds, such as type variables, fall
        // back to the raw collection type.
        if (method.getReturnType() != null && Collection.class.isAssignableFrom(method.getReturnType())) {
            var genericReturnType = (ParameterizedType) method.getGenericReturnType();
            var type = genericReturnType.getActualTypeArguments()[0];

            if (type instanceof Class<?>) {
                return (Class<?>) type;
            } else if (type instanceof WildcardType) {
                var wildcardType = (WildcardType) type;
                return (Class<?>) wildcardType.getUpperBounds()[0];
            } else {
                return method.getReturnType();
            }
        } else {
            return method.getReturnType();
        }
    }

    private static Optional<String> getFeatureName(Method method) {
        var matcher = GETTER_METHOD_PATTERN.matcher(method.getName());
        if (matcher.matches()) {
            var match = matcher.group(2);

            // Only the first letter is lowercased, so "getURL" gives "uRL".
            return Optional.of(match.substring(0, 1)
                    .toLowerCase() + match.substring(1));
        }

        return Optional.empty();
    }

    private String getFeatureKey(String className, String feature) {
        // Uses the base class, so queries for "Sub/name" and "Base/name" reach the same entry.
        return getBaseClass(className) + "/" + feature;
    }

    public boolean isTopLevelClass(String className) {
        return topLevelClasses.contains(getBaseClass(className));
    }

    public boolean isInternalClass(String className) {
        return internalClasses.contains(getBaseClass(className));
    }

    public Optional<String> getContainedClass(String className, String feature) {
        return Optional.ofNullable(classContainments.get(getFeatureKey(className, feature)));
    }

    /**
     * Scans all containment targets and compares their names with the base class of the given
     * name.
     */
    public boolean isContainedClass(String className) {
        var baseClass = getBaseClass(className);
        return classContainments.values()
                .stream()
                .anyMatch(name -> name.equals(baseClass));
    }

    public String getBaseClass(String className) {
        // A name never recorded, such as one for a class that was not passed in, is returned
        // unchanged.
        return baseClasses.getOrDefault(className, className);
    }

    public Set<String> getFeatures(String className) {
        return classFeatures.getOrDefault(getBaseClass(className), Collections.emptySet());
    }

    public Set<String> getContainedFeatures(String className, String feature) {
        // Follows the containment to the contained class, then returns that class's features; the
        // set is empty when no containment is declared.
        return getContainedClass(className, feature).map(this::getFeatures)
                .orElse(Collections.emptySet());
    }

    public Optional<String> getFeatureClass(String className, String feature) {
        return Optional.ofNullable(featureClasses.get(getFeatureKey(className, feature)));
    }

    public String getElementName(String className) {
        // Null or empty names return an empty string, since the substring calls below need at
        // least one character.
        if (className == null || className.isEmpty()) {
            return "";
        }
        // Uses the annotated name or the class name itself and capitalizes the first letter, so an
        // annotated "orderLine" becomes "OrderLine".
        var returnValue = elementNames.getOrDefault(className, className);
        returnValue = returnValue.substring(0, 1)
                .toUpperCase() + returnValue.substring(1);
        return returnValue;
    }

    public boolean hasElementName(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        // Checks the raw simple name only, not its base class.
        return elementNames.containsKey(className);
    }
}
