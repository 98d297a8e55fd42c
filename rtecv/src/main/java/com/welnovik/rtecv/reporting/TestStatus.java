package com.welnovik.rtecv.reporting;

/**
 * The status of a test step, case or suite. The worst status comes first and has the lowest
 * priority; toString() and name() are the same.
 */
public enum TestStatus {
  FAILED(0), BROKEN(1), PENDING(2), PASSED(3);

  private final int priority;

  TestStatus(final int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }
}
