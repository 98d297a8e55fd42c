/*
 * Computes the numeric range of a primitive implementation data type as decimal strings. The
 * underlying C type is classified through DataTypeMapping. The integer kinds take their range from
 * the type's size in bytes and from whether the C type text contains "unsigned", while float and
 * double use fixed limits. A C type that cannot be parsed yields a DatatypeLimits with both fields
 * null.
 */
package com.welnovik.rtecv.model.util;

import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;

import java.math.BigInteger;

public class DatatypeLimitsCalculation {

    /**
     * Mutable holder for the two textual limits. The fields start empty and are overwritten by
     * getLimits.
     */
    public static class DatatypeLimits {
        public String lowerLimit = "";
        public String upperLimit = "";

        /**
         * Renders as "[lower, upper]", for example "[-128, 127]", or "[null, null]" for an
         * unsupported type.
         */
        @Override
        public String toString() {
            StringBuffer result = new StringBuffer();
            result.append("[");
            result.append(lowerLimit);
            result.append(", ");
            result.append(upperLimit);
            result.append("]");

            return result.toString();
        }
    }

    /**
     * Calculates the numerical limits of the given primitive data type (IDT).
     * 
     * @param datatype The primitive data type for that the limits will be calculated.
     * @return A DatatypeLimits object containing lower and upper limit as textual representation, or {@code null}
     *         limits if the type is not supported.
     */
    public static DatatypeLimits getLimits(ImPrimitiveImplementationDataType datatype) {
        DatatypeLimits limits = new DatatypeLimits();

        // A null or unknown C type parses to null, and null limits are returned before signedness
        // is ever inspected.
        DataTypeMapping mapping = DataTypeMapping.parse(datatype.getUnderlyingCType());
        if (mapping == null) {
            limits.lowerLimit = null;
            limits.upperLimit = null;
            return limits;
        }

        switch (mapping) {
            case CHAR:
            case INT:
            case SHORT:
            case LONG:
            {
                // The bit width comes from getSize, not from the C type name; a size of 2 gives 16
                // bits. LONGLONG is not among these cases, so it takes the default branch and gets
                // null limits.
                int dataTypeSizeInBits = (datatype.getSize().intValue() * Byte.SIZE);

                if (isDataTypeUnsigned(datatype)) {
                    limits.lowerLimit = BigInteger.ZERO.toString();
                    // Unsigned range is 0 to 2^bits - 1, for example 0 to 65535 for 16 bits.
                    // BigInteger keeps the 64-bit case exact.
                    limits.upperLimit =
                        BigInteger.TWO
                            .pow(dataTypeSizeInBits)
                            .subtract(BigInteger.ONE)
                            .toString();
                } else {
                    // Signed range is -2^(bits-1) to 2^(bits-1) - 1, for example -128 to 127 for 8
                    // bits.
                    limits.lowerLimit =
                        BigInteger.ZERO
                            .subtract(BigInteger.TWO
                                .pow(dataTypeSizeInBits - 1))
                            .toString();
                    limits.upperLimit =
                        BigInteger.TWO
                            .pow(dataTypeSizeInBits - 1)
                            .subtract(BigInteger.ONE)
                            .toString();
                }
            }
            break;
            case DOUBLE:
                limits.lowerLimit = "-1.7976931348623157e+308";
                limits.upperLimit = "1.7976931348623157e+308";
                break;
            case FLOAT:
                limits.lowerLimit = "-3.4028235e+38";
                limits.upperLimit = "3.4028235e+38";
                break;
            default:
                limits.lowerLimit = null;
                limits.upperLimit = null;
                break;
        }

        return limits;
    }

    private static boolean isDataTypeUnsigned(ImPrimitiveImplementationDataType datatype) {
        // A substring test on the lowercased C type, so "UNSIGNED char" counts as unsigned, while
        // plain "char" is treated as signed.
        return datatype.getUnderlyingCType().toLowerCase().contains("unsigned");
    }
}
