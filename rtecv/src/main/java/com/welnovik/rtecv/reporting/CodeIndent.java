package com.welnovik.rtecv.reporting;

import java.util.StringTokenizer;

/**
 * Class for formatting C Code files.
 *
 */
public final class CodeIndent {

  /** 'extern "C"' string */
  private static final String EXTERN_C = "extern \"C\"";

  /** Number of spaces for each indentation level */
  private static final int INDENT_SPACES = 2;

  /** Block comment start string */
  private static final String BLOCK_COMMENT_START = "/*";

  /** Block comment end string */
  private static final String BLOCK_COMMENT_END = "*/";

  /** Preprocessor begin directive string */
  private static final String PREPROCESSOR_DIRECTIVE = "#";

  /** Line splice string */
  private static final String LINE_SPLICE = "\\";

  /** Code block begin string */
  private static final String BLOCK_START = "{";

  /** Code block end string */
  private static final String BLOCK_END = "}";

  private CodeIndent() {}

  /** Array used for caching indentation levels as strings. */
  private static final String[] SPACES = new String[20];

  static {
    // Pre-calculate SPACES array
    SPACES[0] = "";
    // Each entry is the previous one plus INDENT_SPACES spaces, so SPACES[3] is six spaces and the
    // deepest level is 19.
    for (int i = 1; i < SPACES.length; i++) {
      SPACES[i] = SPACES[i - 1];
      for (int j = 0; j < INDENT_SPACES; j++) {
        SPACES[i] += " ";
      }
    }
  }

  /**
   * Gives the New line symbol that is used for breaking a line
   *
   * @return the New line symbol
   */
  public static String getNewLine() {
    // This is both the split delimiter in indent and the emitted line break, so only "\n" ends a
    // line.
    return "\n";
  }

  /**
   * Return a formatted String starting from a String containing c code
   *
   * @param input the unformatted String
   * @return the formatted String as a CharSequence
   */
  public static CharSequence indent(final String input) {

    final StringBuilder output = new StringBuilder();

    final String newLineSymbol = getNewLine();
    // Delimiters are returned as tokens so newlines can be counted to collapse blank runs.
    final StringTokenizer st = new StringTokenizer(input, newLineSymbol, true);

    boolean inBlockComment = false;
    int indentLevel = 0;
    int consecutiveNewLines = 0;
    boolean lineSplice = false;

    String lastToken = null;
    while (st.hasMoreTokens()) {
      final String token = st.nextToken();

      if ("\n".equals(token)) {
        // At most two newline tokens in a row are emitted, so any run of blank lines becomes one
        // blank line.
        if (consecutiveNewLines <= 1) {
          output.append(newLineSymbol);
        }
        consecutiveNewLines++;
        continue;
      } else if ("\r".equals(token)) {
        // Only a line holding just a carriage return arrives here; trailing ones elsewhere are
        // removed by trim.
        continue;
      }

      final String deTabbedToken = token.replaceAll("\t", "  ");

      String trimToken = deTabbedToken.trim();

      // Whitespace-only lines are dropped without resetting the newline count, so they count as
      // blank.
      if ("".equals(trimToken)) {
        continue;
      }

      consecutiveNewLines = 0;

      // ignore line comments
      if (trimToken.startsWith(BLOCK_COMMENT_START) && !isLineComment(trimToken)) {
        inBlockComment = true;
      } else if (!inBlockComment) {
        // A closing brace lowers the level before printing so it lines up with its opening line;
        // "x = {1};" keeps the level.
        if (!lineSplice && (!trimToken.contains(BLOCK_START) || trimToken.endsWith(BLOCK_START))
            && trimToken.contains(BLOCK_END)) {
          indentLevel--;
        }
      }

      // Block comment lines keep their own indentation; only trailing whitespace is cut.
      if (inBlockComment) {
        output.append(deTabbedToken.replaceAll("\\s+$", ""));
      } else if (trimToken.startsWith(PREPROCESSOR_DIRECTIVE)) {
        output.append(trimToken);
      } else {

        // Clamp so unbalanced braces never index outside SPACES.
        if (indentLevel >= SPACES.length) {
          indentLevel = SPACES.length - 1;
        } else if (indentLevel < 0) {
          indentLevel = 0;
        }

        // Moves an opening brace to its own line: "if (a) {" becomes "if (a)" and "{" at the same
        // level.
        if (trimToken.endsWith(BLOCK_START) && !trimToken.equals(BLOCK_START + BLOCK_START)
            && !trimToken.equals(BLOCK_START) && !trimToken.contains(LINE_SPLICE)
            && !trimToken.contains(EXTERN_C)) {
          output.append(SPACES[indentLevel]);
          output.append(trimToken.substring(0, trimToken.length() - 1));
          output.append(newLineSymbol);
          // From here on only the brace counts, so the increment below sees "{".
          trimToken = BLOCK_START;
        }

        if (lineSplice) {
          int orgIndent = 0;
          // Counts leading spaces of the raw line; the non-blank trimmed text guarantees a stop.
          while (token.charAt(orgIndent) == ' ') {
            orgIndent++;
          }
          // transform spaces to intends and adapt level as we use 2 spaces only
          orgIndent /= INDENT_SPACES;
          output.append(SPACES[Math.min(indentLevel + orgIndent, SPACES.length - 1)]);
        } else {
          output.append(SPACES[indentLevel]);
        }
        output.append(trimToken);
      }

      // Continuation lines after a backslash use level 2 plus their own indent; when the splice
      // ends the level returns to 0.
      if (trimToken.endsWith(LINE_SPLICE)) {
        // next line is spliced
        indentLevel = 2;
        lineSplice = true;
      } else if (lineSplice) {
        // Line is not spliced anymore. Reset indentation.
        indentLevel = 0;
        lineSplice = false;
      } else {
        // A brace on the line after extern "C" does not raise the level, so the block contents
        // stay unindented.
        boolean lastTokenContainsExternC = false;
        if (lastToken != null) {
          lastTokenContainsExternC = lastToken.contains(EXTERN_C);
        }

        if (!inBlockComment && !trimToken.contains("}") && trimToken.contains(BLOCK_START)
            && !lastTokenContainsExternC && !trimToken.contains(EXTERN_C)) {
          indentLevel++;
        }
      }

      // Checked after output so the closing comment line is still printed verbatim.
      if (trimToken.contains(BLOCK_COMMENT_END) && !isLineComment(trimToken)) {
        inBlockComment = false;
      }
      lastToken = token;
    }
    return output;
  }

  /**
   * True when both comment markers appear on the line, in any order.
   */
  private static boolean isLineComment(String line) {
    return line.contains(BLOCK_COMMENT_START) && line.contains(BLOCK_COMMENT_END);
  }
}
