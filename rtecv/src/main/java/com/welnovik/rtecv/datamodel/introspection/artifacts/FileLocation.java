/*
 * Holds a source position as an offset range from start to start plus length, a file name and a
 * display string, the last two from AstUtils; e.g. offset 100 and length 20 give (100, 120).
 * Without a CDT location the range is (-1, -1) and both strings are empty, which Function.toString
 * uses to leave the location out.
 */
package com.welnovik.rtecv.datamodel.introspection.artifacts;

import com.welnovik.rtecv.datamodel.introspection.util.AstUtils;
import com.ibm.icu.impl.Pair;

import org.eclipse.cdt.core.dom.ast.IASTFileLocation;

public class FileLocation {

    private final Pair<Integer, Integer> range;
    private final String fileName;
    private final String fileLocationString;

    public FileLocation() {
        this(null);
    }

    public FileLocation(IASTFileLocation fileLocation) {
        if (fileLocation != null) {
            this.range = Pair.of(fileLocation.getNodeOffset(), fileLocation.getNodeOffset() + fileLocation.getNodeLength());
            this.fileName = AstUtils.getFileNameFromFileLocation(fileLocation);
            this.fileLocationString = AstUtils.getFileLocationStringFromFileLocation(fileLocation);
        } else {
            this.range = Pair.of(-1, -1);
            this.fileName = "";
            this.fileLocationString = "";
        }
    }

    public Pair<Integer, Integer> getRange() {
        return range;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return fileLocationString;
    }
}
