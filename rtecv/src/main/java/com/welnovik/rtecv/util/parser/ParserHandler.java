/*
 * Turns a command-line argument array into a CmdLineParameters object using jopt-simple, and
 * reports progress and errors to a CVOperationStatusRegistry. The constructor declares all options
 * once. parse() then parses the arguments and records whether help or version was asked for. Only
 * if neither was, it runs a fixed sequence of process steps, each copying one option into the
 * parameters object, and then logs the result. Any OptionException or ParserErrorException from
 * those steps ends in handleParserError, which reports the message together with the full help
 * text through addStatusAndAbort. The help and version flags are set by parse, so callers check
 * them after calling it.
 */
package com.welnovik.rtecv.util.parser;

import com.welnovik.rtecv.operationstatus.CVErrorCodes;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.logger.RteCVLogger;
import com.welnovik.rtecv.util.parser.CmdLineParameters.Mode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.util.KeyValuePair;

public final class ParserHandler {

    /**
     * Declared as the output option's default so that it shows in the help text; see
     * processOutputDirectoryOption for when it reaches the parameters.
     */
    public static final File DEFAULT_OUTPUT_DIR = new File("output");
    private static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * Lets list-valued options take several values in one argument, e.g. "-sfile a.c,b.c" yields
     * two File values, a.c and b.c.
     */
    private static final char VALUE_SEPARATOR = ',';

    private static final Logger LOGGER =
            RteCVLogger.getLogger(ParserHandler.class.getCanonicalName());

    /**
     * All option descriptions and log texts are looked up once, at class initialisation, through
     * RteCVOperationStatus.get with a fixed key.
     */
    private static final String HELP_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.HELP_OPTION_TEXT");
    private static final String VERSION_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.VERSION_OPTION_TEXT");
    private static final String INPUT_DATA_MODEL_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.INPUT_DATA_MODEL_TEXT");
    private static final String SOURCE_DIR_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.SOURCE_DIR_OPTION_TEXT");
    private static final String SOURCE_FILE_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.SOURCE_FILE_OPTION_TEXT");
    private static final String OUTPUT_DIR_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.OUTPUT_DIR_OPTION_TEXT");
    private static final String MODE_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.MODE_OPTION_TEXT");
    private static final String OPTION_FILE_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.OPTION_FILE_OPTION_TEXT");
    private static final String PLUGINS_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.PLUGINS_OPTION_TEXT");
    private static final String USER_DEFINED_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.USER_DEFINED_OPTION_TEXT");
    private static final String DEFINES_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.DEFINES_OPTION_TEXT");
    private static final String INCLUDE_DIRECTORY_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.INCLUDE_DIRECTORY_OPTION_TEXT");
    private static final String DM_VALIDATION_DISABLED_OPTION_TEXT =
            RteCVOperationStatus.get("ParserHandler.INFO.DM_VALIDATION_DISABLED_OPTION_TEXT");

    private static final String INPUT_DATA_MODEL_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.INPUT_DATA_MODEL_LOG_MSG");
    private static final String OUTPUT_DIRECTORY_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.OUTPUT_DIRECTORY_LOG_MSG");
    private static final String BULLET_POINT_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.BULLET_POINT_LOG_MSG");
    private static final String SOURCE_FILES_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.SOURCE_FILES_LOG_MSG");
    private static final String DOES_NOT_EXIST_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.DOES_NOT_EXIST_LOG_MSG");
    private static final String IS_NO_DIR_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.IS_NO_DIR_LOG_MSG");
    private static final String TOOL_MODE_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.TOOL_MODE_LOG_MSG");
    private static final String TOO_MANY_OPT_FILES_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.TOO_MANY_OPT_FILES_LOG_MSG");
    private static final String USER_PATTERN_FILES_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.USER_PATTERN_FILES_LOG_MSG");
    private static final String SELECTED_PLUGINS_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.SELECTED_PLUGINS_LOG_MSG");
    private static final String DEFINES_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.DEFINES_LOG_MSG");
    private static final String INCLUDE_DIRECTORY_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.INCLUDE_DIRECTORY_LOG_MSG");
    private static final String DM_VALIDATION_ENABLED_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.INFO.DM_VALIDATION_ENABLED_LOG_MSG");
    private static final String DM_VALIDATION_DISABLED_LOG_MSG =
            RteCVOperationStatus.get("ParserHandler.WARNING.DM_VALIDATION_DISABLED_LOG_MSG");

