package com.welnovik.rtecv.reporting;

/**
 * This class stores test case descriptions. Descriptions can be of type plain text, markdown or
 * HTML.
 *
 */
public class TestDescription {

  /**
   * Description type
   *
   */
  public enum DescriptionType {
    MARKDOWN, TEXT, HTML;

    @Override
    public String toString() {
      return super.toString().toLowerCase();
    }
  }

  private DescriptionType type;
  private StringBuilder text = new StringBuilder();

  public TestDescription(final DescriptionType type) {
    this.type = type;
  }

  /**
   * Each mutator returns this so calls can be chained.
   */
  public TestDescription appendln(String line) {
    this.text.append(line);
    this.text.append("\n");
    return this;
  }

  public TestDescription addLevel1Header(String title) {
    // The type must be non-null. HTML headers get no trailing newline.
    if (type.equals(DescriptionType.HTML)) {
      text.append("<h1>").append(title).append("</h1>");
    } else {
      // TEXT and MARKDOWN both use markdown markers with no space, e.g. "#Intro\n".
      text.append("#").append(title).append("\n");
    }
    return this;
  }

  public TestDescription addLevel2Header(String title) {
    if (type.equals(DescriptionType.HTML)) {
      text.append("<h2>").append(title).append("</h2>");
    } else {
      text.append("##").append(title).append("\n");
    }
    return this;
  }

  public TestDescription addLevel3Header(String title) {
    if (type.equals(DescriptionType.HTML)) {
      text.append("<h3>").append(title).append("</h3>");
    } else {
      text.append("###").append(title).append("\n");
    }
    return this;
  }

  /**
   * @return the content of the description
   */
  public String getText() {
    return text.toString();
  }

  /**
   * Gets the type of the description.
   *
   * @return description type
   */
  public DescriptionType getType() {
    return type;
  }
}
