/*
 * Renders the source page for one file and the suite page for its suite, parses both as XML and
 * queries them with XPath. The href written in the source page must equal the row id that the
 * suite page emits, and both serializers share one status registry.
 */
package com.welnovik.rtecv.reporting.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.reporting.TestCase;
import com.welnovik.rtecv.reporting.TestDescription;
import com.welnovik.rtecv.reporting.TestDescription.DescriptionType;
import com.welnovik.rtecv.reporting.TestStatus;
import com.welnovik.rtecv.reporting.TestStep;
import com.welnovik.rtecv.reporting.TestSuite;
import com.welnovik.rtecv.reporting.TestSuiteRegistry;
import com.welnovik.rtecv.util.patterns.PatternMatch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The source page links a match to the anchor that the suite page gives its step.
 */
class SourceFileSerializerTest {

    @TempDir
    Path dir;

    @Test
    void matchOfANestedStepLinksToTheAnchorOfItsTopLevelStep() throws Exception {
        final File file = dir.resolve("Rte.c").toFile();
        Files.write(file.toPath(), "int a;\nint b;\n".getBytes());
        final CVOperationStatusRegistry registry = new CVOperationStatusRegistry();
        final TestSuite suite = new TestSuite(new TestSuiteRegistry(), "Suite", "Suite",
                new TestDescription(DescriptionType.HTML).appendln("<b>bold</b>"), "1");
        final TestCase testCase = new TestCase(suite, "Case", "Case", new TestDescription(DescriptionType.TEXT), "1");
        final TestStep top = new TestStep(testCase, "Top step");
        // Built from the top step rather than from the case, so it sits one level below the
        // top-level step.
        final TestStep nested = new TestStep(top, "Nested step", "Nested");
        nested.setStatus(TestStatus.PASSED);

        // Offsets 7 to 13 cover "int b;", since "int a;\n" takes seven characters; the match
        // belongs to the nested step, not the top one.
        final Document source = read(new SourceFileSerializer(file,
                Collections.singletonList(new PatternMatch("int a;\nint b;\n", 7, 13, nested)), registry).getHtml());
        final Document page = read(new TestSuiteSerializer(suite, Collections.singletonList(file), registry).getHtml());

        assertEquals("int a;\nint b;\n", xpath(source, "//code"));
        // The link targets the top-level step's anchor, made of the case name and step name joined
        // by "::" with the space turned into an underscore, while the title keeps the nested
        // step's own name.
        assertEquals("Suite.html#Case::Top_step", xpath(source, "//a[.='int b;']/@href"));
        assertEquals("Case::Nested_step", xpath(source, "//a[.='int b;']/@title"));
        // Only the nested step was given a status, yet the first cell of the top-level row reads
        // PASSED.
        assertEquals("PASSED", xpath(page, "//tr[@id='Case::Top_step']/td[1]"));
        // The HTML description is written as markup, so its b element can be found in the page.
        assertEquals("bold", xpath(page, "//div[@class='description']/b"));
    }

    /**
     * The generated pages must be well-formed XML, or parsing throws and the test fails.
     */
    private static Document read(final byte[] html) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Keeps a doctype in the page from making the parser fetch an external DTD.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(html));
    }

    private static String xpath(final Document page, final String expression) throws Exception {
        // Returns the string value of the first node matched, so an attribute gives its value and
        // an element its text; an empty string means nothing matched.
        return XPathFactory.newInstance().newXPath().evaluate(expression, page);
    }
}
