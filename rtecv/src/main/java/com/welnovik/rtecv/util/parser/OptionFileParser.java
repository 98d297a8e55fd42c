package com.welnovik.rtecv.util.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import joptsimple.util.KeyValuePair;

/**
 * OptionFileParser guides the reading and processing of a property file containing the parameters for RteCV.
 * 
 *
 */
public class OptionFileParser {

    /**
     * Property key to fetch the data model file.
     */
    private static final String KEY_INPUT_DATA_MODEL_FILE = "RteCV.Option.DataModelFile";

    /**
     * Property key to fetch the source files.
     */
    private static final String KEY_SOURCE_FILES = "RteCV.Option.SourceFiles";

    /**
     * Property key to fetch the output directory.
     */
    private static final String KEY_OUTPUT_DIRECTORY = "RteCV.Option.OutputDirectory";

    /**
     * Property key to fetch the mode of operation.
     */
    private static final String KEY_MODE = "RteCV.Option.Mode";

    /**
     * Property key to fetch the plugins to be enabled.
     */
    private static final String KEY_PLUGINS = "RteCV.Option.Plugins";

    /**
     * Property key to fetch the user defined patterns.
     */
    private static final String USER_DEFINED_PATTERNS = "RteCV.Option.UserDefinedPatterns";
    
    /**
     * Property key to fetch the source directories.
     */
    private static final String KEY_SOURCE_DIRECTORIES = "RteCV.Option.SourceDirectories";
    
    /**
     * Property key to fetch the user defined defines.
     */
    private static final String KEY_DEFINES = "RteCV.Option.Defines";

    /**
     * Property key to fetch the user defined include directories.
     */
    private static final String KEY_INCLUDE_DIRECTORIES = "RteCV.Option.IncludeDirectories";
    
    /**
     * Property key to disable the validation of the data model.
     */
    private static final String KEY_DATA_MODEL_DISABLE_VALIDATION = "RteCV.Option.DataModelDisableValidation";

    /**
     * The file that contains the properties.
     */
    private final File optionFile;

    /**
     * @param optionFile
     *            The path of the properties file that is to be read.
     */
    protected OptionFileParser(File optionFile) {
        this.optionFile = optionFile;
    }

    /**
     * Parses the file and returns the corresponding profile.
     * 
     * @return instance of {@link CmdLineParameters} with the parsed property values.
     * @throws ParserErrorException
     *             Thrown if the property file can not be read or if the properties have invalid values.
     */
    protected CmdLineParameters parse() throws ParserErrorException {
        Properties properties = null;
        try {
            properties = readPropertyFile();
        } catch (IOException e) {
            // Any IOException, including a missing file, aborts parsing as a ParserErrorException.
            throw new ParserErrorException("The properties file " + optionFile.getAbsolutePath()
                + " could not be read: " + e.getMessage(), e);
        }
        return parseProperties(properties);
    }

