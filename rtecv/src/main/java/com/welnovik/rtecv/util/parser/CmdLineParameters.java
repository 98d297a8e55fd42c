package com.welnovik.rtecv.util.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CmdLineParameters is a container class that holds and administrates the parameters that were passed via command line
 * to the checker-tool.
 *
 *
 */
public class CmdLineParameters {

    /**
     * The file containing the runtime configuration.
     */
    protected File inputDataModel = null;

    /**
     * Output directory where all logs and analysis results shall be written to.
     */
    protected File outputDirectory = ParserHandler.DEFAULT_OUTPUT_DIR;

    /**
     * The file containing the RTE source code that shall be compared to the runtime configuration.
     */
    protected final Map<String, File> sourceFiles = new LinkedHashMap<>();

    /**
     * List of user defined defines
     */
    protected final Map<String, String> defines = new LinkedHashMap<>();

    /**
     * List of user defined hints files
     */
    protected final Map<String, File> userPatternFiles = new LinkedHashMap<>();

    /**
     * Directories searched during preprocessing. As a set, a repeated directory is kept once, in
     * first-insertion order.
     */
    protected final Set<File> includeDirectories = new LinkedHashSet<>();

    /**
     * The analysis-mode - corresponds with the profile to which is executed.
     */
    protected Mode mode = Mode.ALL;

    /**
     * Flag which is true when the version command was specified.
     */
    protected boolean version = false;

    /**
     * List of plugins that were selected and initialized.
     */
    protected List<String> plugins = new ArrayList<>();
    
    /**
     * Flag which is true if the data model shall be validated
     */
    protected boolean validationDataModel = true;

    /**
     * Default constructor.
     *
     */
    protected CmdLineParameters() {

    }

    /**
     * Set all given parameters to the internal values. Merges the existing parameters with the given parameters.
     *
     * @param newParameters
     *            New parameters to be merged with the current internal parameters.
     */
    protected void setParameters(CmdLineParameters newParameters) {
        // Scalars are taken from newParameters only when non-null there. Map entries with the same
        // key are replaced by the new value, and include directories are unioned.
        if (newParameters.inputDataModel != null) {
            inputDataModel = newParameters.inputDataModel;
        }

        if (newParameters.outputDirectory != null) {
            outputDirectory = newParameters.outputDirectory;
        }

        if (newParameters.mode != null) {
            mode = newParameters.mode;
        }

        if (newParameters.plugins != null) {
            // The list is replaced, not appended to, and the same list object is shared with
            // newParameters.
            plugins = newParameters.plugins;
        }

        sourceFiles.putAll(newParameters.sourceFiles);
        userPatternFiles.putAll(newParameters.userPatternFiles);
        defines.putAll(newParameters.defines);
        includeDirectories.addAll(newParameters.includeDirectories);
        
        // A boolean has no unset state, so this is always overwritten. Merging parameters that did
        // not disable validation turns it back on, since a new instance starts with true.
        validationDataModel = newParameters.validationDataModel;
    }

    /**
     * Get the file of the specified runtime configuration.
     *
     * @return Returns the File that represents the runtime configuration or null if not specified.
     */
    public File getInputDataModel() {
        return inputDataModel;
    }

    /**
     * Get the source files that correspond to RTE source code to be analysed.
     *
     * @return Returns a map of file names to the files that represent the RTE source code.
     */
    public Map<String, File> getSourceFiles() {
        // Returns the live map: changes by the caller change these parameters.
        return sourceFiles;
    }

    /**
     * Get the directory where to store output logs and results.
     *
     * @return Returns the output directory.
     */
    public File getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * Get the mode that specifies what the checker should do (i.e. either just introspect or perform a
     * consistency-check).
     *
     * @return Returns the mode.
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * Get the list of plugins that were selected and initialized.
     *
     * @return A list of strings representing the selected plugins.
     */
    public List<String> getSelectedPlugins() {
        return plugins;
    }

    /**
     * OptionFileParser maps the option value to a constant with valueOf, so renaming a constant
     * changes which option-file values are accepted.
     */
    public enum Mode {
        /**
         * Enum value for checker mode.
         */
        CHECKER,
        /**
         * Enum value for introspect mode.
         */
        INTROSPECT,
        /**
         * Enum value for userdefined mode.
         */
        USERDEFINED,
        /**
         * Enum value for all mode.
         */
        ALL
    }

    /**
     * Return the map of file that contain user defined patterns.
     *
     * @return the user pattern files
     */
    public Map<String, File> getUserPatterns() {
        return userPatternFiles;
    }

    /**
     * Get the list of user defined identifier mappings.
     *
     * @return a map of key-value-pairs with ID as key and VALUE as value
     */
    public Map<String, String> getDefines() {
        return defines;
    }

    /**
     * Return all the include directories to be included during preprocessing.
     *
     * @return a set of paths
     */
    public Set<File> getIncludeDirectories() {
        return includeDirectories;
    }
    
    /**
     * Returns true if the data model validation shall be executed
     *
     * @return true if the data model validation shall be executed
     * false otherwise
     */
    public boolean getIsDataModelValidationEnabled() {
        return validationDataModel;
    }
}
