/*
 * Turns a simplified wildcard pattern language into a Java regex and runs it over text, returning
 * each hit as a PatternMatch. Every public entry point first calls getPattern, which renames named
 * groups containing underscores, escapes all regex metacharacters, then swaps the hash-sign tokens
 * and whitespace for regex fragments and compiles the result. A pattern that fails to compile is
 * reported to the given status registry and yields null, which the matching helpers turn into a
 * null match or an empty list.
 */
package com.welnovik.rtecv.util.patterns;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.operationstatus.RteCVOperationStatus;
import com.welnovik.rtecv.reporting.TestStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

public final class PatternChecker {

	// Block comment regexes: one matching the whole comment, one capturing the content between '/*' and '*/'.
	private static final String REGEX_COMMENT_AS_MATCH = "/\\*.*\\*/";
	private static final String REGEX_COMMENT_AS_PARTIAL = "/\\*\\s*(.*)\\s*\\*/";

	// Regular block comment regex matching everything between '/*' and '*/'.
	private static final String REGEX_COMMENT = "/\\*.*\\*/";

	// Matches only comments which are '/*' followed by just 'hash signs' and '*/'.
	private static final String PATTERN_COMMENT = "/\\*\\s*#+\\s*\\*/";

	// Matches user defined named capturing groups whose names contain '_', which regex group names don't support.
	private static final String REGEX_NAMED_CAPTGROUP_UNSUPPORTED_CHARS = "###(=|&)[a-zA-Z][a-zA-Z0-9]*(_+[a-zA-Z0-9]*)+(=|&)###";

	/**
	 * Character class of every regex metacharacter; getPattern prefixes each hit with a backslash,
	 * so the user's pattern is literal except for the tokens it later rewrites.
	 */
	private static Pattern regexCharacters = Pattern.compile("[{}()\\[\\].+*?^$\\\\|]"); // all regex characters

	private static final String SYMBOL_NAMED_GROUP_START = "###=";
	private static final String SYMBOL_NAMED_GROUP_STOP = "=###";
	private static final String SYMBOL_NAMED_GROUP_REF_START = "###&";
	private static final String SYMBOL_NAMED_GROUP_REF_STOP = "&###";
	/**
	 * The comment, anything, line and word tokens differ only in their count of hash signs, so
	 * getPattern replaces them from six down to three; replacing '###' first would split '######'
	 * into two word captures.
	 */
	private static final String SYMBOL_COMMENT = "######";
	private static final String SYMBOL_ANYTHING = "#####";
	private static final String SYMBOL_LINE = "####";
	protected static final String SYMBOL_WORD = "###";
	/**
	 * Holds an escaped question mark because it is replaced after quoting, when a user's '###?'
	 * has already become '###\?'.
	 */
	private static final String SYMBOL_OPTIONAL_START = SYMBOL_WORD + "\\?";
	private static final String SYMBOL_OPTIONAL_STOP = "\\?" + SYMBOL_WORD;

	private PatternChecker() {
	}

	/**
	 * Compiles the pattern once and applies it to each content string, giving one entry per input
	 * in the same order; an entry is null when that content is null, has no match, or the pattern
	 * failed to compile.
	 */
	public static List<PatternMatch> matchPattern(String pattern, List<String> contents,
			CVOperationStatusRegistry operationStatusRegistry, TestStep testStep) {
		Pattern regex = getPattern(pattern, operationStatusRegistry);
		return contents.stream().map(content -> calculateSingleMatch(regex, content, testStep))
				.collect(Collectors.toList());
	}

	public static PatternMatch matchPattern(String pattern, String content,
			CVOperationStatusRegistry operationStatusRegistry, TestStep testStep) {
		Pattern regex = getPattern(pattern, operationStatusRegistry);
		return calculateSingleMatch(regex, content, testStep);
	}

	/**
	 * Collects every non-overlapping hit in content from left to right; an invalid pattern or null
	 * content gives an empty list.
	 */
	public static List<PatternMatch> matchRepeatingPattern(String pattern, String content,
			CVOperationStatusRegistry operationStatusRegistry, TestStep testStep) {
		Pattern regex = getPattern(pattern, operationStatusRegistry);
		return calculateMultipleMatches(regex, content, testStep);
	}