    /**
     * Reads the property file and returns the {@link Properties} instance.
     * 
     * @return {@link Properties} instance.
     * @throws IOException
     *             Thrown if the properties could not be read.
     */
    private Properties readPropertyFile() throws IOException {
        // Properties.load(InputStream) reads ISO-8859-1. The finally block closes the stream even
        // when load fails.
        FileInputStream in = new FileInputStream(optionFile);
        Properties properties = new Properties();
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Parses the {@link Properties} instance and returns a {@link CmdLineParameters} instance containing the parsed
     * values.
     * 
     * @param properties
     *            The {@link Properties} to be parsed.
     * @return {@link CmdLineParameters} instance.
     * @throws ParserErrorException
     *             Thrown if the parsed properties have invalid values.
     */
    private CmdLineParameters parseProperties(Properties properties) throws ParserErrorException {
        CmdLineParameters parameters = new CmdLineParameters();

        // Properties gives no defined key order. SourceFiles and SourceDirectories both key
        // sourceFiles by bare file name, so which entry wins for a shared name depends on this
        // order.
        for (Object keyObject : properties.keySet()) {
            String key = (String) keyObject;
            String value = properties.getProperty(key);
            addProperty(key, value, parameters);
        }
        return parameters;
    }

    /**
     * Addes the given property to the {@link CmdLineParameters} instance.
     * 
     * @param key
     *            The key of the property.
     * @param value
     *            The value of the property.
     * @param parameters
     *            The {@link CmdLineParameters} instance that the property is to be added to.
     * @throws ParserErrorException
     *             Thrown if the key is invalid or an invalid value was passed.
     */
    private void addProperty(String key, String value, CmdLineParameters parameters) throws ParserErrorException {
        switch (key) {
            case KEY_INPUT_DATA_MODEL_FILE:
                // Used untrimmed and unchecked; a missing file only shows up later.
                parameters.inputDataModel = new File(value);
                break;

            case KEY_SOURCE_FILES:

                // Paths that are not existing regular files, including empty entries from stray
                // commas, are silently dropped. Entries are keyed by file name alone, so two files
                // with the same name in different directories keep only the later one.
                for (String filename : value.split(",")) {
                    final File file = new File(filename.trim());
                    if (file.isFile()) {
                        parameters.sourceFiles.put(file.getName(), file);
                    }
                }
                break;

            case KEY_OUTPUT_DIRECTORY:
                parameters.outputDirectory = new File(value);
                break;

            case KEY_MODE:
                try {
                    // valueOf is exact and case-sensitive: "checker" or "CHECKER " with trailing
                    // space is rejected.
                    parameters.mode = CmdLineParameters.Mode.valueOf(value);
                } catch (IllegalArgumentException e) {
                    throw new ParserErrorException("Invalid value for property " + KEY_MODE + ": " + e.getMessage(), e);
                }
                break;

            case KEY_PLUGINS:
                // A new instance always has a non-null list, so this only guards against null.
                if (parameters.plugins == null) {
                    parameters.plugins = new ArrayList<>();
                }
                for (String plugin : value.split(",")) {
                    parameters.plugins.add(plugin.trim());
                }
                break;

            case USER_DEFINED_PATTERNS:

                for (String filename : value.split(",")) {
                    // Patterns files are not checked for existence. The trimmed path serves as
                    // both key and file.
                    parameters.userPatternFiles.put(filename.trim(), new File(filename.trim()));
                }
                break;

            case KEY_SOURCE_DIRECTORIES:

                for (String directoryPath : value.split(",")) {
                    final File directory = new File(directoryPath.trim());

                    // Paths that are not directories are skipped silently. Only the top level is
                    // read, without recursion, and only non-hidden regular files are taken.
                    if (directory.isDirectory()) {
                        File[] listOfFiles = directory.listFiles();
                        // listFiles may still return null, e.g. if the directory cannot be read
                        if (listOfFiles != null) {
                            for (File file : listOfFiles) {
                                if (!file.isHidden() && file.isFile()) {
                                    parameters.sourceFiles.put(file.getName(), file);
                                }
                            }
                        }
                    }
                }
                break;
                
            case KEY_DEFINES: 
                // Like the other lists, entries are trimmed, so "A=1, B=2" yields the key "B".
                for (String defineString : value.split(",")) {
                    final KeyValuePair define = KeyValuePair.valueOf(defineString.trim());
                    parameters.defines.put(define.key, define.value);
                }
                break;

            case KEY_INCLUDE_DIRECTORIES:
                for(String directoryPath : value.split(",")) {
                    parameters.includeDirectories.add(new File(directoryPath.trim()));
                }
                break;
            case KEY_DATA_MODEL_DISABLE_VALIDATION:
                // The value is ignored: any presence of this key disables validation, even
                // "false".
                parameters.validationDataModel = false;
                break;

            default:
                // One unknown key aborts the whole option file.
                throw new ParserErrorException("Unknown property \"" + key + "\" in the option file.");
        }
    }

}
