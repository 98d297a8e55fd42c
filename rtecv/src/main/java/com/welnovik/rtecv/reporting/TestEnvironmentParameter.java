package com.welnovik.rtecv.reporting;

/**
 * A parameter of the test environment: a display name, a key and a value.
 */
public class TestEnvironmentParameter {

  private final String name;
  private final String key;
  private final String value;

  public TestEnvironmentParameter(final String name, final String key, final String value) {
    this.name = name;
    this.key = key;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
