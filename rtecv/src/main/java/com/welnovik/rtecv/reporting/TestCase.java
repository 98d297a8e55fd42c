package com.welnovik.rtecv.reporting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A test case, which consists of one or more TestStep
 *
 */
public class TestCase {
  private List<TestAttachment> attachments = new ArrayList<TestAttachment>();
  private TestDescription description;
  private TestFailure failure;
  private Map<String, String> labels = new HashMap<String, String>();
  private String name;
  private Set<TestParameter> parameters = new LinkedHashSet<TestParameter>();
  /**
   * Start and stop stay 0 until start() or stop() is called.
   */
  private Long start = 0L;
  private Long stop = 0L;
  private TestStatus status = null;
  private List<TestStep> testSteps = new ArrayList<TestStep>();
  private String title;
  private String version;
  private SeverityLevelEnum severity;
  private TestSuite testSuite;

  public TestCase(final TestSuite testSuite, final String name, final String title,
      final TestDescription description, final String version) {
    // The case adds itself to the suite's list, so each construction adds one more entry.
    testSuite.getTestCases().add(this);
    this.testSuite = testSuite;
    this.name = name;
    this.title = title;
    this.description = description;
    this.version = version;
  }

  /**
   * Get the attachment files for this test case
   *
   * @return list of attachments
   */
  public List<TestAttachment> getAttachments() {
    // The live list is returned; attachments are added through it directly.
    return attachments;
  }

  /**
   * Get the description of this test case
   *
   * @return description
   */
  public TestDescription getDescription() {
    return description;
  }

  /**
   * Get the failure that caused this test to fail
   *
   * @return failure
   */
  public TestFailure getFailure() {
    return failure;
  }

  public void setFailure(final TestFailure failure) {
    this.failure = failure;
  }

  /**
   * Get the labels for this test case
   *
   * @return labels
   */
  public Map<String, String> getLabels() {
    return labels;
  }

  /**
   * Gets the name of this test case
   *
   * @return test case name
   */
  public String getName() {
    return name;
  }

  /**
   * Get the parameters for this test case
   *
   * @return parameters
   */
  public Set<TestParameter> getParameters() {
    return parameters;
  }

  /**
   * Get the time when this test case was started.
   *
   * @return start
   */
  public Long getStart() {
    return start;
  }

  /**
   * Get the time when this test case was stopped.
   *
   * @return stop
   */
  public Long getStop() {
    return stop;
  }

  /**
   * Get the status of this test case
   *
   * @return status
   */
  public TestStatus getStatus() {
    // The status is derived only when none is set, then cached, so later step changes are ignored
    // unless setStatus(null) is called.
    if (status == null) {
      for (final TestStep testStep : getTestSteps()) {
        // Steps without a status are skipped; the lowest priority value among the rest wins.
        if (testStep.getStatus() != null
            && (status == null || testStep.getStatus().getPriority() < status.getPriority())) {
          status = testStep.getStatus();
        }
      }
      if (status == null) {
        // With no step status available the case counts as BROKEN.
        status = TestStatus.BROKEN;
      }
    }
    return status;
  }

  /**
   * Set the status of this test case. This status will override the status derived from the test
   * steps.
   *
   * @param status status
   */
  public void setStatus(final TestStatus status) {
    this.status = status;
  }

  /**
   * Get the severity level of this test
   *
   * @return severity level
   */
  public SeverityLevelEnum getSeverity() {
    return severity;
  }

  public void setSeverity(final SeverityLevelEnum severity) {
    this.severity = severity;
  }

  /**
   * Get the test steps that belong to this test case
   *
   * @return test steps
   */
  public List<TestStep> getTestSteps() {
    return testSteps;
  }

  /**
   * Gets the title
   *
   * @return title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Gets the test case version.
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

  /**
   * Get the TestSuite of this test case.
   *
   * @return test suite
   */
  public TestSuite getTestSuite() {
    return this.testSuite;
  }
}
