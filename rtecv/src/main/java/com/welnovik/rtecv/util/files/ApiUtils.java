package com.welnovik.rtecv.util.files;

import java.util.regex.Pattern;

/**
 * This class provides several utility methods for the API functions checks and is used to centralize the information
 * about the prefixes of API functions.
 */
public class ApiUtils {

    // RTE API functions

    public static final String RTE_FUNCTION_PREFIX = "Rte_";

    /**
     * This prefix also starts with "Rte_", so isRteFunction is true for these names as well. It
     * has no trailing underscore, so any name that continues directly after "Rte_Common_Init"
     * matches too.
     */
    public static final String RTE_COMMON_INIT_FUNCTION_PREFIX = "Rte_Common_Init";

    public static final String RTE_READ_FUNCTION_PREFIX = "Rte_Read_";

    public static final String RTE_WRITE_FUNCTION_PREFIX = "Rte_Write_";

    public static final String RTE_IREAD_FUNCTION_PREFIX = "Rte_IRead_";

    /**
     * "Rte_IReadRef_" does not start with "Rte_IRead_", because the character after "IRead" is
     * 'R', not '_'. Matching both kinds of name therefore needs both prefixes, as in
     * isRteIReadMacro.
     */
    public static final String RTE_IREAD_REF_FUNCTION_PREFIX = "Rte_IReadRef_";

    public static final String RTE_IWRITE_FUNCTION_PREFIX = "Rte_IWrite_";

    /**
     * As with IRead, "Rte_IWriteRef_" is not covered by "Rte_IWrite_", so isRteIWriteMacro tests
     * both.
     */
    public static final String RTE_IWRITE_REF_FUNCTION_PREFIX = "Rte_IWriteRef_";

    /**
     * There is no trailing underscore, so isRteStartFunction accepts any name that continues
     * directly after "Rte_Start".
     */
    public static final String RTE_START_FUNCTION_PREFIX = "Rte_Start";

    public static final String RTE_COMCBK_FUNCTION_PREFIX = "Rte_COMCbk";

    /**
     * getCOMCbkFunctionNameForSignal fills this format. For signal "S1" it gives "Rte_COMCbk_S1",
     * which isRteCOMCbkFunction accepts.
     */
    public static final String RTE_COMCBK_FUNCTION_FORMAT = "Rte_COMCbk_%s";

    public static final String RTE_INTLOCK_FUNCTION_PREFIX = "Rte_IntLock";

    /**
     * "Rte_IntLock" is not a prefix of "Rte_IntUnlock" ('L' against 'U'), so the lock and unlock
     * checks never both match one name.
     */
    public static final String RTE_INTUNLOCK_FUNCTION_PREFIX = "Rte_IntUnlock";

    /**
     * The OS resource and spinlock prefixes below do not start with "Rte_", so isRteFunction is
     * false for them.
     */
    public static final String GET_RESOURCE_FUNCTION_PREFIX = "GetResource";

    public static final String RELEASE_RESOURCE_FUNCTION_PREFIX = "ReleaseResource";

    public static final String GET_SPINLOCK_FUNCTION_PREFIX = "GetSpinlock";

    public static final String RELEASE_SPINLOCK_FUNCTION_PREFIX = "ReleaseSpinlock";

    public static final String TS_MEMCPY_FUNCTION_PREFIX = "TS_MemCpy";

    public static final String OS_TASK_FUNCTION_PREFIX = "OS_TASK_";

    public static final String RTE_IS_AVAILABLE_MACRO_PREFIX = "Rte_IsAvailable_";

    public static final String RTE_SET_AVAILABLE_MACRO_PREFIX = "Rte_SetAvailable_";

    /**
     * This format takes two arguments, in order. The arguments "A" and "B" give
     * "Rte_IsAvailable_A_B".
     */
    public static final String RTE_IS_AVAILABLE_MACRO_FORMAT = "Rte_IsAvailable_%s_%s";

    public static final String RTE_SET_AVAILABLE_MACRO_FORMAT = "Rte_SetAvailable_%s_%s";

    public static final String RTE_DEFAULT_SCHEDULE_TABLE_PREFIX = "Rte_DefaultScheduleTable";

    // SchM API functions

    public static final String SCHM_DEFAULT_SCHEDULE_TABLE_PREFIX = "SchM_DefaultScheduleTable";

    // Rte Variables

    /**
     * The pattern of a dataHandleBuffer in RTE.
     */
    public static final String RTE_DATA_HANDLE_BUFFER_VARIABLE_PREFIX = "Rte_DataHandleBuffer_";

    /**
     * The .value field of a dataHandleBuffer in RTE.
     */
    public static final String RTE_DATA_HANDLE_BUFFER_VARIABLE_VALUE_FORMAT = "Rte_DataHandleBuffer_%s.value";

    /**
     * The pattern of a ReceiveBuffer in RTE.
     */
    public static final String RTE_RECEIVE_BUFFER_VARIABLE_PREFIX = "Rte_ReceiveBuffer_";

