package com.welnovik.rtecv.util.files;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The purpose of of this class is to bundle all information that relates to filenames and fileextensions used in RTECV
 * checks in order to provide easier access.
 */
public class FileUtils {

    /**
     * RTE Prefix which any RTE filename has.
     */
    public static final String RTE_FILE_PREFIX = "Rte_";

    /**
     * RTE Intern Prefix which any internal RTE filename has.
     */
    public static final String RTE_INTERN_FILE_PREFIX = "Rte_Intern_";

    /**
     * RTE Main Prefix which any main RTE filename has.
     */
    public static final String RTE_MAIN_FILE_PREFIX = "Rte_Main_";

    /**
     * RTE SMC_DATA Prefix which any smc data filename has.
     */
    public static final String RTE_SMC_DATA_FILE_PREFIX = "Rte_Smc_Data_";

    /**
     * The filename of the type header file.
     */
    public static final String RTE_TYPE_HEADER_FILE_NAME = "Rte_Type.h";

    /**
     * The extension for c source code files.
     */
    public static final String C_SOURCE_FILE_EXTENSION = ".c";

    /**
     * The extension for c header files.
     */
    public static final String C_HEADER_FILE_EXTENSION = ".h";

    /**
     * Default constructor.
     */
    private FileUtils() {
    }

    /**
     * Checks whether the given fileName fulfills the naming-convention for RTE files. I.e. it starts with "Rte_".
     *
     * @param fileName
     *            The name of a file.
     * @return true, if the filename starts with "Rte_", false otherwise.
     */
    public static boolean isRteFile(String fileName) {
        // Null gives false. The intern, main and smc data prefixes all start with "Rte_", so those
        // files pass too.
        return fileName != null && fileName.startsWith(RTE_FILE_PREFIX);
    }

    /**
     * Check whether the given file is a c source file.
     *
     * @param fileName
     *            The name of a file. Can also be a path.
     * @return true, if the file has the extension ".c", false otherwise.
     */
    public static boolean isCSourceFile(String fileName) {

        // The test is case-sensitive and looks only at the suffix: "a/b.c" is true, "b.C" and
        // "b.cpp" are false.
        return fileName != null && fileName.endsWith(C_SOURCE_FILE_EXTENSION);
    }

    /**
     * Check whether the given file is a c header file.
     *
     * @param fileName
     *            The name of a file. Can also be a path.
     * @return true, if the file has the extenions ".h", false otherwise.
     */
    public static boolean isCHeaderFile(String fileName) {
        // The test is case-sensitive and looks only at the suffix, so "x.H" is false.
        return fileName != null && fileName.endsWith(C_HEADER_FILE_EXTENSION);
    }

    /**
     * Copies a resource to a file and closes the resource's stream, which Files.copy leaves open.
     */
    public static void copy(URL resource, Path target, CopyOption... options) throws IOException {
        try (InputStream in = resource.openStream()) {
            Files.copy(in, target, options);
        }
    }

}
