package com.welnovik.rtecv.reporting;

/**
 * Enum type for severity levels
 *
 */
public enum SeverityLevelEnum {
  BLOCKER,
  CRITICAL,
  NORMAL,
  MINOR,
  TRIVIAL;

  /**
   * Returns string representation of this type
   */
  @Override
  public String toString() {
    // Lowercase constant name, e.g. CRITICAL prints as "critical".
    return super.toString().toLowerCase();
  }
}
