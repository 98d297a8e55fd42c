package com.welnovik.rtecv.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * A (nested) test step.
 *
 */
public class TestStep {

  private List<TestAttachment> attachments = new ArrayList<TestAttachment>();
  private String name;
  private Long start = 0L;
  private Long stop = 0L;
  private TestStatus status;
  private List<TestStep> steps = new ArrayList<TestStep>();
  private String title;

  private TestCase testCase;
  private TestStep parentStep;

  public TestStep(final TestCase testCase, final String name, final String title) {
    this.testCase = testCase;
    this.name = name;
    this.title = title;
    // Only top-level steps are added to the test case's list.
    testCase.getTestSteps().add(this);
  }

  public TestStep(final TestCase testCase, final String name) {
    // The default title is "Checking " plus the name.
    this(testCase, name, "Checking " + name);
  }

  public TestStep(final TestStep testStep, final String name, final String title) {
    this.testCase = testStep.testCase;
    this.name = name;
    this.title = title;
    this.parentStep = testStep;
    // A nested step shares its parent's test case but is listed only under the parent, not in the
    // case's steps.
    testStep.getNestedSteps().add(this);
  }

  public Long start() {
    start = System.currentTimeMillis();
    return start;
  }

  public Long stop() {
    stop = System.currentTimeMillis();
    return stop;
  }

  public void setStatus(final TestStatus status) {
    this.status = status;
  }

  /**
   * Get the attachment files for this test step
   *
   * @return list of attachments
   */
  public List<TestAttachment> getAttachments() {
    return attachments;
  }

  /**
   * Gets the name of this test step
   *
   * @return test step name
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

  public TestStatus getStatus() {
    for (final TestStep testStep : getNestedSteps()) {
      // Nested statuses are merged into this step's stored status on every call, keeping the
      // lowest priority value, so a lower value stays stored after the call.
      if (status == null || testStep.getStatus() != null
          && testStep.getStatus().getPriority() < status.getPriority()) {
        status = testStep.getStatus();
      }
    }
    return status;
  }

  /**
   * Get the nested test steps that belong to this test step
   *
   * @return test steps
   */
  public List<TestStep> getNestedSteps() {
    return steps;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Get the TestCase this step belongs to.
   *
   * @return parent test case
   */
  public TestCase getTestCase() {
    return testCase;
  }

  /**
   * Gets the parent TestStep of this TestStep.
   *
   * @return parent TestStep. If it's not nested, then this method returns null.
   */
  public TestStep getParentStep() {
    return this.parentStep;
  }

  /**
   * Creates an ID to identify this TestStep. The ID is made of the connected TestCase's name and
   * this TestStep's name with spaces replaced by underscores.
   *
   * @return ID for this TestStep
   */
  public String createID() {
    // Example: case "Foo" and step "read value" give "Foo::read_value".
    return getTestCase().getName() + "::" + getName().replace(" ", "_");
  }

}
