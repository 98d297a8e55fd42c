package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.apifunctions.ImAbstractApiFunction;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code ApiFunctionUtils} provides utilities for getting lists of api functions from one list filtering by its
 * subtype.
 */
public final class ApiFunctionUtils {

    /** Private constructor of utility class */
    private ApiFunctionUtils() {}

    /**
     * Filters a specific type of {@link ImAbstractApiFunction} from a list of api-functions and returns these
     * filtered {@link ImAbstractApiFunction}s. If no {@link ImAbstractApiFunction} of the specific type is found in the
     * list, an empty list is returned.
     * 
     * @param apiFunctions
     *            the list of {@link ImAbstractApiFunction}
     * @param apiFunctionClass
     *            the requested type of {@link ImAbstractApiFunction}
     * @param <F>
     *            requested type of {@link ImAbstractApiFunction}
     * @return the {@link List} with {@link ImAbstractApiFunction}. An empty list is returned, if no api-function of the
     *         specific type is found
     */
    public static <F extends ImAbstractApiFunction> List<F> getApiFunctions(
        List<ImAbstractApiFunction> apiFunctions, Class<F> apiFunctionClass) {
        // Matches by isAssignableFrom, so subclasses of the requested type are included too. The
        // result is a new list in input order, and an empty input gives an empty list.
        return apiFunctions.stream()
            .filter((api) -> apiFunctionClass.isAssignableFrom(api.getClass()))
            .map((api) -> apiFunctionClass.cast(api))
            .collect(Collectors.toList());
    }

}