    /**
     * Holds every option declared in setupParser; parse and printHelpOn both use this one parser,
     * so the help text always matches what parse accepts.
     */
    private final OptionParser optionParser = new OptionParser();
    /**
     * Stays false until parse reaches processHelpOption; an argument error inside
     * optionParser.parse leaves the previous value in place.
     */
    private boolean isHelpOptionSet = false;
    private boolean isVersionOptionSet = false;
    private OptionSpec<Void> helpOptionSpec = null;
    private OptionSpec<Void> versionOptionSpec = null;
    private OptionSpec<File> inputDataModelOptionSpec = null;
    private OptionSpec<File> sourceDirOptionSpec = null;
    private OptionSpec<File> sourceFilesOptionSpec = null;
    private OptionSpec<File> outputDirOptionSpec = null;
    private OptionSpec<Mode> modeOptionSpec = null;
    private OptionSpec<File> optFileOptionSpec = null;
    private OptionSpec<String> pluginsOptionSpec = null;
    private OptionSpec<File> userDefinedOptionSpec = null;
    private OptionSpec<KeyValuePair> definesOptionSpec = null;
    private OptionSpec<File> includeDirOptionSpec = null;
    /**
     * Result of the last optionParser.parse call; every process step reads it, so those steps are
     * only valid after parse has assigned it.
     */
    private OptionSet optionSet = null;

    private OptionSpec<Void> disabledValidationOptionSpec = null;

    /**
     * Receives the start, finish, error and version statuses; errors are passed on through
     * addStatusAndAbort rather than thrown to the caller of parse.
     */
    private final CVOperationStatusRegistry registry;

    /**
     * Options are registered here, so a new instance can print help before parse is ever called.
     */
    public ParserHandler(CVOperationStatusRegistry registry) {
        this.registry = registry;
        setupParser();
    }

