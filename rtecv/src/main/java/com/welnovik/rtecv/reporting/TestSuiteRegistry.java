/*
 * Gathers test suites, each of which registers itself from the TestSuite constructor; insertion
 * order is kept, null is skipped, and a repeated suite is stored once.
 */
package com.welnovik.rtecv.reporting;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TestSuiteRegistry {

  private Set<TestSuite> testSuites = new LinkedHashSet<TestSuite>();

  public void addTestSuite(final TestSuite testSuite) {
    if (testSuite != null) {
      this.testSuites.add(testSuite);
    }
  }

  public Set<TestSuite> getTestSuites() {
    return Collections.unmodifiableSet(testSuites);
  }
}
