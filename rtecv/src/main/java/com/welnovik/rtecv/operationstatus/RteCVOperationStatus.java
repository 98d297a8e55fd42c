/*
 * Turns message keys into log-ready status objects. Each factory looks up a template in a resource
 * bundle, fills any placeholders through MessageFormat, and pairs the text with a log Level; some
 * factories also pass a CVErrorCodes return value. Every call builds a new instance. Introspection
 * warnings get WARNING or FINEST from two private helpers that inspect either the reported text or
 * the source location. The three OSE_NOK factories return a TestCaseFailedCVOperationStatus
 * labelled with an element name instead of an instance of this class.
 */
package com.welnovik.rtecv.operationstatus;

import com.welnovik.rtecv.util.files.ApiUtils;
import com.welnovik.rtecv.util.files.FileUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Contains the operation status and log messages of RTECV.
 *
 */
public final class RteCVOperationStatus extends CVOperationStatus {
    /**
     * ResourceBundle resolves this base name against properties files on the classpath, using the
     * default locale.
     */
    private static final String BUNDLE_NAME = "com.welnovik.rtecv.operationstatus.resources.RteCVOperationStatus";
    /**
     * Loaded once when the class initializes. If no bundle exists under this name, getBundle
     * throws MissingResourceException and class initialization fails, so every factory becomes
     * unusable.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private, so instances come only from the static factories below. This variant passes no
     * return value to the superclass.
     */
    private RteCVOperationStatus(final String description, final Level logLevel) {
        super(description, logLevel);
    }

    /**
     * Used by the factories whose status carries a CVErrorCodes return value alongside its message
     * and level.
     */
    private RteCVOperationStatus(final String description, final Level logLevel, final int returnValue) {
        super(description, logLevel, returnValue);
    }

    /**
     * Like every factory here, this allocates a new object on each call rather than sharing a
     * constant.
     */
    public static RteCVOperationStatus EXECUTION_SUCCESSFUL_LOG_MSG() {
        return new RteCVOperationStatus(get("General.INFO.EXECUTION_SUCCESSFUL_LOG_MSG"), Level.INFO);
    }

    public static RteCVOperationStatus INTERNAL_ERR_LOG_MSG() {
        return new RteCVOperationStatus(get("General.ERROR_0001.INTERNAL_ERR_LOG_MSG"), Level.SEVERE);
    }

    public static RteCVOperationStatus CMD_LINE_PARSING_START_TEXT() {
        return new RteCVOperationStatus(get("Dispatcher.INFO.CMD_LINE_PARSING_START_TEXT"), Level.INFO);
    }

    public static RteCVOperationStatus CMD_LINE_PARSING_FINISHED_TEXT() {
        return new RteCVOperationStatus(get("Dispatcher.INFO.CMD_LINE_PARSING_FINISHED_TEXT"), Level.INFO);
    }

