/*
 * Finds verifier plugin jars, loads the fitting classes, runs them against the data model and
 * writes the HTML/XML report tree under the output directory. The constructor creates the report
 * folders and a Guice injector. It then lists the jars in the plugins folder, keeps only the
 * selected ones, and puts them all on one URLClassLoader. Each non-abstract class whose interfaces
 * fit the mode is instantiated through the injector. run() runs the limitation checks, then each
 * plugin in load order, merging pattern matches per source file; it writes reports only if a suite
 * or match exists, closes the loader and always writes environment.xml. Most failures become
 * statuses in the status registry instead of exceptions.
 */
package com.welnovik.rtecv.plugin;

import com.welnovik.rtecv.limitationchecks.LimitationChecker;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestAttachment;
import com.welnovik.rtecv.reporting.TestEnvironment;
import com.welnovik.rtecv.reporting.TestEnvironmentParameter;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.reporting.serialization.IndexFileSerializer;
import com.welnovik.rtecv.reporting.serialization.SourceFileSerializer;
import com.welnovik.rtecv.reporting.serialization.TestEnvironmentSerializer;
import com.welnovik.rtecv.reporting.serialization.TestSuiteSerializer;
import com.welnovik.rtecv.resources.ResourceAccessor;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.files.FileCache;
import com.welnovik.rtecv.util.files.FileUtils;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.welnovik.rtecv.util.patterns.PatternMatch;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;

/**
 * Load and start the available code verifier plugins.
 * After a run, the results will be reported in a test suite.
 *
 */
public class CVRunner {
    /**
     * Filled in load order: jars in listing order, then classes in jar entry order. Stays
     * unassigned if the constructor's loading step throws IOException.
     */
    private List<ICodeVerifierPlugin> codeVerifierPlugins;
    private final CVOperationStatusRegistry statusRegistry;
    /**
     * Set by loadCodeVerifierPlugins and shared by every selected jar, so a class in one jar can
     * resolve classes in another. Closed at the end of run(), after which it can load no further
     * classes or resources.
     */
    private URLClassLoader classLoader = null;
    private final Injector injector;
    /**
     * Passed into CVModule and read again by run(), which decides from its suites whether any
     * reports are written.
     */
    private final TestSuiteRegistry testSuiteRegistry;
    private final File reportDirectory;
    private final File imagesDirectory;
    private final File scriptsDirectory;
    private final File cssDirectory;
    private final File htmlDirectory;
    private final File resultsDirectory;
    private final File attachmentDirectory;
    private final CmdLineParameters parameters;
    private final LimitationChecker limitationChecker;
    private final IDataModel dataModel;

    /**
     * Creates a CVRunner which loads the code verifiers from the plugin
     * directory that match the chosen mode.
     * 
     * @param pluginsFolder
     *            Path where all code verifiers are located
     * @param dataModel
     *            The data model for which the verification will be done
     * @param parameters
     *            The command line parameters used for this run
     * @param registry
     *            The status registry
     */
    public CVRunner(File pluginsFolder, IDataModel dataModel, CmdLineParameters parameters, CVOperationStatusRegistry registry) {
        this.dataModel = dataModel;
        this.parameters = parameters;
        statusRegistry = registry;
        limitationChecker = new LimitationChecker(registry);
        testSuiteRegistry = new TestSuiteRegistry();
        // The whole folder tree is created up front, before any plugin runs; mkdirs on an existing
        // folder just returns false and is not treated as an error.
        reportDirectory = new File(parameters.getOutputDirectory(), "report");
        reportDirectory.mkdirs();
        imagesDirectory = new File(reportDirectory.getPath(), "images");
        imagesDirectory.mkdirs();
        scriptsDirectory = new File(reportDirectory.getPath(), "scripts");
        scriptsDirectory.mkdirs();
        cssDirectory = new File(reportDirectory.getPath(), "css");
        cssDirectory.mkdirs();
        htmlDirectory = new File(reportDirectory.getPath(), "html");
        htmlDirectory.mkdirs();
        resultsDirectory = new File(reportDirectory.getPath(), "results");
        resultsDirectory.mkdirs();
        attachmentDirectory = new File(reportDirectory.getPath(), "attachments");
        attachmentDirectory.mkdirs();

        // The data model, parameters and the same registry objects are handed to CVModule, and
        // injector.getInstance builds every plugin from it in loadCodeVerifierPlugins.
        injector = Guice.createInjector(new Module[] {new CVModule(dataModel, parameters, registry, testSuiteRegistry, limitationChecker)});
        
        try {
            // Filtering happens before the class loader is built, so only the selected jars end up
            // on its classpath.
            Map<JarFile, File> plugins = filterJarFiles(getJarFiles(pluginsFolder), parameters.getSelectedPlugins());
            codeVerifierPlugins =  loadCodeVerifierPlugins(plugins, parameters.getMode());
        } catch (IOException e) {
            statusRegistry
                .addStatusAndAbort(new CVOperationStatus("An error occurred while loading the Code Verifier Plugins.", Level.SEVERE).withException(e));
        }
    }

