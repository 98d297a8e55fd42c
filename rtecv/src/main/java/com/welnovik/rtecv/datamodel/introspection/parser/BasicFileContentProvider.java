/*
 * Supplies included file contents to the CDT scanner. Each include path is loaded from disk once
 * and cached under that path, so later inclusions of the same path reuse the stored content.
 */
package com.welnovik.rtecv.datamodel.introspection.parser;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.index.IIndexFileLocation;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.internal.core.parser.IMacroDictionary;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContent;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContentProvider;

/** Takes care of loading files for the parser. */
public class BasicFileContentProvider extends InternalFileContentProvider {
  private final Map<String, InternalFileContent> fileContents = new LinkedHashMap<>();
  private final CVOperationStatusRegistry registry;

  public BasicFileContentProvider(CVOperationStatusRegistry registry) {
    this.registry = registry;
  }

  @Override
  public InternalFileContent getContentForInclusion(String path, IMacroDictionary macroDictionary) {
    InternalFileContent fileContent = fileContents.get(path);
    // The containsKey check also caches a null result, so a path whose content came back null is
    // not loaded again and keeps returning null.
    if (fileContent == null && !fileContents.containsKey(path)) {
      fileContent =
          (InternalFileContent) FileContent.createForExternalFileLocation(path);
      fileContents.put(path, fileContent);
    }
    return fileContent;
  }

  @Override
  public InternalFileContent getContentForInclusion(IIndexFileLocation ifl, String astPath) {
    // Lookup through an index file location is not supported: the call only records an
    // internal-error status and gives the scanner no content.
    registry.addStatus(RteCVOperationStatus.INTERNAL_ERR_LOG_MSG());
    return null;
  }
}