    /**
     * The value field of a ReceiveBuffer in RTE.
     */
    public static final String RTE_RECEIVE_BUFFER_VARIABLE_VALUE_FORMAT = "Rte_ReceiveBuffer_%s_value";

    /**
     * The pattern of the S/R queue buffer.
     */
    public static final String RTE_SMC_BUFFER_VARIABLE_PREFIX = "Rte_Smc_";

    /**
     * The name of the S/R queue buffer.
     */
    public static final String RTE_SMC_BUFFER_VARIABLE_FORMAT = "Rte_Smc_Rte_%s_%s_%s";

    /**
     * The pattern for a global Rte variable that protects the state of the RTE.
     */
    public static final String RTE_STATE_VARIABLE_PREFIX = "Rte_State_";

    /**
     * The pattern for a global SchM state variable.
     */
    public static final String SCHM_STATE_VARIABLE_PREFIX = "SchM_State_";

    /**
     * The name prefixes of all send receive signal groups and send receive signals
     */
    public static final String RTE_COM_SEND_SIGNAL_GROUPS_PREFIX = "Rte_ComSendSignalGroups_";
    /**
     * Both signal prefixes are repeated literally in the negative lookahead of the S/R queue
     * buffer regex, so a change here must be made there too. "Rte_ComSendSignalGroups_" does not
     * start with "Rte_ComSendSignals_", so the two never overlap.
     */
    public static final String RTE_COM_SEND_SIGNALS_PREFIX = "Rte_ComSendSignals_";

    // RTE partition defines

    public static final String RTE_PARTITION_STATE_DEFINE_PREFIX = "RTE_PARTITION_";

    // RTE regex

    /**
     * The regex for a receive buffer.
     */
    private static final String RTE_RECEIVE_BUFFER_VARIABLE_PATTERN =
        "\\bRte_ReceiveBuffer_[0-9A-F]+?_value\\b";

    /**
     * The regex for a data handle buffer.
     */
    private static final String RTE_DATA_HANDLE_BUFFER_VARIABLE_PATTERN =
        "\\bRte_DataHandleBuffer_[0-9A-F]+?\\b";

    /**
     * The regex for a normal S/R buffer.
     * Excludes the LDCs and the tail/head/length helper variables as well
     */
    private static final String RTE_SMC_BUFFER_VARIABLE_PATTERN =
        "\\bRte_Smc_(?!(Rte_ComSendSignalGroups_|Rte_ComSendSignals_|Rte_State_|SchM_State_))\\w+?"
            + "(?<!(_tail|_head|_tailIdx|_headIdx|_length|_LocalSender|_senderId|_ldcReader|_ldcWriter))\\b";

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private ApiUtils() {
    }

