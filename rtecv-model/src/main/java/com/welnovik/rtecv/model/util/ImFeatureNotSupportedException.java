package com.welnovik.rtecv.model.util;

/** Exception that informs about a not supported feature in the config model */
public class ImFeatureNotSupportedException extends Exception {

  /** Serial Version UID */
  private static final long serialVersionUID = -5932826120225426048L;

  /**
   * @param message exception message
   */
  public ImFeatureNotSupportedException(final String message) {
    // Only a message is carried; no cause is chained.
    super(message);
  }
}
