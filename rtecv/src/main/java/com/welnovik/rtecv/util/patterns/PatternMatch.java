/*
 * Records one regex hit within a text: its character offsets, its 1-based starting line, its line
 * span and the offsets of the capture groups that captured non-blank text. Hits come either from a
 * live Matcher, whose state is copied at construction, or from explicit offsets, in which case the
 * line and group fields stay unset. isOverlapping and join let callers merge hits from the same
 * test step into one wider range, and overlappingMatches is a list callers can append related hits
 * to.
 */
package com.welnovik.rtecv.util.patterns;

import com.welnovik.rtecv.reporting.TestStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PatternMatch {
	private static final int SPLIT_NO_LIMIT = -1;
	private final String text;
	private final TestStep testStep;
	/**
	 * A value of -1 marks an offset or line value not yet known; the offset constructor leaves
	 * both line fields at -1.
	 */
	private int start = -1;
	private int end = -1;
	private int startLine = -1;
	private int lengthLines = -1;
	private List<Integer> groupStarts;
	private List<Integer> groupEnds;
	private List<PatternMatch> overlappingMatches = new ArrayList<>();

	public PatternMatch(String text, TestStep testStep, Matcher matcher) {
		this.text = text;
		this.testStep = testStep;
		processMatch(text, matcher);
	}

	public PatternMatch(String text, int start, int end, TestStep testStep) {
		this.text = text;
		this.start = start;
		this.end = end;
		this.testStep = testStep;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getStartLine() {
		return startLine;
	}

	public int getLengthLines() {
		return lengthLines;
	}

	/**
	 * Returns null instead of throwing when text is null or the offsets are unset or out of range.
	 */
	public String getMatch() {
		try {
			return text.substring(start, end);
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			return null;
		}
	}

	private void processMatch(String text, Matcher matcher) {
		start = matcher.start();
		end = matcher.end();
		// Counting the pieces before the hit gives a 1-based line number; limit -1 keeps trailing
		// empty pieces, so the prefix 'a\n' gives 2, not 1. A hit spanning 'x\ny' has lengthLines
		// 2, and an empty hit has 1.
		startLine = text.substring(0, matcher.start()).split("\n", SPLIT_NO_LIMIT).length;
		lengthLines = text.substring(matcher.start(), matcher.end()).split("\n", SPLIT_NO_LIMIT).length;

		// Groups that did not take part or captured only whitespace are dropped, so list positions
		// need not match regex group numbers.
		groupStarts = IntStream.rangeClosed(1, matcher.groupCount()).boxed()
				.filter(i -> this.groupMatched(matcher, i)).map(matcher::start).collect(Collectors.toList());
		groupEnds = IntStream.rangeClosed(1, matcher.groupCount()).boxed().filter(i -> this.groupMatched(matcher, i))
				.map(matcher::end).collect(Collectors.toList());
	}

	private boolean groupMatched(Matcher matcher, int i) {
		return (matcher.group(i) != null) && !matcher.group(i).trim().isEmpty();
	}

	/**
	 * Widens this range by an overlapping hit of the same test step: [10,20] joined with [5,12]
	 * becomes [5,20], and joined with [15,25] becomes [10,25]; a hit lying inside changes nothing,
	 * and groups are not merged.
	 */
	public void join(PatternMatch patternMatch) {
		if (!isJoinable(patternMatch))
			return;
		boolean updateLengthLines = false;
		if (patternMatch.start < start && patternMatch.end >= start) {
			start = patternMatch.start;
			startLine = patternMatch.startLine;
			updateLengthLines = true;
		}
		if (patternMatch.start <= end && patternMatch.end > end) {
			end = patternMatch.end;
			updateLengthLines = true;
		}
		if (updateLengthLines) {
			lengthLines = text.substring(start, end).split("\n", SPLIT_NO_LIMIT).length;
		}
	}

	/**
	 * True when the other hit crosses this start, crosses this end, or lies within; ranges that
	 * only touch, like [0,10] and [10,20], do not overlap.
	 */
	public boolean isOverlapping(PatternMatch patternMatch) {
		return ((patternMatch.start < start) && (patternMatch.end > start))
				|| ((patternMatch.start < end) && (patternMatch.end > end))
				|| ((patternMatch.start >= start) && (patternMatch.end <= end));
	}

	public boolean isJoinable(PatternMatch patternMatch) {
		return Objects.equals(patternMatch.testStep, testStep) && isOverlapping(patternMatch);
	}

	public TestStep getTestStep() {
		return testStep;
	}

	@Override
	public String toString() {
		return getMatch();
	}

	public boolean hasGroups() {
		return (groupStarts != null) && !groupStarts.isEmpty() && (groupEnds != null) && !groupEnds.isEmpty();
	}

	/**
	 * Pairs starts and ends by list position; call hasGroups first, since the offset constructor
	 * leaves both lists null.
	 */
	public List<String> getGroups() {
		return IntStream.range(0, Integer.min(groupStarts.size(), groupEnds.size())).boxed()
				.map(i -> text.substring(groupStarts.get(i), groupEnds.get(i))).collect(Collectors.toList());
	}

	public List<Integer> getGroupStarts() {
		return groupStarts;
	}

	public List<Integer> getGroupEnds() {
		return groupEnds;
	}

	public String getText() {
		return text;
	}

	public void addOverlappingMatch(PatternMatch patternMatch) {
		overlappingMatches.add(patternMatch);
	}

	public List<PatternMatch> getOverlappingMatches() {
		return overlappingMatches;
	}
}
