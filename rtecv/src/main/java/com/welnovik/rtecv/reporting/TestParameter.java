package com.welnovik.rtecv.reporting;

/**
 * A parameter of a test case.
 */
public class TestParameter {
}
