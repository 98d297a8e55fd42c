/*
 * Maps C base type spellings, including signed, unsigned and int-suffixed variants, onto seven
 * canonical type kinds, each of which prints as its canonical C name. parse normalises a
 * declaration and looks it up in a static table. A spelling that is not in the table gives null,
 * as does null input.
 */
package com.welnovik.rtecv.model.util;

import java.util.HashMap;
import java.util.Map;

public enum DataTypeMapping {

    CHAR                ( "char" ),
    SHORT               ( "short" ),
    INT                 ( "int" ),
    LONG                ( "long" ),
    FLOAT               ( "float" ),
    DOUBLE              ( "double" ),
    LONGLONG            ( "long long" )
    ;

    /**
     * Canonical spelling returned by toString; parse never reads it, so lookup depends only on
     * BASETYPE_MAPPING.
     */
    private String typeName;
    private static final Map<String,DataTypeMapping> BASETYPE_MAPPING;
    static
    {
        BASETYPE_MAPPING = new HashMap<>(24, 0.9f);

        // Signedness is dropped here: signed, unsigned and plain spellings map to the same
        // constant, so a caller that needs signedness has to inspect the original string.
        BASETYPE_MAPPING.put("char", CHAR);
        BASETYPE_MAPPING.put("signed char", CHAR);
        BASETYPE_MAPPING.put("unsigned char", CHAR);
        BASETYPE_MAPPING.put("short", SHORT);
        BASETYPE_MAPPING.put("signed short", SHORT);
        BASETYPE_MAPPING.put("unsigned short", SHORT);
        BASETYPE_MAPPING.put("short int", SHORT);
        BASETYPE_MAPPING.put("signed short int", SHORT);
        BASETYPE_MAPPING.put("unsigned short int", SHORT);
        BASETYPE_MAPPING.put("int", INT);
        BASETYPE_MAPPING.put("signed int", INT);
        BASETYPE_MAPPING.put("unsigned int", INT);
        BASETYPE_MAPPING.put("unsigned", INT);
        BASETYPE_MAPPING.put("long", LONG);
        BASETYPE_MAPPING.put("signed long", LONG);
        BASETYPE_MAPPING.put("unsigned long", LONG);
        BASETYPE_MAPPING.put("long int", LONG);
        BASETYPE_MAPPING.put("signed long int", LONG);
        BASETYPE_MAPPING.put("unsigned long int", LONG);
        BASETYPE_MAPPING.put("long long", LONGLONG);
        BASETYPE_MAPPING.put("signed long long", LONGLONG);
        BASETYPE_MAPPING.put("unsigned long long", LONGLONG);
        BASETYPE_MAPPING.put("long long int", LONGLONG);
        BASETYPE_MAPPING.put("signed long long int", LONGLONG);
        BASETYPE_MAPPING.put("unsigned long long int", LONGLONG);
        BASETYPE_MAPPING.put("float", FLOAT);
        BASETYPE_MAPPING.put("double", DOUBLE);
    }

    private DataTypeMapping (String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }

    /**
     * Parses the given string into one of the {@link DataTypeMapping} values,
     * if possible.
     *
     * @param nativeDeclaration the implementation type name
     * @return parsed enum value, or {@code null} if not parseable.
     */
    public static DataTypeMapping parse (String nativeDeclaration) {

        if(nativeDeclaration != null) {
            // Example: "  Unsigned   LONG " becomes "unsigned long" and maps to LONG. Only spaces
            // are collapsed, so a tab between words, as in "long\tlong", is kept and the lookup
            // fails.
            String trimmedNativeDeclaration = nativeDeclaration.trim().replaceAll("( )+", " ").toLowerCase();

            return BASETYPE_MAPPING.get(trimmedNativeDeclaration);
        }

        // Any spelling missing from the table also ends as null through the map lookup, for
        // example "long double".
        return null;
    }

}
