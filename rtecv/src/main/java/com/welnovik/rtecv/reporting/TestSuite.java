package com.welnovik.rtecv.reporting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A test suite containing one or more test cases.
 *
 */
public class TestSuite {
  private TestDescription description;
  private Map<String, String> labels = new HashMap<String, String>();
  private String name;
  private Long start = 0L;
  private Long stop = 0L;
  private List<TestCase> testCases = new ArrayList<TestCase>();
  private String title;
  private String version;

  public TestSuite(final TestSuiteRegistry testSuiteRegistry, final String name, final String title,
      final TestDescription description, final String version) {
    this.name = name;
    this.title = title;
    this.description = description;
    this.version = version;
    // The suite registers itself while being constructed, so the registry must not be null.
    testSuiteRegistry.addTestSuite(this);
  }

  /**
   * Get the description of this test suite.
   *
   * @return description
   */
  public TestDescription getDescription() {
    return description;
  }

  /**
   * Get the labels for this test suite.
   *
   * @return labels
   */
  public Map<String, String> getLabels() {
    return labels;
  }

  /**
   * Gets the name of this test suite.
   *
   * @return test suite name
   */
  public String getName() {
    return name;
  }

  public Long getStart() {
    return start;
  }

  public Long getStop() {
    return stop;
  }

  /**
   * The live list; each TestCase constructor adds itself here.
   */
  public List<TestCase> getTestCases() {
    return testCases;
  }

  /**
   * Gets all test attachments which belong to the this test suite
   *
   * @return A set with all attachments for this test suite
   */
  public Set<TestAttachment> getTestAttachments() {
    // Insertion order is kept: case attachments come before their steps' attachments, steps in
    // list order and depth-first. TestAttachment does not override equals, so only the same
    // instance is dropped as a duplicate.
    Set<TestAttachment> attachments = new LinkedHashSet<TestAttachment>();
    for (final TestCase testCase : getTestCases()) {
      attachments.addAll(testCase.getAttachments());
      for (final TestStep testStep : testCase.getTestSteps()) {
        attachments.addAll(getAllTestAttachments(testStep));
      }
    }
    return attachments;
  }

  /**
   * Helper function to get the attachments recursively.
   *
   * @param step Step from which the test attachments are collected
   * @return Attachments
   */
  private Set<TestAttachment> getAllTestAttachments(final TestStep step) {
    // Collects the step's own attachments before those of its nested steps, recursing to any
    // depth.
    Set<TestAttachment> attachments = new LinkedHashSet<TestAttachment>();
    attachments.addAll(step.getAttachments());
    for (TestStep nestedStep : step.getNestedSteps()) {
      attachments.addAll(getAllTestAttachments(nestedStep));
    }
    return attachments;
  }

  /**
   * Gets the title of this test suite.
   *
   * @return test suite title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Gets the test suite version.
   *
   * @return version
   */
  public String getVersion() {
    return version;
  }

  public Long start() {
    start = System.currentTimeMillis();
    return start;
  }

  public Long stop() {
    stop = System.currentTimeMillis();
    return stop;
  }
}
