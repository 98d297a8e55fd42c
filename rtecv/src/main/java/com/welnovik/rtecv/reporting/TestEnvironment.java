/*
 * Keeps an environment's name and id with an ordered list of parameters; parameters are only
 * appended through addParameter, and readers get a view that rejects changes.
 */
package com.welnovik.rtecv.reporting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestEnvironment {

  private final String name;
  private final String id;
  private final List<TestEnvironmentParameter> parameters = new ArrayList<>();

  public TestEnvironment(final String name, final String id) {
    this.name = name;
    this.id = id;
  }

  public List<TestEnvironmentParameter> getParameters() {
    // The view is not a copy, so parameters added later still show up through it.
    return Collections.unmodifiableList(this.parameters);
  }

  public void addParameter(final TestEnvironmentParameter parameter) {
    this.parameters.add(parameter);
  }

  public String getName() {
    return name;
  }

  public String getId() {
    return id;
  }
}
