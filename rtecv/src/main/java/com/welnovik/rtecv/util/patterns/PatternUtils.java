/*
 * Supplies small text-building helpers: indentation, the platform line separator, printf-style
 * templates for C assignment and copy statements, and search patterns whose '###' part the pattern
 * checker turns into a word capture.
 */
package com.welnovik.rtecv.util.patterns;

import java.util.Collections;

public class PatternUtils {
	private static final String NL = System.getProperties().getProperty("line.separator");
	public static final String TS_MEMCPY_CALL_FORMAT = "TS_MemCpy(%s, %s, sizeof(%s));";
	public static final String ASSIGNMENT_STRUCT_CAST_FORMAT = "%s = *(P2CONST(%s, AUTOMATIC, RTE_APPL_DATA))(P2CONST(void, AUTOMATIC, RTE_APPL_DATA))&%s;";
	public static final String ASSIGNMENT_POINTER_CAST_FORMAT = "%s = (%s)(P2VAR(void, AUTOMATIC, RTE_APPL_DATA))%s;";
	public static final String ASSIGNMENT_FORMAT = "%s = %s;";

	private PatternUtils() {
	}

	public static String getIndent(int indentAmount) {
		return String.join("", Collections.nCopies(indentAmount, " "));
	}

	public static String getLineSeparator() {
		return NL;
	}

	public static String getRteDataHandleBufferValueWildcards() {
		// The '.' is escaped when the pattern is compiled, so it matches only a literal dot, while
		// '###' captures the buffer name.
		return String.format("Rte_DataHandleBuffer_%s.value", PatternChecker.SYMBOL_WORD);
	}
	
	public static String getRteReceiveBufferValueWildcards() {
		return String.format("Rte_ReceiveBuffer_%s_value", PatternChecker.SYMBOL_WORD);
	}
}
