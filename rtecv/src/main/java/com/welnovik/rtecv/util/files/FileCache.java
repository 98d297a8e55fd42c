package com.welnovik.rtecv.util.files;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to read all RTE&AUTOSAR relevant files to a cache.
 */
public class FileCache {

    /**
     * Default constructor.
     */
    private FileCache() {
    }

    /**
     * A map of each file to its content (null if the file could not be read).
     */
    private static Map<File, String> fileCache = new LinkedHashMap<>();

    /**
     * Removes all entries in the file cache.
     */
    public static void clear() {
        // The cache is static and lives for the whole JVM. Without a clear between runs, changed
        // files keep their old content and failed reads stay null.
        fileCache.clear();
    }

    /**
     * Returns a String with the content of a given file.
     *
     * @param file
     *            The file for which the content is desired.
     * @return The content of the given file.
     */
    public static String getFileContent(File file) {
        // This overload never records a warning for an unreadable file.
        return getFileContent(file, null);
    }

    /**
     * Returns a String with the content of a given file.
     *
     * @param file
     *            The file for which the content is desired.
     * @param registry
     *            The operation status registry to possibly add a warning to
     * @return The content of the given file.
     */
    public static String getFileContent(File file, CVOperationStatusRegistry registry) {
        // containsKey, not a null check on get, so a failed read cached as null is not retried.
        // Its warning is added only on the first failing call; later calls return null silently,
        // whatever registry they pass.
        if (!fileCache.containsKey(file)) {
            try {
                // Decodes the bytes with the platform default charset.
                String fileContent = new String(Files.readAllBytes(file.toPath()));
                fileCache.put(file, fileContent);
            } catch (IOException e) {
                if (registry != null) {
                    registry.addStatus(RteCVOperationStatus.FILE_NOT_FOUND_WARN_LOG_MSG(file));
                }
                fileCache.put(file, null);
            }
        }
        return fileCache.get(file);
    }

    /**
     * Returns a list of Strings with the content of the given files.
     *
     * @param files
     *            List of Files to read.
     * @return A list of Strings retrieved from the content of the given files.
     */
    public static List<String> getFileContent(List<File> files) {
        return getFileContent(files, null);
    }

    /**
     * Returns a list of Strings with the content of the given files.
     *
     * @param files
     *            List of Files to read.
     * @param registry
     *            The operation status registry to possibly add a warning to
     * @return A list of Strings retrieved from the content of the given files.
     */
    public static List<String> getFileContent(List<File> files, CVOperationStatusRegistry registry) {
        List<String> result = new ArrayList<>();
        for (File file : files) {
            // The result keeps the input order and holds null for each unreadable file. A file
            // listed twice is read once.
            result.add(getFileContent(file, registry));
        }
        return result;
    }

}
