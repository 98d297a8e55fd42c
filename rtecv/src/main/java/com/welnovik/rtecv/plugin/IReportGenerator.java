package com.welnovik.rtecv.plugin;

import java.io.File;
import java.util.List;

/**
 * Interface for Data Model report generators. A plugin implementing this
 * interface will run in the ALL, CHECKER and INTROSPECT modes.
 */
public interface IReportGenerator extends ICodeVerifierPlugin {
    /**
     * This is read after run(); when several generators run, only the last list is used.
     */
    List<File> getDataModelReportFiles();
}