    /**
     * Runs all loaded code verifiers and generates a test suite.
     */
    public void run() {
        // LinkedHashMap keeps source files in the order they were first reported; that order
        // becomes sourceFiles for the suite reports and the index.
        Map<File, List<PatternMatch>> matchedPatterns = new LinkedHashMap<>();
        List<File> dataModelReports = new ArrayList<>();
        try {
            // Runs before any plugin; a failure is recorded but the plugins still run.
            limitationChecker.runLimitationChecks(dataModel.getImportedIntermediateModel());
        }
        catch (Exception ex) {
            statusRegistry.addStatus(new CVOperationStatus("An error occurred while running the limitation checks", Level.SEVERE).withException(ex));
        }

        // Each plugin has its own catch, so one throwing plugin is recorded and the rest still
        // run; a plugin's matches are collected only if its run() returned normally.
        for (ICodeVerifierPlugin codeVerifier : codeVerifierPlugins) {
            try {
                codeVerifier.run();
                if (codeVerifier instanceof AbstractMatcher) {
                    collectMatchedPatterns(matchedPatterns, ((AbstractMatcher)codeVerifier).getMatchedPatterns());
                }
                if (codeVerifier instanceof IReportGenerator) {
                    // Assigned, not appended: with several report generators, only the list of the
                    // last one in load order reaches the index file.
                    dataModelReports = ((IReportGenerator)codeVerifier).getDataModelReportFiles();
                }
            } catch (Exception e) {
                statusRegistry.addStatus(new CVOperationStatus(
                        "An error occurred while running the Code Verifier: " + codeVerifier.getClass().getSimpleName(), Level.SEVERE).withException(e));
            }
        }
        // Order matters: resources first, then the match reports, which sort and merge the match
        // lists in place, then the suite reports and the index that link to those files.
        // sourceFiles is copied before normalisation, but the keys do not change.
        if (!testSuiteRegistry.getTestSuites().isEmpty() || !matchedPatterns.isEmpty()) {
            List<File> sourceFiles = new ArrayList<>(matchedPatterns.keySet());
            copyReportResources();
            generateMatchReports(matchedPatterns);
            generateReports(sourceFiles);
            generateReportIndexFile(sourceFiles, dataModelReports);
        }
        // Closed only after every plugin has run and all reports are written.
        if (classLoader != null) {
            try {
                classLoader.close();
            }
            catch (IOException e) {
                statusRegistry.addStatus(new CVOperationStatus("Could not close the plugin class loader.", Level.SEVERE).withException(e));
            }
        }
        // Runs even when no reports were generated, so environment.xml is always attempted.
        generateTestEnvironmentProperties();
    }

    private void generateReportIndexFile(List<File> sourceFiles, List<File> dataModelReports) {
        try {
            // The suites are copied into a new list for the serializer; the index page is written
            // to the report root, not to the html folder.
            IndexFileSerializer serializer = new IndexFileSerializer(sourceFiles, dataModelReports, new ArrayList<>(testSuiteRegistry.getTestSuites()), statusRegistry);
            Path resourcePath = Paths.get(reportDirectory.getPath(), serializer.getHtmlFileName());
            Files.write(resourcePath, serializer.getHtml());
        }
        catch (IOException e) {
            statusRegistry.addStatus(new CVOperationStatus("The pattern match report could not be written.", Level.SEVERE).withException(e));
        }
    }

