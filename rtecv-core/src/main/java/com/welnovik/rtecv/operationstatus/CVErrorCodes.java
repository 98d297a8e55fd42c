package com.welnovik.rtecv.operationstatus;

/**
 * Enumeration of all codes of operation status returned by the RTECV-CLI.
 * 
 */
public final class CVErrorCodes {

    /**
     * Success error code.
     */
    public static final int SUCCESS_ERROR_CODE = 0;

    /**
     * Error code returned when the RTECV-CLI was not able to initialise its logger.
     */
    public static final int LOGGER_INIT_ERROR_CODE = -1;

    /**
     * Error code returned when an unexpected issue occurs during the parse of the command line parameters.
     */
    public static final int CMD_LINE_PARSER_ERROR_CODE = -2;

    /**
     * Error code returned when the help command line parameter is given and shown to the user.
     */
    public static final int CMD_LINE_PARSER_HELP_ERROR_CODE = -3;

    /**
     * Error code returned when an unexpected issue occurs during the import of the data model.
     */
    public static final int DATA_MODEL_IMPORT_ERROR_CODE = -4;

    /**
     * Error code returned when the RTECV verification fails.
     */
    public static final int RTECV_VERIFICATION_ERROR_CODE = -7;

    /**
     * Holds only constants, so the private constructor blocks instantiation. Failures are negative
     * and success is 0; a CVRuntimeException built from a status hands the status code back
     * through getExitCode, so these values become the process exit codes.
     */
    private CVErrorCodes() {
    }

    /**
     * Error code returned when a RtecvException is thrown or an unexpected Exception occurs during rtecv execution.
     */
    public static final int INTERNAL_NPE_ERROR_CODE = -8;

    /**
     * Error code returned when at least one reference to an existing non-aggregated model element is present in the
     * final RTECV model.
     */
    public static final int FINAL_REF_RESOLUTION_ERROR_CODE = -9;

    /**
     * Error code returned when the specified external plugins folder does not exist or it is not a folder.
     */
    public static final int NO_PLUGINS_FOLDER_ERROR_CODE = -10;

    /**
     * Error code returned when the specified input data model does not exist, it is an empty string or it is not a
     * valid file.
     */
    public static final int INPUT_DATA_MODEL_IS_NOT_A_VALID_FILE_ERROR_CODE = -11;
}
