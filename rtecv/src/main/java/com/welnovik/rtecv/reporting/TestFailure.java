package com.welnovik.rtecv.reporting;

/**
 * The failure that caused a test case to fail.
 */
public class TestFailure {
}