    private void generateMatchReports(Map<File, List<PatternMatch>> matchedPatterns) {
        Path resourcePath = null;

        // Lists must be sorted and merged before serialization; this mutates the lists held in the
        // map.
        normalizeMatchedPatterns(matchedPatterns);

        for (Map.Entry<File, List<PatternMatch>> entry : matchedPatterns.entrySet()) {
            try {
                SourceFileSerializer serializer = new SourceFileSerializer(entry.getKey(), entry.getValue(), statusRegistry);
                resourcePath = Paths.get(htmlDirectory.getPath(), serializer.getHtmlFileName());
                Files.write(resourcePath, serializer.getHtml());
            }
            catch (IOException e) {
                statusRegistry.addStatus(new CVOperationStatus("The pattern match report could not be written.", Level.SEVERE).withException(e));
            }
        }
        // Cleared once after all source files are serialized, not per file.
        FileCache.clear();
    }

    private void normalizeMatchedPatterns(Map<File, List<PatternMatch>> matchedPatterns) {
        for (Map.Entry<File, List<PatternMatch>> entry : matchedPatterns.entrySet()) {
            List<PatternMatch> matches = entry.getValue();
            // Sorting by start lets a single pass compare each match only with the last kept one.
            // Example: starts 10, 12 and 40; 10 is kept, 12 is joined to it or attached as
            // overlapping if the checks say so, and 40 becomes a new entry otherwise.
            Collections.sort(matches, Comparator.comparing(PatternMatch::getStart));
            Iterator<PatternMatch> matchesIterator = matches.iterator();
            LinkedList<PatternMatch> result = new LinkedList<>();
            if (matchesIterator.hasNext()) {
                result.add(matchesIterator.next());
            }
            while (matchesIterator.hasNext()) {
                PatternMatch match = matchesIterator.next();
                // Joining is tried before overlap, so a match that is both joinable and
                // overlapping is joined. Only the last kept entry is compared, never earlier ones.
                if (match.isJoinable(result.getLast())) {
                    result.getLast().join(match);
                }
                else if (match.isOverlapping(result.getLast())) {
                    result.getLast().addOverlappingMatch(match);
                }
                else {
                    result.add(match);
                }
            }
            // The list is refilled in place rather than replaced, so the map keeps the same list
            // objects.
            matches.clear();
            matches.addAll(result);
        }
    }

