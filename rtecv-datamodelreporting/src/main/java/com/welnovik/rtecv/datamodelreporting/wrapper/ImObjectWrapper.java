/*
 * Wraps one model object together with one of its features, which is read through a public
 * no-argument getter found by reflection. The constructor fixes a display name at once: the first
 * value of a qualifiedName getter, else of a name getter, else an anonymous ID kept in the map
 * shared through WrapperFactory.INSTANCE. The feature's values are fetched only on first use, then
 * cached and split into nested model objects and string values. Wrappers are built by
 * WrapperFactory, because the constructor is package-private.
 */
package com.welnovik.rtecv.datamodelreporting.wrapper;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ImObjectWrapper {
    private static final String NAME_ATTRIBUTE = "name";
    private static final String QUALIFIED_NAME_ATTRIBUTE = "qualifiedName";

    private final ImObject instance;
    private final String featureName;
    private final CVOperationStatusRegistry registry;
    private final String name;

    private List<Object> objects;

    ImObjectWrapper(ImObject instance, String featureName, CVOperationStatusRegistry registry) {
        this.instance = instance;
        this.featureName = featureName;
        this.registry = registry;
        this.name = calculateName(instance);
    }

    /**
     * Matches the names case-insensitively against get, is or has followed by the feature name, so
     * "qualifiedName" matches getQualifiedName and also getQUALIFIEDNAME.
     */
    private static boolean isGetterMethod(Method method, String featureName) {
        if (method.getParameterCount() > 0) {
            return false;
        }

        String methodName = method.getName().toLowerCase();
        String lowerCaseFeatureName = featureName.toLowerCase();
        return methodName.equals("get" + lowerCaseFeatureName)
                || methodName.equals("is" + lowerCaseFeatureName)
                || methodName.equals("has" + lowerCaseFeatureName);
    }

    private static Optional<Method> getGetterMethod(ImObject instance, String featureName) {
        try {
            // Takes the first match in the order getMethods returns it. A null instance makes
            // getClass throw NullPointerException, which is caught below and treated as having no
            // getter.
            return Arrays.asList(instance.getClass().getMethods()).stream()
                    .filter(method -> isGetterMethod(method, featureName))
                    .findFirst();
        } catch (SecurityException | NullPointerException ex) {
            return Optional.empty();
        }
    }

    /**
     * Returns a copy of a collection result with its null elements dropped, or a one-element list
     * for a non-null single value. A null result, a missing getter or a failed invocation gives an
     * empty list.
     */
    private static List<Object> callGetterMethod(ImObject instance, String featureName) {
        try {
            Optional<Method> method = getGetterMethod(instance, featureName);

            if (method.isPresent()) {
                Optional<Object> result = Optional.ofNullable(method.get().invoke(instance));

                Optional<Collection<?>> collection = result
                        .filter(obj -> Collection.class.isAssignableFrom(obj.getClass()))
                        .map(obj -> Collection.class.cast(obj));

                if (collection.isPresent()) {
                    return collection.get().stream().filter(Objects::nonNull).collect(Collectors.toList());
                } else if (result.isPresent()) {
                    // Arrays.asList returns a fixed-size list, so callers must not add to or
                    // remove from the result.
                    return Arrays.asList(result.get());
                }
            }

            return Collections.emptyList();
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex ) {
            return Collections.emptyList();
        }
    }

    public static boolean hasFeature(ImObject instance, String featureName) {
        return getGetterMethod(instance, featureName).isPresent();
    }

    /**
     * Values are turned into text with String.valueOf. An empty string is skipped like a missing
     * value, so an object with qualifiedName "" and name "pump" gets the name "pump".
     */
    private static String calculateName(ImObject instance) {
        Optional<String> qualifiedName = callGetterMethod(instance, QUALIFIED_NAME_ATTRIBUTE).stream()
                .map(String::valueOf)
                .findFirst();
        if (!isEmpty(qualifiedName)) {
            return qualifiedName.get();
        }

        Optional<String> simpleName = callGetterMethod(instance, NAME_ATTRIBUTE).stream()
                .map(String::valueOf)
                .findFirst();
        if (!isEmpty(simpleName)) {
            return simpleName.get();
        }

        return addToAnonymousInstances(instance);
    }

    private static String addToAnonymousInstances(ImObject instance) {
        // The ID number is the map's current size. With two objects already recorded, a new object
        // gets "ID_2". An object already in the map keeps its earlier ID through putIfAbsent.
        String newID = "ID_" + String.valueOf(WrapperFactory.INSTANCE.anonymousInstanceIDs.size());
        String oldID = WrapperFactory.INSTANCE.anonymousInstanceIDs.putIfAbsent(instance, newID);
        return oldID != null ? oldID : newID;
    }

    private static boolean isEmpty(Optional<String> string) {
        return !string.isPresent() || string.get().isEmpty();
    }

    public ImObject getInstance() {
        return instance;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getName() {
        return name;
    }

    public CVOperationStatusRegistry getRegistry() {
        return registry;
    }

    /**
     * Reads the getter once per wrapper. An empty result is cached too, because it is a list and
     * not null.
     */
    private List<Object> getObjects() {
        if (objects == null) {
            objects = callGetterMethod(getInstance(), getFeatureName());
        }

        return objects;
    }

    public List<ImObject> getImObjects() {
        return getObjects().stream()
                .filter(obj -> ImObject.class.isAssignableFrom(obj.getClass()))
                .map(obj -> ImObject.class.cast(obj))
                .collect(Collectors.toList());
    }

    public List<String> getStringValues() {
        // The complement of getImObjects: every cached value that is not a model object, converted
        // with String.valueOf.
        return getObjects().stream()
                .filter(obj -> !ImObject.class.isAssignableFrom(obj.getClass()))
                .map(String::valueOf)
                .collect(Collectors.toList());
    }

    public String getTypeName() {
        if (getInstance() != null) {
            Class<?> type = getInstance().getClass();
            // Climbs past generated subclasses whose simple name contains $MockitoMock$, so the
            // reported name is that of the mocked model class.
            while (type.getSimpleName().contains("$MockitoMock$")) {
                type = type.getSuperclass();
            }
            return type.getSimpleName();
        } else {
            return "";
        }
    }

    /**
     * Decided by the getter's declared return type, not by the value it returns at run time.
     */
    public boolean isMany() {
        Optional<Method> method = getGetterMethod(getInstance(), getFeatureName());
        if (method.isPresent()) {
            return Collection.class.isAssignableFrom(method.get().getReturnType());
        }
        return false;
    }
}