    public static RteCVOperationStatus UNSUP_CHECKER_ERR_LOG_MSG() {
        // This status shares CMD_LINE_PARSER_ERROR_CODE with UNK_MODE and CMD_LINE_PARSER_ERR, so
        // the return value alone does not tell these three cases apart.
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0001.UNSUP_CHECKER_ERR_LOG_MSG"), Level.SEVERE,
                CVErrorCodes.CMD_LINE_PARSER_ERROR_CODE);
    }

    public static RteCVOperationStatus UNK_MODE_ERR_LOG_MSG(final String unsupportedMode) {
        // The mode string fills the template's first placeholder. MessageFormat renders a null
        // argument as the text "null".
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0002.UNK_MODE_ERR_LOG_MSG", unsupportedMode),
                Level.SEVERE, CVErrorCodes.CMD_LINE_PARSER_ERROR_CODE);
    }

    /**
     * The description is inserted as given. Any apostrophes in it are not treated as quotes,
     * because only the template is parsed as a pattern.
     */
    public static RteCVOperationStatus CMD_LINE_PARSER_ERR_LOG_MSG(String errorDescription) {
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0003.CMD_LINE_PARSER_ERR_LOG_MSG", errorDescription),
                Level.SEVERE, CVErrorCodes.CMD_LINE_PARSER_ERROR_CODE);
    }

    public static RteCVOperationStatus NO_PLUGINS_DIR_ERR_LOG_MSG() {
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0005.NO_PLUGINS_DIR_ERR_LOG_MSG"), Level.SEVERE,
                CVErrorCodes.NO_PLUGINS_FOLDER_ERROR_CODE);
    }

    public static RteCVOperationStatus NO_DM_FILE_ERR_LOG_MSG(File dmFile) {
        // A null file becomes an empty string instead of reaching getPath on null, so the message
        // simply shows a blank path.
        return new RteCVOperationStatus(get("ParserHandler.ERROR_0001.NO_DM_FILE_ERR_LOG_MSG",
                (dmFile != null) ? dmFile.getPath() : ""), Level.SEVERE,
                CVErrorCodes.INPUT_DATA_MODEL_IS_NOT_A_VALID_FILE_ERROR_CODE);
    }

    public static RteCVOperationStatus DM_FILE_IS_NOT_A_FILE_ERR_LOG_MSG(File dmFile) {
        // Shares the same null guard and the same return code as NO_DM_FILE_ERR_LOG_MSG. The two
        // differ only in the message key.
        return new RteCVOperationStatus(get("ParserHandler.ERROR_0002.DM_FILE_IS_NOT_A_FILE_ERR_LOG_MSG",
                (dmFile != null) ? dmFile.getPath() : ""), Level.SEVERE,
                CVErrorCodes.INPUT_DATA_MODEL_IS_NOT_A_VALID_FILE_ERROR_CODE);
    }

    public static RteCVOperationStatus NO_INPUT_DM_FILE_ERR_MSG() {
        return new RteCVOperationStatus(get("ParserHandler.ERROR_0003.NO_INPUT_DM_FILE_ERR_MSG"), Level.SEVERE,
                CVErrorCodes.INPUT_DATA_MODEL_IS_NOT_A_VALID_FILE_ERROR_CODE);
    }

    public static RteCVOperationStatus DM_IMPORT_ERR_LOG_MSG() {
        // DM_IMPORT and DM_INCOMP both report DATA_MODEL_IMPORT_ERROR_CODE.
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0008.DM_IMPORT_ERR_LOG_MSG"), Level.SEVERE,
                CVErrorCodes.DATA_MODEL_IMPORT_ERROR_CODE);
    }

    public static RteCVOperationStatus DM_INCOMP_ERR_LOG_MSG(String errorMsg) {
        return new RteCVOperationStatus(get("Dispatcher.ERROR_0009.DM_INCOMP_ERR_LOG_MSG", errorMsg), Level.SEVERE,
                CVErrorCodes.DATA_MODEL_IMPORT_ERROR_CODE);
    }

    public static RteCVOperationStatus VERSION_LOG_MSG(String rteCVVersion, String rteVersion) {
        return new RteCVOperationStatus(get("Dispatcher.INFO.VERSION_LOG_MSG", rteCVVersion, rteVersion), Level.INFO);
    }

    public static RteCVOperationStatus CMD_LINE_OPTIONS(String cmdLineOptions) {
        // The level is INFO, yet the status carries the help return code. Log level and return
        // value are therefore independent; a non-severe status can still set the return value.
        return new RteCVOperationStatus(get("Dispatcher.INFO.CMD_LINE_OPTIONS", cmdLineOptions), Level.INFO,
                CVErrorCodes.CMD_LINE_PARSER_HELP_ERROR_CODE);
    }

    public static RteCVOperationStatus FILE_NOT_FOUND_WARN_LOG_MSG(File filePath) {
        // A missing file here yields only a warning and no return value, unlike the data-model
        // file checks above.
        return new RteCVOperationStatus(get("PatternChecker.WARNING.FILE_NOT_FOUND_WARN_LOG_MSG",
                (filePath != null) ? filePath.getPath() : ""), Level.WARNING);
    }

    public static RteCVOperationStatus INV_PATTERN_ERR_LOG_MSG() {
        return new RteCVOperationStatus(get("PatternChecker.ERROR_0001.INV_PATTERN_ERR_LOG_MSG"), Level.SEVERE);
    }

    public static RteCVOperationStatus NO_SCHEMA_FILE_ERR_LOG_MSG(File filePath) {
        // Reports SEVERE but passes no return value, so it uses the two-argument constructor.
        return new RteCVOperationStatus(get("ParserHandler.ERROR_0004.NO_SCHEMA_FILE_ERR_LOG_MSG",
                (filePath != null) ? filePath.getPath() : ""), Level.SEVERE);
    }

    public static RteCVOperationStatus GENERIC_SERIALIZER_ERR_LOG_MSG() {
        return new RteCVOperationStatus(get("TestSuite.ERROR_0001.GENERIC_SERIALIZER_ERR_LOG_MSG"), Level.SEVERE);
    }

    public static RteCVOperationStatus MISS_HEADERS_WARN_LOG_MSG() {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.MISS_HEADERS_WARN_LOG_MSG"), Level.WARNING);
    }

    public static RteCVOperationStatus MISS_TASK_INFO_LOG_MSG(final String missingTaskName) {
        // The missing task name is formatted into the text. The level is fixed at INFO, so no
        // helper is consulted.
        return new RteCVOperationStatus(get("IntroSpectionModel.INFO.MISS_TASK_INFO_LOG_MSG", missingTaskName),
                Level.INFO);
    }

    public static RteCVOperationStatus UNSUP_INIT_VAL_WARN_LOG_MSG(final String description,
            final String filePathWithLineNumber) {
        // The level comes from the description, not from the file location. The same kind of
        // warning may therefore log at WARNING or at FINEST depending on the text reported.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_INIT_VAL_WARN_LOG_MSG", description,
                filePathWithLineNumber), getIntrospectionWarningLevelFromExpression(description));
    }

    public static RteCVOperationStatus UNSUP_ARRAY_DT_WARN_LOG_MSG(final String description,
            final String filePathWithLineNumber) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ARRAY_DT_WARN_LOG_MSG", description,
                filePathWithLineNumber), getIntrospectionWarningLevelFromExpression(description));
    }

    public static RteCVOperationStatus START_PARSING_SOURCE_CODE_LOG_MSG() {
        return new RteCVOperationStatus(get("IntroSpectionModel.INFO.START_PARSING_SOURCE_CODE_LOG_MSG"), Level.INFO);
    }

    public static RteCVOperationStatus SOURCE_CODE_PARSED_LOG_MSG() {
        return new RteCVOperationStatus(get("IntroSpectionModel.INFO.SOURCE_CODE_PARSED_LOG_MSG"), Level.INFO);
    }

    public static RteCVOperationStatus READING_FILE_LOG_MSG(String fileName) {
        return new RteCVOperationStatus(get("IntroSpectionModel.INFO.READING_FILE_LOG_MSG", fileName), Level.INFO);
    }

    public static RteCVOperationStatus UNSUP_EXPR_WARN_LOG_MSG(String functionName, String expression,
            String firstASTNodeLocation) {
        // The level depends only on the expression text. The function name and location are used
        // for the message alone.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_EXPR_WARN_LOG_MSG", functionName,
                expression, firstASTNodeLocation), getIntrospectionWarningLevelFromExpression(expression));
    }

    public static RteCVOperationStatus UNSUP_STMT_WARN_LOG_MSG(String functionName, String description,
            String firstASTNodeLocation) {
        // Unlike the expression-based warnings, this one takes its level from the location. A
        // statement outside a file accepted by FileUtils.isRteFile therefore drops to FINEST.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_STMT_WARN_LOG_MSG", functionName,
                description, firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_ARR_DIM_WARN_LOG_MSG(String functionName,
                                                                  String nameOfArrayDimensionExpression,
                                                                  String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ARR_DIM_WARN_LOG_MSG", functionName,
                nameOfArrayDimensionExpression, firstASTNodeLocation),
                getIntrospectionWarningLevelFromExpression(nameOfArrayDimensionExpression));
    }

    public static RteCVOperationStatus UNSUP_ARR_NAME_WARN_LOG_MSG(String functionName,
                                                                   String arrayNameExpression,
                                                                   String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ARR_NAME_WARN_LOG_MSG", functionName,
                arrayNameExpression, firstASTNodeLocation),
                getIntrospectionWarningLevelFromExpression(arrayNameExpression));
    }

    public static RteCVOperationStatus UNSUP_FUNC_CALL_WARN_LOG_MSG(String functionName,
                                                                    String unsupportedFunctionCall,
                                                                    String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_FUNC_CALL_WARN_LOG_MSG", functionName,
                unsupportedFunctionCall, firstASTNodeLocation),
                getIntrospectionWarningLevelFromExpression(unsupportedFunctionCall));
    }

    public static RteCVOperationStatus UNSUP_FUNC_DECL_WARN_LOG_MSG(String functionName,
                                                                    String parameterDeclaration,
                                                                    String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_FUNC_DECL_WARN_LOG_MSG", functionName,
                parameterDeclaration, firstASTNodeLocation),
                getIntrospectionWarningLevelFromExpression(parameterDeclaration));
    }

    public static RteCVOperationStatus UNSUP_DT_WARN_LOG_MSG(String firstASTNodeLocation) {
        // The data-type warnings from here down to UNSUP_FUNC_PTR_DT all choose their level by
        // location, because they receive no expression to inspect.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_DT_WARN_LOG_MSG",
                firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_ENUM_DT_WARN_LOG_MSG(String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ENUM_DT_WARN_LOG_MSG",
                firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_COMP_DT_WARN_LOG_MSG(String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_COMP_DT_WARN_LOG_MSG",
                firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_ELAB_DT_WARN_LOG_MSG(String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ELAB_DT_WARN_LOG_MSG",
                firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_FUNC_PTR_DT_WARN_LOG_MSG(String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_FUNC_PTR_DT_WARN_LOG_MSG",
                firstASTNodeLocation), getIntrospectionWarningLevelFromFileLocation(firstASTNodeLocation));
    }

    public static RteCVOperationStatus UNSUP_STRUCT_DT_WARN_LOG_MSG(String structName, String firstASTNodeLocation) {
        // The struct name serves as the expression, so its level depends on whether the name
        // matches one of the buffer-name patterns.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_STRUCT_DT_WARN_LOG_MSG", structName,
                firstASTNodeLocation), getIntrospectionWarningLevelFromExpression(structName));
    }

    public static RteCVOperationStatus UNSUP_ASSIGNMENT_WARN_LOG_MSG(String functionName, String expression,
            String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ASSIGNMENT_WARN_LOG_MSG", functionName,
                expression, firstASTNodeLocation), getIntrospectionWarningLevelFromExpression(expression));
    }

    public static RteCVOperationStatus UNSUP_ASSIGN_OP_WARN_LOG_MSG(String functionName, String assignOperatorLiteral,
            String firstASTNodeLocation) {
        // The operator literal is tested against the buffer-name patterns. An operator text alone
        // will usually match neither, which gives FINEST.
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_ASSIGN_OP_WARN_LOG_MSG", functionName,
                assignOperatorLiteral, firstASTNodeLocation),
                getIntrospectionWarningLevelFromExpression(assignOperatorLiteral));
    }

    public static RteCVOperationStatus UNSUP_DT_NAME_WARN_LOG_MSG(String typeName, String firstASTNodeLocation) {
        return new RteCVOperationStatus(get("IntroSpectionModel.WARNING.UNSUP_DT_NAME_WARN_LOG_MSG",
                typeName, firstASTNodeLocation), getIntrospectionWarningLevelFromExpression(typeName));
    }

    /**
     * Returns the resource string for the given key.
     *
     * @param key The resource key
     * @return The resource String
     */
    public static String get(String key) {
        try {
            // ResourceBundle.getString throws MissingResourceException when the key is absent,
            // which is caught below.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Concatenating a char with a String yields a String, so the key "A.B" becomes
            // "!A.B!". The bracketed key shows up in the log instead of an exception being thrown.
            return '!' + key + '!';
        }
    }

    /**
     * Returns the resource string for the given key. Formats the string with the given arguments using
     * {@link MessageFormat#format(String, Object...)}.
     *
     * @param key The resource key
     * @param arguments The arguments for formatting the string
     * @return The formatted resource String
     */
    public static String get(String key, Object... arguments) {
        try {
            // Calls that pass only a key bind to the single-argument overload, so templates
            // reached that way are not run through MessageFormat. In a formatted template a lone
            // apostrophe starts quoted text, so literal quotes must be doubled. For example,
            // "Reading {0}" with "a.c" gives "Reading a.c". An ill-formed pattern raises
            // IllegalArgumentException, which is not caught here.
            return MessageFormat.format(RESOURCE_BUNDLE.getString(key), arguments);
        } catch (MissingResourceException e) {
            // On a missing key the arguments are dropped, and only the bracketed key is returned.
            return '!' + key + '!';
        }
    }

    private static Level getIntrospectionWarningLevelFromFileLocation(String fileLocation) {
        // A null location counts as WARNING; otherwise WARNING applies only when
        // FileUtils.isRteFile accepts it. FINEST sits below INFO, so handlers at the standard INFO
        // threshold filter such entries out.
        return fileLocation == null || FileUtils.isRteFile(fileLocation)
                ? Level.WARNING : Level.FINEST;
    }

    private static Level getIntrospectionWarningLevelFromExpression(String expression) {
        // The find call matches anywhere in the text rather than the whole string. A null
        // expression counts as a match for both patterns.
        boolean isReceiveBufferNamePattern = expression == null
                || ApiUtils.getRteReceiveBufferNamePattern().matcher(expression).find();
        boolean isSmcBufferNamePattern = expression == null
                || ApiUtils.getRteSmcBufferNamePattern().matcher(expression).find();
        // A match on either pattern is enough for WARNING. For example, an expression matching
        // only the receive-buffer pattern still gives WARNING, while one matching neither gives
        // FINEST.
        return isReceiveBufferNamePattern || isSmcBufferNamePattern
                ? Level.WARNING : Level.FINEST;
    }

    public static RteCVOperationStatus OSE_CONFIG_VALID_LOG_MSG() {
        // The factories from here down were declared after the helpers. Placement in the class has
        // no effect on behaviour.
        return new RteCVOperationStatus(get("CodeChecker.INFO.OSE_CONFIG_VALID_LOG_MSG"), Level.INFO);
    }

    public static RteCVOperationStatus DM_VALIDATION_SUCCESS_LOG_MSG() {
        return new RteCVOperationStatus(get("ParserHandler.INFO.DM_VALIDATION_SUCCESS_LOG_MSG"), Level.INFO);
    }

    public static RteCVOperationStatus DM_VALIDATION_DISABLED_LOG_MSG() {
        // Disabled validation is reported as WARNING with no return value, so it does not by
        // itself change the return value.
        return new RteCVOperationStatus(get("ParserHandler.WARNING.DM_VALIDATION_DISABLED_LOG_MSG"), Level.WARNING);
    }

    public static RteCVOperationStatus DM_VALIDATION_ERR_LOG_MSG() {
        return new RteCVOperationStatus(get("ParserHandler.ERROR_0005.DM_VALIDATION_ERR_LOG_MSG"), Level.SEVERE);
    }

    public static RteCVOperationStatus DM_PARSED_SUCCESS_LOG_MSG() {
        return new RteCVOperationStatus(get("ParserHandler.INFO.DM_PARSED_SUCCESS_LOG_MSG"), Level.INFO);
    }

    public static TestCaseFailedCVOperationStatus OSE_NOK_FORMAT_ABF_LOG_MSG(String oSEElementName) {
        // The element name becomes the label, and the SEVERE level is set by the subclass
        // constructor. The key is passed without arguments, so the template is used unformatted
        // and the element name does not appear in the text.
        return new TestCaseFailedCVOperationStatus(oSEElementName,
                get("CodeChecker.ERROR_0001.OSE_NOK_FORMAT_ABF_LOG_MSG"));
    }

    public static TestCaseFailedCVOperationStatus OSE_NOK_CONSEC_ORDER_ELEM_INDICES_LOG_MSG(String oSEElementName) {
        // Same shape as OSE_NOK_FORMAT_ABF_LOG_MSG: the element name becomes the label, and the
        // message key differs.
        return new TestCaseFailedCVOperationStatus(oSEElementName,
                get("CodeChecker.ERROR_0002.OSE_NOK_CONSEC_ORDER_ELEM_INDICES_LOG_MSG"));
    }

    public static TestCaseFailedCVOperationStatus OSE_NOK_INDEX_ACCESS_ABF_LOG_MSG(String oSEElementName) {
        // Again, only the label carries the element name. No return value is set for any of these
        // three test-case failures.
        return new TestCaseFailedCVOperationStatus(oSEElementName,
                get("CodeChecker.ERROR_0003.OSE_NOK_INDEX_ACCESS_ABF_LOG_MSG"));
    }

}
