/*
 * Turns one pattern match into a run of DOM elements for a source page. serialize splits the
 * matched span into plain "match" elements and "partial-match" elements for capture groups. Each
 * element carries a link to its test step on the suite page and an id listing the IDs of every
 * step matched at that spot. The nodes are created in the given document but not attached, so the
 * caller appends them in the returned order.
 */
package com.welnovik.rtecv.reporting.serialization;

import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.util.patterns.PatternMatch;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Serializer for {@link PatternMatch}.
 */
public class PatternMatchSerializer {

    private static final String MATCH_ELEMENT = "match";
    private static final String PARTIAL_MATCH_ELEMENT = "partial-match";

    private Document doc;

    /**
     * Constructs a PatternMatchSerializer.
     *
     * @param doc the XML Document
     */
    public PatternMatchSerializer(Document doc) {
        this.doc = doc;
    }

    /**
     * Returns a list of {@link Node} objects representing this
     * {@link PatternMatch} object.
     *
     * @param match the PatternMatch
     * @return the list of Nodes representing the PatternMatch
     */
    public List<Node> serialize(PatternMatch match) {

        final List<Node> matchNodes = new ArrayList<>();

        // The tooltip starts with this match's step ID, followed by one line for the step ID of
        // each overlapping match.
        String idTooltip = match.getTestStep().createID();

        for (PatternMatch submatch : match.getOverlappingMatches()) {
            idTooltip += "\n";
            idTooltip += submatch.getTestStep().createID();
        }

        if (match.hasGroups()) {
            final List<String> groups = match.getGroups();
            final List<Integer> groupStarts = match.getGroupStarts();
            final List<Integer> groupEnds = match.getGroupEnds();

            // Indices point into getText, starting at getStart; for example, with start 10, end 20
            // and one group from 12 to 15, the output is match text[10,12), then the group text,
            // then match text[15,20).
            int currentIndex = match.getStart();
            // The loop also stops once a group end reaches the match end, so no empty gap elements
            // follow.
            for (int i = 0; (i < groups.size()) && (currentIndex < match.getEnd()); ++i) {
                matchNodes.add(createMatchElement(false, match.getTestStep(), idTooltip,
                    match.getText().substring(currentIndex, groupStarts.get(i))));
                matchNodes.add(createMatchElement(true, match.getTestStep(), idTooltip, groups.get(i)));
                currentIndex = groupEnds.get(i);
            }
            if (currentIndex < match.getEnd()) {
                matchNodes.add(createMatchElement(false, match.getTestStep(), idTooltip,
                    match.getText().substring(currentIndex, match.getEnd())));
            }
        } else {
            // Without groups, the whole matched text becomes a single plain element.
            matchNodes.add(createMatchElement(false, match.getTestStep(), idTooltip, match.getMatch()));
        }

        return matchNodes;
    }

    private Element createMatchElement(boolean partial, TestStep step, String tooltip, String text) {
        Element matchElement = doc.createElement(partial ? PARTIAL_MATCH_ELEMENT : MATCH_ELEMENT);
        // Every element of one match links to the same step, so all of them resolve to the same
        // top-level anchor.
        matchElement.setAttribute("link", createTestStepLink(step));
        matchElement.setAttribute("id", tooltip);
        matchElement.appendChild(doc.createTextNode(text));
        return matchElement;
    }

    private String createTestStepLink(TestStep testStep) {
        // Points to the step's anchor on its test suite page, which only its top-level step carries.
        TestStep parent = testStep;
        while (parent.getParentStep() != null) {
            parent = parent.getParentStep();
        }
        return testStep.getTestCase().getTestSuite().getName() + ".html#" + parent.createID();

    }
}
