/*
 * Represents a failed test case as a SEVERE status labelled with the case's name; the TestCase
 * constructor delegates to the name-based one.
 */
package com.welnovik.rtecv.operationstatus;

import com.welnovik.rtecv.reporting.TestCase;

import java.util.logging.Level;

public class TestCaseFailedCVOperationStatus extends CVOperationStatus {

    public TestCaseFailedCVOperationStatus(TestCase testCase, String logMsg) {
        this(testCase.getName(), logMsg);
    }
    
    public TestCaseFailedCVOperationStatus(String testCaseName, String logMsg) {
        super(logMsg, Level.SEVERE);
        withLabel(testCaseName);
    }

}
