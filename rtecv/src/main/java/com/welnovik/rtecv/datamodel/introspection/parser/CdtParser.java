/*
 * Turns C source files into CDT syntax trees using the GCC C language. The constructor builds
 * scanner settings once from the command-line defines and include directories. Every parse reuses
 * those settings, a shared caching content provider and an empty index, so headers come only from
 * the file system. Callers scan a file first and pass the result to parse.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.util.parser.CmdLineParameters;

import java.io.File;
import java.util.logging.Level;

import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.cdt.internal.core.index.EmptyCIndex;
import org.eclipse.cdt.internal.core.model.DebugLogConstants;
import org.eclipse.cdt.internal.core.parser.ParserLogService;
import org.eclipse.core.runtime.CoreException;

/** This class parses single c-files with Eclipse CDT. */
public class CdtParser {
  private final IScannerInfo info;
  private final BasicFileContentProvider provider;
  private final ParserLogService log;
  private final CVOperationStatusRegistry registry;

  /** Creates a new parser to parse a single file. */
  public CdtParser(CmdLineParameters parameters, CVOperationStatusRegistry registry) {
    this.registry = registry;
    // Include directories are given as absolute paths, so header lookup does not depend on the
    // working directory.
    this.info = new ScannerInfo(parameters.getDefines(), getIncludePaths(parameters));
    this.provider = new BasicFileContentProvider(registry);
    this.log = new ParserLogService(DebugLogConstants.SCANNER);
  }

  private static String[] getIncludePaths(CmdLineParameters parameters) {
    return parameters.getIncludeDirectories().stream().map(File::getAbsolutePath)
        .toArray(String[]::new);
  }

  /** Scans a file. */
  public FileContent scan(File file) {
    return FileContent.createForExternalFileLocation(file.getAbsolutePath());
  }

  /** Parses a scanned file. */
  public IASTTranslationUnit parse(FileContent fileContent) {
    try {
      return GCCLanguage.getDefault().getASTTranslationUnit(fileContent, info, provider,
          EmptyCIndex.INSTANCE, 0, log);
    } catch (CoreException | IllegalArgumentException e) {
      // A failure is recorded as a severe status and turned into a null result, which callers must
      // check before using the tree.
      registry.addStatus(new CVOperationStatus(e.getMessage(), Level.SEVERE));
      return null;
    }
  }
}
