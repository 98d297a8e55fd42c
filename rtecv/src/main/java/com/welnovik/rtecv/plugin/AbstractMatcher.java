/*
 * Collects pattern matches per source file for the verifier subclasses and gives them the injected
 * status registry. Subclasses record matches through addMatch, which keys each match by the
 * canonical file, so different paths to one file share a list. Readers take a copy of the map
 * through getMatchedPatterns.
 */
package com.welnovik.rtecv.plugin;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.util.patterns.PatternMatch;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class stores all matched patterns.
 *
 */
public abstract class AbstractMatcher {

    protected static final String ATTACHMENT_FILE_EXTENSION = "txt";

    protected static final String ATTACHMENT_MIME_TYPE = "text/plain";

    protected static final String PATTERN_SEARCH_ATTACHMENT_TITLE = "Pattern Match";

    protected static final String PATTERN_SEARCH_TESTSTEP_TITLE = "Pattern Search";

    protected static final String PATTERN_SEARCH_TESTSTEP_DESCRIPTION = "Checking the file %s";

    /**
     * The default line separator for all file outputs in RTECV.
     */
    public static final String LINE_SEPARATOR = "\n";

    /**
     * Insertion-ordered, so files keep the order in which their first match arrived.
     */
    private Map<File, List<PatternMatch>> matchedPatterns = new LinkedHashMap<File, List<PatternMatch>>();

    @Inject
    private CVOperationStatusRegistry registry;

    /**
     * Adds a match.
     *
     * @param file the file
     * @param match the match
     */
    protected void addMatch(File file, PatternMatch match) {
        // A null file or null match is dropped without any status.
        if (match != null && file != null) {
            try {
                matchedPatterns.computeIfAbsent(file.getCanonicalFile(), x -> new ArrayList<>()).add(match);
            } catch (IOException e) {
                // If the canonical path cannot be resolved, the match is lost and only a warning
                // is recorded.
                registry.addStatus(RteCVOperationStatus.FILE_NOT_FOUND_WARN_LOG_MSG(file));
            }
        }
    }

    /**
     * Returns the matched patterns.
     *
     * @return matched patterns.
     */
    public final Map<File, List<PatternMatch>> getMatchedPatterns() {
        // Copies the map but not the lists: callers cannot add or remove files, but they still see
        // the same match lists.
        return new LinkedHashMap<>(matchedPatterns);
    }

    public CVOperationStatusRegistry getStatusRegistry() {
        return registry;
    }
}