    /**
     * Checks if a given function is an RTE API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an RTE API function, false otherwise.
     */
    public static boolean isRteFunction(String functionName) {
        // Every more specific "Rte_" prefix in this class also passes this test. A null name
        // throws NullPointerException, unlike the null-tolerant checks in FileUtils.
        return functionName.startsWith(RTE_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an RTE_Common_Init_ API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an RTE_Common_Init_ API function, false otherwise.
     */
    public static boolean isRteCommonInitFunction(String functionName) {
        return functionName.startsWith(RTE_COMMON_INIT_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an RTE_Read_ API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an RTE_Read_ API function, false otherwise.
     */
    public static boolean isRteReadFunction(String functionName) {
        return functionName.startsWith(RTE_READ_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an RTE_Write_ API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an RTE_Write_ API function, false otherwise.
     */
    public static boolean isRteWriteFunction(String functionName) {
        return functionName.startsWith(RTE_WRITE_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an RTE_Start API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an RTE_Start API function, false otherwise.
     */
    public static boolean isRteStartFunction(String functionName) {
        return functionName.startsWith(RTE_START_FUNCTION_PREFIX);
    }

    /**
     * Returns the name of the COM callback function for the given signal.
     *
     * @param signalName
     *            The name of the signal.
     * @return The name of the COM callback function for the given signal.
     */
    public static String getCOMCbkFunctionNameForSignal(String signalName) {
        // String.format renders a null signal as "null", giving "Rte_COMCbk_null".
        return String.format(RTE_COMCBK_FUNCTION_FORMAT, signalName);
    }

    /**
     * Checks if a given function is an Rte_IntLock API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an Rte_IntLock API function, false otherwise.
     */
    public static boolean isRteIntLockFunction(String functionName) {
        return functionName.startsWith(RTE_INTLOCK_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an Rte_IntUnlock API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an Rte_IntUnlock API function, false otherwise.
     */
    public static boolean isRteIntUnlockFunction(String functionName) {
        return functionName.startsWith(RTE_INTUNLOCK_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an GetResource API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an GetResource API function, false otherwise.
     */
    public static boolean isGetResourceFunction(String functionName) {
        return functionName.startsWith(GET_RESOURCE_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an ReleaseResource API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an ReleaseResource API function, false otherwise.
     */
    public static boolean isReleaseResourceFunction(String functionName) {
        return functionName.startsWith(RELEASE_RESOURCE_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an GetSpinlock API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an GetSpinlock API function, false otherwise.
     */
    public static boolean isGetSpinlockFunction(String functionName) {
        return functionName.startsWith(GET_SPINLOCK_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an ReleaseSpinlock API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an ReleaseSpinlock API function, false otherwise.
     */
    public static boolean isReleaseSpinlockFunction(String functionName) {
        return functionName.startsWith(RELEASE_SPINLOCK_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an OS-Task API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an OS-Task API function, false otherwise.
     */
    public static boolean isOsTaskFunction(String functionName) {
        return functionName.startsWith(OS_TASK_FUNCTION_PREFIX);
    }

    /**
     * Gets the regex pattern for a receive buffer <b>including</b> the value field.
     * Example: Rte_ReceiveBuffer_93AD76B7_value
     *
     * @return the pattern
     */
    public static Pattern getRteReceiveBufferNamePattern() {
        // Only uppercase hex digits are accepted. "_value" must end at a word boundary, so
        // "Rte_ReceiveBuffer_93AD76B7_value" matches but "..._93ad76b7_value" and
        // "..._93AD76B7_valueX" do not. A new Pattern is compiled on every call, so callers that
        // match often should keep the result.
        return Pattern.compile(RTE_RECEIVE_BUFFER_VARIABLE_PATTERN);
    }

    /**
     * Gets the regex pattern for the S/R Queue Buffer
     *
     * @return the pattern
     */
    public static Pattern getRteSmcBufferNamePattern() {
        // The lookahead rejects names whose part after "Rte_Smc_" starts with one of the four
        // listed prefixes. The reluctant \w+? can only stop where \b holds, which is the end of
        // the identifier. The lookbehind then rejects the listed helper suffixes. Example:
        // "Rte_Smc_Rte_A_B_C" matches, "Rte_Smc_Rte_A_B_C_tail" does not.
        return Pattern.compile(RTE_SMC_BUFFER_VARIABLE_PATTERN);
    }

    /**
     * Determines if the given variableName is an rte state variable.
     *
     * @param variableName
     *            any string
     *
     * @return true if it starts with the Rte_State pattern
     */
    public static boolean isRteStateVariable(String variableName) {
        return variableName.startsWith(RTE_STATE_VARIABLE_PREFIX);
    }

    /**
     * Determines if the given defineName is a partition state defineName.
     *
     * @param defineName
     *            any string
     *
     * @return true if it starts with the partition state defines pattern
     */
    public static boolean isRtePartitionStateDefine(String defineName) {
        return defineName.startsWith(RTE_PARTITION_STATE_DEFINE_PREFIX);
    }

    /**
     * Gets the regex pattern for a data handle buffer.
     *
     * Example: Rte_DataHandleBuffer_93AD76B7
     *
     * @return the pattern
     */
    public static Pattern getRteDataHandleBufferPattern() {
        // Since '_' is a word character, \b after the hex run only holds before a non-word
        // character. So "Rte_DataHandleBuffer_93AD76B7.value" matches its name part, while
        // "Rte_DataHandleBuffer_93AD76B7_x" does not match at all.
        return Pattern.compile(RTE_DATA_HANDLE_BUFFER_VARIABLE_PATTERN);
    }

    /**
     * Checks if a given macro is an Rte_IWrite_ or Rte_IWriteRef_ API macro based on its prefix.
     *
     * @param macroName
     *            The name of the macro.
     * @return true if the macro is an Rte_IWrite_ or Rte_IWriteRef_ API function, false otherwise.
     */
    public static boolean isRteIWriteMacro(String macroName) {
        // Both prefixes are needed; see the note on RTE_IWRITE_REF_FUNCTION_PREFIX.
        return macroName.startsWith(RTE_IWRITE_FUNCTION_PREFIX)
            || macroName.startsWith(RTE_IWRITE_REF_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given macro is an Rte_IRead_ or Rte_IReadRef_ API macro based on its prefix.
     *
     * @param macroName
     *            The name of the macro.
     * @return true if the macro is an Rte_IRead_ or Rte_IReadRef_ API function, false otherwise.
     */
    public static boolean isRteIReadMacro(String macroName) {
        // Both prefixes are needed; see the note on RTE_IREAD_REF_FUNCTION_PREFIX.
        return macroName.startsWith(RTE_IREAD_FUNCTION_PREFIX)
            || macroName.startsWith(RTE_IREAD_REF_FUNCTION_PREFIX);
    }

    /**
     * Checks if a given function is an Rte_COMCbk_ API function based on its prefix.
     *
     * @param functionName
     *            The name of the function.
     * @return true if the function is an Rte_COMCbk_ API function, false otherwise.
     */
    public static boolean isRteCOMCbkFunction(String functionName) {
        return functionName.startsWith(RTE_COMCBK_FUNCTION_PREFIX);
    }

}