    private void collectMatchedPatterns(Map<File, List<PatternMatch>> result, Map<File, List<PatternMatch>> matchedPatterns) {
        for (Map.Entry<File, List<PatternMatch>> entry : matchedPatterns.entrySet()) {
            // Merges the matches of several plugins for the same file into one list.
            if (result.containsKey(entry.getKey())) {
                result.get(entry.getKey()).addAll(entry.getValue());
            }
            else {
                // Stores the plugin's own list object, not a copy, so later addAll, sorting and
                // clearing act on that list.
                result.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void generateReports(List<File> sourceFiles) {
        for (TestSuite testSuite : testSuiteRegistry.getTestSuites()) {
            // Suites without test cases produce no files at all.
            if (testSuite.getTestCases().isEmpty()) {
                continue;
            }
            // XML goes to results, HTML to html, attachments to attachments. One IOException skips
            // the rest of that suite, including its remaining attachments, but later suites are
            // still written.
            try {
                TestSuiteSerializer serializer = new TestSuiteSerializer(testSuite, sourceFiles, statusRegistry);
                Path resourcePath = Paths.get(resultsDirectory.getPath(), serializer.getXmlFileName());
                Files.write(resourcePath, serializer.getXml());
                resourcePath = Paths.get(htmlDirectory.getPath(), serializer.getHtmlFileName());
                Files.write(resourcePath, serializer.getHtml());

                for (TestAttachment testAttachment : testSuite.getTestAttachments()) {
                    resourcePath = Paths.get(attachmentDirectory.getPath(), testAttachment.getFileName());
                    Files.write(resourcePath, testAttachment.getSource());
                }
            }
            catch (IOException e) {
                statusRegistry.addStatus(new CVOperationStatus("The test suite report could not be written.", Level.SEVERE).withException(e));
            }
        }
    }

    private void generateTestEnvironmentProperties() {
        // The timestamp is the current time in epoch milliseconds, as a string.
        TestEnvironment environment = new TestEnvironment("RteCV Verification Report", String.valueOf(System.currentTimeMillis()));
        // USERDEFINED runs record no input data model path.
        if (!parameters.getMode().equals(CmdLineParameters.Mode.USERDEFINED)) {
            TestEnvironmentParameter parameter = new TestEnvironmentParameter("Input data model", "rtecv.inputdatamodel",
                parameters.getInputDataModel().getPath());
            environment.addParameter(parameter);
        }
        TestEnvironmentParameter parameter = new TestEnvironmentParameter("Output folder", "rtecv.outputfolder",
                parameters.getOutputDirectory().getPath());
        environment.addParameter(parameter);
        // The plugin selection is optional; without it the parameter is left out.
        if (parameters.getSelectedPlugins() != null) {
            parameter = new TestEnvironmentParameter("Selected plugins", "rtecv.plugins",
                String.join(", ", parameters.getSelectedPlugins()));
            environment.addParameter(parameter);
        }
        parameter = new TestEnvironmentParameter("Source files", "rtecv.sourcefiles",
            String.join(", ", parameters.getSourceFiles().keySet()));
        environment.addParameter(parameter);
        parameter = new TestEnvironmentParameter("Mode", "rtecv.mode", parameters.getMode().name());
        environment.addParameter(parameter);

        TestEnvironmentSerializer serializer = new TestEnvironmentSerializer(environment, statusRegistry);
        Path path = Paths.get(reportDirectory.getPath(), "environment.xml");
        try {
            Files.write(path, serializer.getXml());
        }
        catch (IOException e) {
            statusRegistry.addStatus(new CVOperationStatus("The test suite environment properties could not be written.", Level.SEVERE).withException(e));
        }
    }

    private void copyReportResources() {
        try {
            // REPLACE_EXISTING lets a new run overwrite resources in an existing report folder.
            // The first failed copy skips every copy after it.
            CopyOption options = StandardCopyOption.REPLACE_EXISTING;
            FileUtils.copy(ResourceAccessor.RESOURCE_IMAGE_LOGO, imagesDirectory.toPath().resolve("EB_Logo.svg"), options);
            FileUtils.copy(ResourceAccessor.RESOURCE_IMAGE_TACHO, imagesDirectory.toPath().resolve("Tacho_Green.png"), options);
            FileUtils.copy(ResourceAccessor.RESOURCE_CSS_STYLESHEET, cssDirectory.toPath().resolve("style.css"), options);
            FileUtils.copy(ResourceAccessor.RESOURCE_SYNTAX_HIGHLIGHT_STYLESHEET, cssDirectory.toPath().resolve("qtcreator_light.css"), options);
            FileUtils.copy(ResourceAccessor.RESOURCE_SYNTAX_HIGHLIGHT_SCRIPT, scriptsDirectory.toPath().resolve("highlight.pack.js"), options);
            FileUtils.copy(ResourceAccessor.RESOURCE_SYNTAX_HIGHLIGHT_LICENSE, reportDirectory.toPath().resolve("highlightjs_LICENSE"), options);
        }
        catch (IOException e) {
            statusRegistry.addStatus(new CVOperationStatus("The test suite report resources could not be copied.", Level.SEVERE).withException(e));
        }
    }

    private Map<JarFile, File> getJarFiles(File pluginsFolder) throws IOException {
        Map<JarFile, File> jarFiles = new LinkedHashMap<>();

        if (pluginsFolder != null && pluginsFolder.exists() && pluginsFolder.isDirectory()) {
            // listFiles returns null on an I/O error; that case is treated as an empty folder.
            File[] listOfFiles = Optional.ofNullable(pluginsFolder.listFiles()).orElse(new File[] {});

            for (File file : listOfFiles) {
                // The suffix check is case-sensitive, so a file named "x.JAR" is skipped.
                if (file.getName().endsWith(".jar")) {
                    // Each jar is opened here; if one cannot be opened, the IOException reaches
                    // the constructor and no plugin is loaded.
                    jarFiles.put(new JarFile(file), file);
                }
            }
        }
        else {
            statusRegistry.addStatusAndAbort(new CVOperationStatus("The RteCV plugins folder does not exist.", Level.SEVERE));
        }
        return jarFiles;
    }

    private Map<JarFile, File> filterJarFiles(Map<JarFile, File> jarFiles, List<String> bundleSymbolicNames) throws IOException {
        // A null or empty selection means every jar is used.
        if (bundleSymbolicNames == null || bundleSymbolicNames.isEmpty()) {
            return jarFiles;
        }
        Map<JarFile, File> selectedPlugins = new LinkedHashMap<>();
        for (JarFile jar : jarFiles.keySet()) {
            Manifest manifest = jar.getManifest();
            // Jars without a manifest or without Bundle-SymbolicName can never be selected.
            if (manifest == null) {
                continue;
            }
            String bundleSymbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
            if (bundleSymbolicName == null) {
                continue;
            }
            // Drops directives after the first semicolon, e.g. "com.x.plugin; singleton:=true"
            // becomes "com.x.plugin"; the match below is exact and case-sensitive.
            String pluginName = bundleSymbolicName.contains(";") ? bundleSymbolicName.split(";")[0].trim() : bundleSymbolicName;
            if (bundleSymbolicNames.contains(pluginName)) {
                selectedPlugins.put(jar, jarFiles.get(jar));
            }
        }
        return selectedPlugins;
    }

    private List<ICodeVerifierPlugin> loadCodeVerifierPlugins(Map<JarFile, File> plugins, CmdLineParameters.Mode mode) throws IOException {
        List<ICodeVerifierPlugin> loadedCVPlugins = new ArrayList<>();
        // Keys and values of the LinkedHashMap iterate in the same insertion order, so urls line
        // up with the jars handled below.
        URL[] urls = new URL[plugins.size()];
        File[] files = plugins.values().toArray(new File[plugins.size()]);

        for (int i = 0; i < plugins.size(); i++) {
            urls[i] = files[i].toURI().toURL();
        }
        // This constructor uses the system class loader as parent, so the plugin interfaces
        // resolve to the same Class objects as in this class and the isAssignableFrom checks below
        // work.
        classLoader = new URLClassLoader(urls);

        for (JarFile plugin : plugins.keySet()) {
            loadedCVPlugins.addAll(loadCodeVerifierPlugins(plugin, mode));
        }
        return loadedCVPlugins;
    }

    private List<ICodeVerifierPlugin> loadCodeVerifierPlugins(JarFile plugin, CmdLineParameters.Mode mode) {
        List<ICodeVerifierPlugin> codeVerifierPluginInstances = new ArrayList<>();

        // Every class in the jar is tried, including helpers and nested classes; those matching no
        // mode interface are simply skipped.
        for (String className : getQualifiedClassNames(plugin)) {
            Class<?> clazz = null;
            try {
                clazz = classLoader.loadClass(className);
            }
            catch (ClassNotFoundException e) {
                // A class that cannot be found is recorded and skipped; the rest of the jar is
                // still processed.
                statusRegistry.addStatus(new CVOperationStatus("An error occurred while loading the Class: " + className, Level.SEVERE).withException(e));
                continue;
            }

            // Interfaces also carry the abstract modifier, so they are skipped here too.
            if (Modifier.isAbstract(clazz.getModifiers())) {
                continue;
            }

            boolean isCreateInstance = false;

            // ALL accepts any ICodeVerifier, including pattern, AST and user-defined ones, plus
            // report generators. CHECKER and INTROSPECT narrow this to their verifier type plus
            // report generators. USERDEFINED excludes report generators.
            switch (mode) {
            case ALL:
                if (ICodeVerifier.class.isAssignableFrom(clazz) || IReportGenerator.class.isAssignableFrom(clazz)) {
                    isCreateInstance = true;
                }
                break;
            case CHECKER:
                if (IPatternBasedCodeVerifier.class.isAssignableFrom(clazz) || IReportGenerator.class.isAssignableFrom(clazz)) {
                    isCreateInstance = true;
                }
                break;
            case INTROSPECT:
                if (IAstBasedCodeVerifier.class.isAssignableFrom(clazz) || IReportGenerator.class.isAssignableFrom(clazz)) {
                    isCreateInstance = true;
                }
                break;
            case USERDEFINED:
                if (IUserDefinedCodeVerifier.class.isAssignableFrom(clazz)) {
                    isCreateInstance = true;
                }
                break;
            default:
                break;
            }
            if (isCreateInstance) {
                // The cast holds because every accepted interface extends ICodeVerifierPlugin; the
                // injector supplies the constructor dependencies.
                codeVerifierPluginInstances.add((ICodeVerifierPlugin)injector.getInstance(clazz));
            }
        }
        return codeVerifierPluginInstances;
    }

    private List<String> getQualifiedClassNames(JarFile jar) {
        List<String> qualifiedClassNames = new ArrayList<>();
        Enumeration<JarEntry> entries = jar.entries();

        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (entry.getName().endsWith(".class")) {
                // Turns the entry path into a binary class name, e.g. "com/a/B$C.class" becomes
                // "com.a.B$C".
                qualifiedClassNames.add(entry.getName().replace("/", ".").replace(".class", ""));
            }
        }
        return qualifiedClassNames;
    }
}