	private static PatternMatch calculateSingleMatch(Pattern pattern, String content, TestStep testStep) {
		if ((pattern == null) || (content == null))
			return null;

		Matcher matcher = pattern.matcher(content);
		if (!matcher.find())
			return null;
		return new PatternMatch(content, testStep, matcher);
	}

	private static List<PatternMatch> calculateMultipleMatches(Pattern pattern, String content, TestStep testStep) {
		if ((pattern == null) || (content == null))
			return Collections.emptyList();

		Matcher matcher = pattern.matcher(content);
		List<PatternMatch> result = new ArrayList<>();
		// Each PatternMatch copies the matcher's offsets in its constructor, so reusing this one
		// matcher for the next find leaves earlier results intact.
		while (matcher.find()) {
			result.add(new PatternMatch(content, testStep, matcher));
		}
		return result;
	}

	private static Pattern getPattern(String patternString, CVOperationStatusRegistry operationStatusRegistry) {
		Pattern pattern = null;

		try {
			String patternStringWithoutUnsupportedChars = replaceUnsupportedCharsFromNamedCaptGroups(patternString);

			// Order matters: block-comment tokens become '######' before quoting would escape
			// their '*', then metacharacters are escaped, group and optional tokens are swapped
			// while their '###' is still whole, and only then the bare hash runs; each whitespace
			// run ends as \s*, so spacing is free. Example: 'int ### = ###;' becomes
			// 'int\s*(\w+)\s*=\s*(\w+);'. The comment regex has no DOTALL flag, so it only matches
			// a comment on one line.
			String quotedPattern = regexCharacters
					.matcher(patternStringWithoutUnsupportedChars.trim().replaceAll(PATTERN_COMMENT, SYMBOL_COMMENT))
					.replaceAll("\\\\$0").replace(SYMBOL_OPTIONAL_START, "(?:").replace(SYMBOL_OPTIONAL_STOP, ")?")
					.replace(SYMBOL_NAMED_GROUP_START, "(?<").replace(SYMBOL_NAMED_GROUP_STOP, ">\\w+)")
					.replace(SYMBOL_NAMED_GROUP_REF_START, "(\\k<").replace(SYMBOL_NAMED_GROUP_REF_STOP, ">)")
					.replace(SYMBOL_COMMENT, REGEX_COMMENT_AS_MATCH).replace(SYMBOL_ANYTHING, "([\\s\\S]*?)")
					.replace(SYMBOL_LINE, "(.*)").replace(SYMBOL_WORD, "(\\w+)").replaceAll("\\s+", "\\\\s*");

			pattern = Pattern.compile(quotedPattern);
		} catch (PatternSyntaxException e) {
			// The failure is only recorded; null is returned and callers treat it as no match.
			operationStatusRegistry.addStatus(RteCVOperationStatus.INV_PATTERN_ERR_LOG_MSG());
		}

		return pattern;
	}

	/**
	 * Java regex group names allow only letters and digits, so each '_' inside a '###=name=###' or
	 * '###&name&###' token becomes 'x5f', giving a definition and its back reference the same
	 * legal name, e.g. '###=my_id=###' becomes '###=myx5fid=###'.
	 */
	private static String replaceUnsupportedCharsFromNamedCaptGroups(String patternString) {
		StringBuffer newPatternString = new StringBuffer();
		Matcher m = Pattern.compile(REGEX_NAMED_CAPTGROUP_UNSUPPORTED_CHARS).matcher(patternString);
		while (m.find()) {
			// search for user defined named capturing groups
			String namedCaptGroup = m.group();
			// and replace the found character '_' with its ASCII code 'x5f'
			namedCaptGroup = namedCaptGroup.replace("_", "x5f");
			m.appendReplacement(newPatternString, namedCaptGroup);
		}
		m.appendTail(newPatternString);
		return newPatternString.toString();
	}

}