    private void setupParser() {
        // forHelp marks this as the help option, so jopt-simple skips required-option checks when
        // it is present; "h", "help" and "?" are aliases of one spec.
        helpOptionSpec = optionParser
                .acceptsAll(Arrays.asList("h", "help", "?"), HELP_OPTION_TEXT).forHelp();
        versionOptionSpec =
                optionParser.acceptsAll(Arrays.asList("v", "version"), VERSION_OPTION_TEXT);
        inputDataModelOptionSpec =
                optionParser.acceptsAll(Arrays.asList("dm", "data-model"), INPUT_DATA_MODEL_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class);
        // Each source directory is checked and listed later in processInputDirectory; the value
        // type File means no existence check happens at parse time.
        sourceDirOptionSpec =
                optionParser.acceptsAll(Arrays.asList("sdir", "source-dir"), SOURCE_DIR_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);
        sourceFilesOptionSpec =
                optionParser.acceptsAll(Arrays.asList("sfile", "source-files"), SOURCE_FILE_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);
        // Single-valued with a default: value() returns the given path when -o is present and
        // throws OptionException when -o appears more than once.
        outputDirOptionSpec =
                optionParser.acceptsAll(Arrays.asList("o", "output"), OUTPUT_DIR_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class)
                        .defaultsTo(DEFAULT_OUTPUT_DIR);
        // Converted to the Mode enum by jopt-simple, so an unknown mode name fails in
        // optionParser.parse with an OptionException.
        modeOptionSpec =
                optionParser.acceptsAll(Arrays.asList("m", "mode"), MODE_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(Mode.class)
                        .defaultsTo(Mode.ALL);
        optFileOptionSpec =
                optionParser.acceptsAll(Arrays.asList("opt", "option-file"), OPTION_FILE_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class);
        // The argument is optional, so a bare "-p" is accepted and simply yields no plugin values.
        pluginsOptionSpec =
                optionParser.acceptsAll(Arrays.asList("p", "plugins"), PLUGINS_OPTION_TEXT)
                        .withOptionalArg()
                        .ofType(String.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);
        userDefinedOptionSpec =
                optionParser
                        .acceptsAll(Arrays.asList("u", "user-defined-patterns"), USER_DEFINED_OPTION_TEXT)
                        .withOptionalArg()
                        .ofType(File.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);
        // Each value is split by KeyValuePair at the first '=': "DEBUG=1" gives key DEBUG and
        // value 1, while "DEBUG" alone gives an empty value.
        definesOptionSpec =
                optionParser.acceptsAll(Arrays.asList("d", "cpp-defines"), DEFINES_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(KeyValuePair.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);
        includeDirOptionSpec =
                optionParser.acceptsAll(Arrays.asList("i", "include-dir"), INCLUDE_DIRECTORY_OPTION_TEXT)
                        .withRequiredArg()
                        .ofType(File.class)
                        .withValuesSeparatedBy(VALUE_SEPARATOR);

        // Only a long form exists, and the flag takes no argument; its presence alone switches
        // validation off.
        disabledValidationOptionSpec = optionParser
                .accepts("disable-data-model-validation", DM_VALIDATION_DISABLED_OPTION_TEXT);
    }

    public void printHelpOn(OutputStream outstream) throws IOException {

        optionParser.printHelpOn(outstream);
    }

    /**
     * Meaningful only after parse; before that it returns false.
     */
    public boolean isHelpRequested() {

        return this.isHelpOptionSet;
    }

    public boolean isVersionRequested() {

        return this.isVersionOptionSet;
    }

    /**
     * Always returns the same parameters instance it created, filled as far as processing got
     * before any error was handed to handleParserError.
     */
    public CmdLineParameters parse(String[] args) {

        CmdLineParameters parameters = new CmdLineParameters();

        registry.addStatus(RteCVOperationStatus.CMD_LINE_PARSING_START_TEXT());

        try {
            // Throws OptionException for unknown options, missing required arguments or values
            // that fail type conversion, before any step below runs.
            optionSet = optionParser.parse(args);

            processHelpOption();
            processVersionOption();

            // When help or version is requested, no option is validated, so for example a missing
            // data model does not abort a help request.
            if (!isHelpRequested() && !isVersionRequested()) {
                // Runs first, so whatever the option file puts into the parameters can be replaced
                // by the later steps, which overwrite a field only when its own option is given.
                processOptFileOption(parameters);
                processSourceInputOptions(parameters);
                processOutputDirectoryOption(parameters);
                // Must run before processInputDataModelOption, which reads getMode() to decide
                // whether the data model file is required.
                processModeOption(parameters);
                processPluginsOptions(parameters);
                processUserPatternOptions(parameters);
                processInputDataModelOption(parameters);
                processDefines(parameters);
                processIncludeDirectories(parameters);
                processDataModelValidationOption(parameters);

                // Logging happens only after every step has succeeded, since any exception skips
                // straight to the catch.
                logOptions(parameters);
            }
        } catch (OptionException | ParserErrorException e) {
            handleParserError(e);
        }

        registry.addStatus(RteCVOperationStatus.CMD_LINE_PARSING_FINISHED_TEXT());

        return parameters;
    }

    /**
     * OptionSet.has is true only for options actually given, so the DEFAULT_OUTPUT_DIR default is
     * never read here. Without -o, parameters keeps whatever outputDirectory it already held,
     * including a value set by the option file.
     */
    private void processOutputDirectoryOption(CmdLineParameters parameters)
            throws ParserErrorException {

        try {
            if (optionSet.has(outputDirOptionSpec)) {

                parameters.outputDirectory = outputDirOptionSpec.value(optionSet);

            }
        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }
    }

    /**
     * Builds a single message from the error text, a fixed instruction line and the full help
     * output, then passes it to addStatusAndAbort with the original exception attached.
     */
    private void handleParserError(Exception e) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // For input "--bogus", the message reads: the jopt-simple error text, a line break, the
        // fixed instruction line, a line break, then the help listing.
        String prefix =
                e.getMessage() + NEW_LINE + "Please use the following command line options:";
        try {
            // If printing help fails, a SEVERE status with the IOException is recorded, but the
            // abort status below is still added with whatever the buffer holds.
            printHelpOn(stream);
        } catch (IOException ioe) {

            registry.addStatus(new CVOperationStatus(null, Level.SEVERE, CVErrorCodes.CMD_LINE_PARSER_ERROR_CODE)
                    .withException(ioe));
        }

        registry.addStatusAndAbort(RteCVOperationStatus.CMD_LINE_PARSER_ERR_LOG_MSG(
                prefix + NEW_LINE + stream.toString()).withException(e));
    }

    /**
     * Recomputed on every parse so that a previous call's flag does not carry over.
     */
    private void processHelpOption() {

        if (optionSet.has(helpOptionSpec)) {

            isHelpOptionSet = true;
        } else {
            isHelpOptionSet = false;
        }

    }

    private void processVersionOption() {

        if (optionSet.has(versionOptionSpec)) {

            isVersionOptionSet = true;
        } else {
            isVersionOptionSet = false;
        }
    }

    /**
     * The data model is read before the mode check so that validation sees the value from this
     * command line or, failing that, any value already in the parameters.
     */
    private void processInputDataModelOption(CmdLineParameters parameters)
            throws ParserErrorException {

        try {
            if (optionSet.has(inputDataModelOptionSpec)) {

                parameters.inputDataModel = inputDataModelOptionSpec.value(optionSet);
            }
            // In USERDEFINED mode the data model is optional; in every other mode
            // validateDataModelFile aborts through the registry if it is missing or not a regular
            // file.
            if (Mode.USERDEFINED != parameters.getMode()) {

                validateDataModelFile(parameters);
            }

        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }

    }

    /**
     * Paths that are not existing regular files are dropped without any status.
     */
    private void processUserPatternOptions(CmdLineParameters parameters)
            throws ParserErrorException {

        try {
            if (optionSet.has(userDefinedOptionSpec)) {
                for (File file : userDefinedOptionSpec.values(optionSet)) {

                    if (file.isFile()) {

                        // Keyed by file name only, so two pattern files with the same name in
                        // different folders keep just the later one.
                        parameters.userPatternFiles.put(file.getName(), file);
                    }
                }
            }

        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }

    }

    /**
     * Explicit files are added first and directory contents second, so a file found in a directory
     * replaces an explicitly named file with the same name.
     */
    private void processSourceInputOptions(CmdLineParameters parameters)
            throws ParserErrorException {

        try {
            if (optionSet.has(sourceFilesOptionSpec)) {
                for (File file : sourceFilesOptionSpec.values(optionSet)) {

                    // As with pattern files, a path that does not exist or names a directory is
                    // skipped silently.
                    if (file.isFile()) {

                        parameters.sourceFiles.put(file.getName(), file);

                    }
                }
            }
            if (optionSet.has(sourceDirOptionSpec)) {
                for (File inputDir : sourceDirOptionSpec.values(optionSet)) {

                    Set<File> allFiles = processInputDirectory(inputDir);
                    // Names within one directory listing are unique, so toMap cannot meet a
                    // duplicate key here; across directories, putAll lets the later directory win.
                    parameters.sourceFiles.putAll(
                            allFiles.stream().collect(Collectors.toMap(File::getName, file -> file)));

                }
            }
        } catch (OptionException e) {
            throw new ParserErrorException(e.getMessage(), e);
        }

    }

    /**
     * Lists one level only: subdirectories and hidden entries are skipped. The set keeps the order
     * returned by listFiles.
     */
    private Set<File> processInputDirectory(File directory) throws ParserErrorException {

        Set<File> files = new LinkedHashSet<>();
        try {

            // Throws ParserErrorException for a missing path or a non-directory, which ends the
            // whole parse through handleParserError.
            validateDirectory(directory);

            // listFiles returns null on an I/O error, which is treated here as an empty directory.
            File[] listOfFiles = Optional.ofNullable(directory.listFiles()).orElse(new File[0]);
            for (File file : listOfFiles) {

                if (!file.isHidden() && file.isFile()) {

                    files.add(file);
                }
            }

        } catch (OptionException e) {
            throw new ParserErrorException(e.getMessage(), e);
        }
        return files;
    }

    private void processModeOption(CmdLineParameters parameters) throws ParserErrorException {

        try {

            if (optionSet.has(modeOptionSpec)) {

                parameters.mode = modeOptionSpec.value(optionSet);
            }
        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }
    }

    /**
     * The option file is parsed by OptionFileParser and its result handed to setParameters before
     * any other option is applied.
     */
    private void processOptFileOption(CmdLineParameters parameters) throws ParserErrorException {

        try {

            if (optionSet.has(optFileOptionSpec)) {
                File optFile = optFileOptionSpec.value(optionSet);
                parameters.setParameters(new OptionFileParser(optFile).parse());
            }
        } catch (OptionException e) {

            // value() throws OptionException when -opt is given more than once, which is why this
            // exception gets the too-many-option-files message instead of its own text.
            throw new ParserErrorException(TOO_MANY_OPT_FILES_LOG_MSG, e);
        }
    }

    private void processPluginsOptions(CmdLineParameters parameters) throws ParserErrorException {
        try {

            if (optionSet.has(pluginsOptionSpec)) {
                // Each comma-separated name is trimmed, so "-p a, b" yields "a" and "b";
                // duplicates are appended again.
                for (String plugin : pluginsOptionSpec.values(optionSet)) {
                    parameters.plugins.add(plugin.trim());
                }
            }

        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }
    }

    private void processDefines(CmdLineParameters parameters) throws ParserErrorException {

        try {

            if (optionSet.has(definesOptionSpec)) {
                for (KeyValuePair define : definesOptionSpec.values(optionSet)) {

                    // Only the key is trimmed; a repeated key keeps the last value given.
                    parameters.defines.put(define.key.trim(), define.value);
                }
            }
        } catch (OptionException e) {

            throw new ParserErrorException(e.getMessage(), e);
        }

    }

    /**
     * Directories are validated one by one, and the first invalid one stops processing with a
     * ParserErrorException, leaving the earlier ones already added.
     */
    private void processIncludeDirectories(CmdLineParameters parameters)
            throws ParserErrorException {
        try {

            if (optionSet.has(includeDirOptionSpec)) {
                for (File directory : includeDirOptionSpec.values(optionSet)) {

                    validateDirectory(directory);

                    parameters.includeDirectories.add(directory);
                }
            }
        } catch (OptionException e) {
            throw new ParserErrorException(e.getMessage(), e);
        }

    }

    /**
     * Only ever clears the validation flag; without the option, the parameters keep their existing
     * setting.
     */
    private void processDataModelValidationOption(CmdLineParameters parameters) {
        if (optionSet.has(disabledValidationOptionSpec)) {

            parameters.validationDataModel = false;
        }

    }

    /**
     * Checks in order: no file given, path missing, path not a regular file, and reports only the
     * first failure it finds.
     */
    private void validateDataModelFile(CmdLineParameters parameters) {

        File dataModel = parameters.inputDataModel;

        if (dataModel == null) {

            registry.addStatusAndAbort(RteCVOperationStatus.NO_INPUT_DM_FILE_ERR_MSG());
        } else if (!dataModel.exists()) {

            registry.addStatusAndAbort(RteCVOperationStatus.NO_DM_FILE_ERR_LOG_MSG(dataModel));
        } else if (!dataModel.isFile()) {

            registry
                    .addStatusAndAbort(RteCVOperationStatus.DM_FILE_IS_NOT_A_FILE_ERR_LOG_MSG(dataModel));
        }
    }

    /**
     * The error text is the absolute path followed directly by the looked-up message text.
     */
    private void validateDirectory(File directory) throws ParserErrorException {
        if (!directory.exists()) {

            throw new ParserErrorException(directory.getAbsolutePath() + DOES_NOT_EXIST_LOG_MSG);
        } else if (!directory.isDirectory()) {

            throw new ParserErrorException(directory.getAbsolutePath() + IS_NO_DIR_LOG_MSG);
        }
    }

    /**
     * Each entry is written as a heading line followed by bullet lines. The input data model,
     * source files, user pattern files, plugins, defines and include directories are logged only
     * when they have content; the output directory, the mode and the validation setting are always
     * logged.
     */
    private void logOptions(CmdLineParameters parameters) {

        logInputDataModel(parameters);
        logOutputDirectory(parameters);
        logSourceFiles(parameters);
        logUserPatternFiles(parameters);
        logToolMode(parameters);
        logSelectedPlugins(parameters);
        logDefines(parameters);
        logIncludeDirectories(parameters);
        logDataModelValidationOption(parameters);
    }

    private void logSelectedPlugins(CmdLineParameters parameters) {

        // getSelectedPlugins is null-checked here, unlike the other collections, which are read
        // directly as fields.
        if (parameters.getSelectedPlugins() != null && !parameters.getSelectedPlugins().isEmpty()) {

            LOGGER.info(SELECTED_PLUGINS_LOG_MSG);
            for (String plugin : parameters.getSelectedPlugins()) {

                LOGGER.info(BULLET_POINT_LOG_MSG + plugin);
            }
        }
    }

    private void logInputDataModel(CmdLineParameters parameters) {

        if (parameters.inputDataModel != null) {

            LOGGER.info(INPUT_DATA_MODEL_LOG_MSG);
            LOGGER.info(BULLET_POINT_LOG_MSG + parameters.inputDataModel.getAbsolutePath());
        }
    }

    /**
     * Logged unconditionally, so it expects outputDirectory to have been set by the parameters or
     * by an option.
     */
    private void logOutputDirectory(CmdLineParameters parameters) {

        LOGGER.info(OUTPUT_DIRECTORY_LOG_MSG);
        LOGGER.info(BULLET_POINT_LOG_MSG + parameters.outputDirectory.getAbsolutePath());
    }

    private void logSourceFiles(CmdLineParameters parameters) {

        if (!parameters.sourceFiles.isEmpty()) {

            LOGGER.info(SOURCE_FILES_LOG_MSG);
            for (File file : parameters.sourceFiles.values()) {

                LOGGER.info(BULLET_POINT_LOG_MSG + file.getAbsolutePath());
            }
        }
    }

    private void logUserPatternFiles(CmdLineParameters parameters) {

        if (!parameters.userPatternFiles.isEmpty()) {

            LOGGER.info(USER_PATTERN_FILES_LOG_MSG);
            for (File file : parameters.userPatternFiles.values()) {

                LOGGER.info(BULLET_POINT_LOG_MSG + file.getAbsolutePath());
            }
        }
    }

    private void logToolMode(CmdLineParameters parameters) {
        LOGGER.info(TOOL_MODE_LOG_MSG);
        LOGGER.info(BULLET_POINT_LOG_MSG + parameters.mode.toString());
    }

    private void logDefines(CmdLineParameters parameters) {
        if (!parameters.defines.isEmpty()) {

            LOGGER.info(DEFINES_LOG_MSG);
            for (Map.Entry<String, String> entry : parameters.defines.entrySet()) {

                // A define with an empty value, such as one given as "DEBUG", is printed as the
                // bare key; "LEVEL=2" is printed as "LEVEL = 2".
                String define = entry.getValue().isEmpty()
                        ? entry.getKey()
                        : entry.getKey() + " = " + entry.getValue();
                LOGGER.info(BULLET_POINT_LOG_MSG + define);
            }
        }
    }

    private void logIncludeDirectories(CmdLineParameters parameters) {
        if (!parameters.includeDirectories.isEmpty()) {

            LOGGER.info(INCLUDE_DIRECTORY_LOG_MSG);
            for (File directory : parameters.includeDirectories) {
                LOGGER.info(BULLET_POINT_LOG_MSG + directory.getAbsolutePath());
            }
        }
    }

    /**
     * A disabled validation is logged as a warning rather than info so that it stands out in the
     * output.
     */
    private void logDataModelValidationOption(CmdLineParameters parameters) {
        if (parameters.getIsDataModelValidationEnabled()) {

            LOGGER.info(DM_VALIDATION_ENABLED_LOG_MSG);
        } else {
            LOGGER.warning(DM_VALIDATION_DISABLED_LOG_MSG);
        }
    }

    /**
     * Reads both version strings from the main manifest attributes of RteCV.jar in the directory
     * named by the RTECV_BASE environment variable, then reports them as one status.
     */
    public void printVersion() throws IOException {


        // A missing manifest attribute makes getValue return null, which replaces these empty
        // defaults.
        String rtecvVersion = "";
        String rteVersion = "";

        // If RTECV_BASE is unset, the null parent makes File resolve "RteCV.jar" relative to the
        // working directory; an unreadable jar makes the constructor throw IOException to the
        // caller.
        JarFile jarFile = new JarFile(new File(System.getenv("RTECV_BASE"), "RteCV.jar"));
        try {

            Manifest manifest = jarFile.getManifest();
            Attributes attr = manifest.getMainAttributes();

            rtecvVersion = attr.getValue("Bundle-Version");
            rteVersion = attr.getValue("Supported-Rte-Version");

        } finally {
            // Closed in finally so that the jar is released even when reading the manifest fails.
            jarFile.close();
        }

        registry.addStatus(RteCVOperationStatus.VERSION_LOG_MSG(rtecvVersion, rteVersion));

    }
}
