/*
 * Builds C text for client-server runnables: parameter signatures with pointer macros, plain
 * argument-name lists, and call-argument lists that cast between two argument lists when their
 * types differ. RunnableArg flattens an argument instance or port-defined value into direction,
 * type, name and pointer-to-void flag, and getFunctionArguments turns a list of these into a
 * signature via getMacro. getMappedFunctionArgumentNames emits port-defined values first, then
 * pairs poiArguments with roiArguments by position through the cast helper.
 */
package com.welnovik.rtecv.codechecker.util;

import com.welnovik.rtecv.model.clientserver.ImArgumentDirectionType;
import com.welnovik.rtecv.model.clientserver.ImArgumentInstance;
import com.welnovik.rtecv.model.clientserver.ImPortDefinedArgumentValue;
import com.welnovik.rtecv.model.datatypes.ImArrayImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPointerImplementationDataType;
import com.welnovik.rtecv.model.datatypes.ImPrimitiveImplementationDataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ClientServerUtils {

    private static final String ARG_DEF_P2CONST = "P2CONST(%s, AUTOMATIC, RTE_APPL_DATA)";
    /**
     * Three placeholders: the outer cast's element type, the inner cast's element type (callers
     * pass void), then the argument name.
     */
    private static final String ARG_DEF_P2CONST_CAST = "(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA)) %s";

    private static final String ARG_DEF_P2VAR = "P2VAR(%s, AUTOMATIC, RTE_APPL_DATA)";
    private static final String ARG_DEF_P2VAR_CAST = "(P2VAR(%s, AUTOMATIC, RTE_APPL_DATA))(P2VAR(%s, AUTOMATIC, RTE_APPL_DATA)) %s";

    private static final String ARG_DEF_VOID_TYPE = "void";
    /**
     * Emitted in place of a type or call argument whenever an argument has no data type.
     */
    private static final String ARG_DEF_UNDEFINED_TYPE = "!UNDEFINED TYPE!";

    private ClientServerUtils() {
    }
    
    /**
     * A simple representation of a {@link ImArgumentInstance} or {@link ImPortDefinedArgumentValue}
     *
     */
    public static class RunnableArg {
        public final ImArgumentDirectionType dir;
        public final ImImplementationDataType dataType;
        public final String name;
        public final boolean isPtrToVoid;

        public RunnableArg(ImArgumentInstance arg) {
            this(arg.getArgumentDirection(), arg.getArgumentType(), arg.getName(), arg.isPointerToVoid());
        }

        /**
         * Port-defined values are always IN and never pointer-to-void, so getMacro gives the bare
         * type name for primitive or pointer types and P2CONST otherwise.
         */
        public RunnableArg(ImPortDefinedArgumentValue pdav) {
            this(ImArgumentDirectionType.IN, pdav.getType(), "pdav###", false);
        }

        public RunnableArg(ImArgumentDirectionType argDir, ImImplementationDataType argType, String argName, boolean isPtrToVoid) {
            super();
            this.dir = argDir;
            this.dataType = argType;
            this.name = argName;
            this.isPtrToVoid = isPtrToVoid;
        }

		public RunnableArg(ImPortDefinedArgumentValue pdav, String name) {
			this(ImArgumentDirectionType.IN, pdav.getType(), name, false);
		}

		public RunnableArg(ImArgumentInstance arg, String name) {
			this(arg.getArgumentDirection(), arg.getArgumentType(), name, arg.isPointerToVoid());
		}
    }

    /**
     * Get the function argument signature for a list of {@link RunnableArg} objects
     *
     * @return the function argument signature
     */
    public static String getFunctionArguments(List<RunnableArg> runnableArgs) {
        // An empty list yields "void" so the prototype reads "(void)" rather than "()".
        if (runnableArgs.isEmpty()) {
            return ARG_DEF_VOID_TYPE;
        }
        // Example: IN primitive uint8 a and OUT type MyStruct b give "uint8 a, P2VAR(MyStruct,
        // AUTOMATIC, RTE_APPL_DATA) b".
        return runnableArgs.stream().map(arg -> getMacro(arg) + " " + arg.name).collect(Collectors.joining(", "));
    }

    /**
	 * Get the comma separated argument names for a list of {@link RunnableArg} objects
	 *
	 * @return the comma separated argument names
	 */
	public static String getFunctionArgumentNames(List<RunnableArg> runnableArgs) {
        // Unlike getFunctionArguments, an empty list yields an empty string, as a call with no
        // arguments needs.
        return runnableArgs.stream().map(arg -> arg.name).collect(Collectors.joining(", "));
    }

    /**
     * Rules in order: no type gives the undefined marker; OUT and INOUT always become P2VAR of the
     * element type (void when isPtrToVoid); IN primitive or pointer types pass by value under
     * their own name; everything else, including arrays and IN pointer-to-void, becomes P2CONST,
     * so an array of uint8 yields P2CONST(uint8, ...).
     */
    private static String getMacro(RunnableArg arg) {
        final ImImplementationDataType argType = arg.dataType;

        if (arg.dataType == null) {
            return ARG_DEF_UNDEFINED_TYPE;
        }

        final String elemTypeName = arg.isPtrToVoid ? ARG_DEF_VOID_TYPE : getElementTypeName(argType);

        if (arg.dir == ImArgumentDirectionType.INOUT || arg.dir == ImArgumentDirectionType.OUT) {
            return String.format(ARG_DEF_P2VAR, elemTypeName);
        } else if (argType instanceof ImPrimitiveImplementationDataType && !arg.isPtrToVoid) {
            return argType.getName();
        } else if (argType instanceof ImPointerImplementationDataType && !arg.isPtrToVoid) {
            return argType.getName();
        } else {
            return String.format(ARG_DEF_P2CONST, elemTypeName);
        }
    }

    /**
     * Direction, type and void flag come from poiArg, the name from roiArg. Example: poi OUT type
     * Foo, roi type Bar, name x gives "(P2VAR(Foo, AUTOMATIC, RTE_APPL_DATA))(P2VAR(void,
     * AUTOMATIC, RTE_APPL_DATA)) x"; with matching type names, or arrays with matching base names,
     * x passes unchanged.
     */
    private static String getArgumentNameWithCastMacroAbstraction(ImArgumentInstance poiArg, ImArgumentInstance roiArg) {
        final String argName = roiArg.getName();
        final ImArgumentDirectionType argDir = poiArg.getArgumentDirection();
        final ImImplementationDataType argType = poiArg.getArgumentType();
        final boolean argPointerToVoid = poiArg.isPointerToVoid();

        if (argType == null) {
            return ARG_DEF_UNDEFINED_TYPE;
        }

        // An IN pointer-typed argument flagged pointer-to-void is passed by address.
        if (argPointerToVoid && argType instanceof ImPointerImplementationDataType && argDir == ImArgumentDirectionType.IN) {
            return "&" + argName;
        } else if (argPointerToVoid || isSameType(argType, roiArg.getArgumentType())
                || isSameArrayBaseType(argType, roiArg.getArgumentType())) {
            return argName;
        } else if (argDir == ImArgumentDirectionType.INOUT || argDir == ImArgumentDirectionType.OUT) {
            return String.format(ARG_DEF_P2VAR_CAST, getElementTypeName(argType), ARG_DEF_VOID_TYPE, argName);
        } else {
            // IN primitives and pointers are by-value in the signature, so no pointer cast
            // applies.
            if (argType instanceof ImPrimitiveImplementationDataType || argType instanceof ImPointerImplementationDataType) {
                return argName;
            }
            return String.format(ARG_DEF_P2CONST_CAST, getElementTypeName(argType), ARG_DEF_VOID_TYPE, argName);
        }
    }

    /**
     * Arrays resolve to their base type because the pointer macros point at one element.
     */
    private static String getElementTypeName(ImImplementationDataType argType) {
        String elemTypeName;
        if (argType instanceof ImArrayImplementationDataType) {
            elemTypeName = ((ImArrayImplementationDataType) argType).getBaseType().getName();
        } else {
            elemTypeName = argType.getName();
        }

        return elemTypeName;
    }

    private static boolean isSameType(ImImplementationDataType typeA, ImImplementationDataType typeB) {
        // Compares by name only, via Objects.equals, so two null names count as equal.
        return Objects.equals(typeA.getName(), typeB.getName());
    }

    private static boolean isSameArrayBaseType(ImImplementationDataType typeA, ImImplementationDataType typeB) {
        if (typeA instanceof ImArrayImplementationDataType && typeB instanceof ImArrayImplementationDataType) {
            final ImArrayImplementationDataType arrayTypeA = (ImArrayImplementationDataType) typeA;
            final ImArrayImplementationDataType arrayTypeB = (ImArrayImplementationDataType) typeB;

            return isSameType(arrayTypeA.getBaseType(), arrayTypeB.getBaseType());
        }

        return false;
    }

    /**
     * Get the comma separated call arguments for a list of pPortArgumentValues, poiArguments and roiArguments
     *
     * @return the comma separated call arguments
     */
    public static String getMappedFunctionArgumentNames(List<ImPortDefinedArgumentValue> pPortArgumentValues,
            List<ImArgumentInstance> poiArguments, List<ImArgumentInstance> roiArguments) {
        final List<String> mappedArgs = new ArrayList<>();

        // Port-defined values go first, copied verbatim from getValue.
        for (ImPortDefinedArgumentValue pPortArgumentValue : pPortArgumentValues) {
            mappedArgs.add(pPortArgumentValue.getValue());
        }

        final Iterator<ImArgumentInstance> poiArgsIterator = poiArguments.iterator();
        final Iterator<ImArgumentInstance> roiArgsIterator = roiArguments.iterator();

        // Stops at the shorter list, so surplus arguments on either side are dropped.
        while (poiArgsIterator.hasNext() && roiArgsIterator.hasNext()) {
            mappedArgs
                    .add(ClientServerUtils.getArgumentNameWithCastMacroAbstraction(poiArgsIterator.next(), roiArgsIterator.next()));
        }

        return String.join(", ", mappedArgs);
    }
}
