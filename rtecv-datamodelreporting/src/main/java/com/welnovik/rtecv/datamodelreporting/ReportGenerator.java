/*
 * Writes three data model reports, detailed, structural and functional, as XML and as HTML under a
 * report subdirectory of the command-line output directory. run first clears the wrapper anonymous
 * instance IDs and builds a DataModelInfo from the ImObject classes. It then creates the
 * directories and copies the CSS, script and XSL resources into them. Each report turns a
 * ReportContext content tree into a DOM document, writes that document as indented XML, and
 * transforms it with the copied XSL into HTML. createDirectoryStructure must run before the report
 * methods, because it sets the directory fields they write into and copies the stylesheet that the
 * HTML step loads.
 */
package com.welnovik.rtecv.datamodelreporting;

import com.welnovik.rtecv.datamodelreporting.contexts.ContextFactories;
import com.welnovik.rtecv.datamodelreporting.contexts.ContextFactory;
import com.welnovik.rtecv.datamodelreporting.contexts.DataModelDetailsFactory;
import com.welnovik.rtecv.datamodelreporting.contexts.ReportContext;
import com.welnovik.rtecv.datamodelreporting.resources.ResourceAccessor;
import com.welnovik.rtecv.datamodelreporting.util.ClassUtils;
import com.welnovik.rtecv.datamodelreporting.util.DataModelInfo;
import com.welnovik.rtecv.datamodelreporting.util.ReportTree;
import com.welnovik.rtecv.datamodelreporting.wrapper.WrapperFactory;
import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.operationstatus.CVOperationStatus;
import com.welnovik.rtecv.operationstatus.CVOperationStatusRegistry;
import com.welnovik.rtecv.plugin.IReportGenerator;
import com.welnovik.rtecv.util.datamodel.IDataModel;
import com.welnovik.rtecv.util.files.FileUtils;
import com.welnovik.rtecv.util.parser.CmdLineParameters;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportGenerator implements IReportGenerator {

    /**
     * Receives the final status message and is passed into every content tree builder.
     */
    @Inject
    private CVOperationStatusRegistry registry;

    @Inject
    private IDataModel dataModel;

    @Inject
    private CmdLineParameters parameters;

    private static final String SCRIPTS_DIRECTORY = "scripts";
    private static final String CSS_DIRECTORY = "css";
    private static final String REPORT_DIRECTORY = "rtedatamodelreport";
    private static final String HTML_DIRECTORY = "html";

    private static final String STRUCTURAL_VIEW_REPORT_FILE_NAME = "Structural_View_Report";
    private static final String FUNCTIONAL_VIEW_REPORT_FILE_NAME = "Functional_View_Report";
    private static final String DETAILED_VIEW_REPORT_FILE_NAME = "Detailed_View_Report";
    private static final String HTML_FILE_EXTENSION = ".html";
    private static final String XML_FILE_EXTENSION = ".xml";

    /**
     * Holds only the XML report files, in creation order: detailed, structural, functional.
     * Nothing clears it, so each further run on the same instance appends three more entries.
     */
    private List<File> dataModelFiles = new ArrayList<>();
    /**
     * These directory fields stay null until createDirectoryStructure has run.
     */
    private File reportDirectory;
    private File scriptsDirectory;
    private File htmlDirectory;

    @Override
    public void run()
        throws IOException, TransformerException, ParserConfigurationException, ClassNotFoundException, URISyntaxException {

        // The anonymous instance IDs are cleared before any content tree is built in this run.
        WrapperFactory.INSTANCE.clearAnonymousInstanceIDs();

        // dataModelInfo maps each context element to the XML element name used by createDocument
        // and addElement.
        DataModelInfo dataModelInfo = DataModelInfo.createDataModelInfo(ClassUtils.getClasses(ImObject.class));
        // The directory step must come first: the report methods depend on the directory fields it
        // sets and on the stylesheet it copies.
        createDirectoryStructure();
        createDetailedViewReport(dataModelInfo);
        createStructuralViewReport(dataModelInfo);
        createFunctionalViewReport(dataModelInfo);
        // This is reached only when every step above returns normally; any exception propagates
        // out and no status is added.
        registry.addStatus(
            new CVOperationStatus("The Rte data model reports were successfully created.", Level.INFO));
    }

    private void createDetailedViewReport(DataModelInfo dataModelInfo)
        throws TransformerException, ParserConfigurationException {

        File detailedViewReportFile = new File(reportDirectory, DETAILED_VIEW_REPORT_FILE_NAME + XML_FILE_EXTENSION);
        File detailedViewReportHtmlFile = new File(htmlDirectory,
            DETAILED_VIEW_REPORT_FILE_NAME + HTML_FILE_EXTENSION);
        // The detailed view takes the RTE data model objects and uses no structure tree, whereas
        // the other two views shape the imported intermediate model with a tree from
        // ReportElements.
        ReportTree<ReportContext> contentTree = new DataModelDetailsFactory()
            .createContentTree(dataModelInfo, dataModel.getRteDataModelObjects(), registry);
        Document doc = createDocument(dataModelInfo, contentTree);
        // The same DOM is written as XML first and then transformed into HTML.
        generateXmlReport(doc, detailedViewReportFile);
        generateHtmlReport(doc, detailedViewReportHtmlFile);
        // Only the XML file is recorded; the HTML file is not listed.
        dataModelFiles.add(detailedViewReportFile);
    }

    private void createFunctionalViewReport(DataModelInfo dataModelInfo)
        throws TransformerException, ParserConfigurationException {

        File functionalViewReportFile = new File(reportDirectory, FUNCTIONAL_VIEW_REPORT_FILE_NAME + XML_FILE_EXTENSION);
        File functionalViewReportHtmlFile = new File(htmlDirectory,
            FUNCTIONAL_VIEW_REPORT_FILE_NAME + HTML_FILE_EXTENSION);
        ReportTree<ContextFactory> structureTree = ReportElements.INSTANCE.getFunctionalViewStructureTree();
        // The content tree follows the shape of the functional structure tree.
        ReportTree<ReportContext> contentTree = ContextFactories.INSTANCE.createContentTree(dataModelInfo,
            dataModel.getImportedIntermediateModel(), structureTree, registry);
        Document doc = createDocument(dataModelInfo, contentTree);
        generateXmlReport(doc, functionalViewReportFile);
        generateHtmlReport(doc, functionalViewReportHtmlFile);
        dataModelFiles.add(functionalViewReportFile);
    }

    private void createStructuralViewReport(DataModelInfo dataModelInfo)
        throws TransformerException, ParserConfigurationException {

        File structuralViewReportXmlFile = new File(reportDirectory,
            STRUCTURAL_VIEW_REPORT_FILE_NAME + XML_FILE_EXTENSION);
        File structuralViewReportHtmlFile = new File(htmlDirectory,
            STRUCTURAL_VIEW_REPORT_FILE_NAME + HTML_FILE_EXTENSION);
        ReportTree<ContextFactory> structureTree = ReportElements.INSTANCE.getStructuralViewStructureTree();
        ReportTree<ReportContext> contentTree = ContextFactories.INSTANCE.createContentTree(dataModelInfo,
            dataModel.getImportedIntermediateModel(), structureTree, registry);
        Document doc = createDocument(dataModelInfo, contentTree);
        generateXmlReport(doc, structuralViewReportXmlFile);
        generateHtmlReport(doc, structuralViewReportHtmlFile);
        dataModelFiles.add(structuralViewReportXmlFile);
    }

    private void generateXmlReport(Document doc, File file) throws TransformerException {
        // A transformer with no stylesheet copies the DOM unchanged. The indent-amount property in
        // the Xalan namespace, together with INDENT, gives two-space indentation.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(file));
    }

    private Document createDocument(DataModelInfo dataModelInfo, ReportTree<ReportContext> contentTree)
        throws ParserConfigurationException {

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root element name comes from the root context, through DataModelInfo.
        String elementName = dataModelInfo.getElementName(contentTree.getElement().getElement());
        Element root = doc.createElement(elementName);
        // The root is always given its attribute, with no hasValue or hasAttribute check, unlike
        // the child elements in addElement.
        root.setAttribute(contentTree.getElement().getAttribute(), contentTree.getElement().getValue());
        doc.appendChild(root);

        // Iterating a ReportTree visits its direct children, and addElement recurses down from
        // each one.
        for (ReportTree<ReportContext> child : contentTree) {
            addElement(dataModelInfo, doc, root, child);
        }

        return doc;

    }

    /**
     * Works depth-first: each element is appended to its parent before its own children are added,
     * so document order matches content tree order, and recursion depth equals tree depth.
     */
    private void addElement(DataModelInfo dataModelInfo, Document doc, Element parent,
        ReportTree<ReportContext> current) {

        ReportContext context = current.getElement();
        String elementName = dataModelInfo.getElementName(context.getElement());
        Element element = doc.createElement(elementName);
        parent.appendChild(element);

        // The attribute is set only when the context has both an attribute name and a value;
        // otherwise the element carries only its children.
        if (context.hasValue() && context.hasAttribute()) {
            element.setAttribute(context.getAttribute(), context.getValue());
        }

        for (ReportTree<ReportContext> child : current) {
            addElement(dataModelInfo, doc, element, child);
        }

    }

    private void generateHtmlReport(Document doc, File file) throws TransformerException {
        // Loads the XSL that createDirectoryStructure copied into the scripts directory.
        File stylesheetFile = new File(scriptsDirectory, "DataModelReport.xsl");
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(stylesheetFile));
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // paths are relative to the html directory
        transformer.setParameter("cssFile",
            "../" + CSS_DIRECTORY + "/" + "DataModelReport.css");
        // Like the CSS path, this resolves from html/ to the sibling scripts directory, for
        // example ../scripts/TreeViewToggler.js.
        transformer.setParameter("javaScriptFile",
            "../" + SCRIPTS_DIRECTORY + "/" + "TreeViewToggler.js");
        transformer.transform(new DOMSource(doc), new StreamResult(file));
    }

    private void createDirectoryStructure() throws IOException {
        // mkdirs also creates any missing parent directories and leaves existing ones untouched.
        reportDirectory = new File(parameters.getOutputDirectory(), REPORT_DIRECTORY);
        reportDirectory.mkdirs();
        File cssDirectory = new File(reportDirectory.getPath(), CSS_DIRECTORY);
        cssDirectory.mkdirs();
        scriptsDirectory = new File(reportDirectory.getPath(), SCRIPTS_DIRECTORY);
        scriptsDirectory.mkdirs();
        htmlDirectory = new File(reportDirectory.getPath(), HTML_DIRECTORY);
        htmlDirectory.mkdirs();

        // REPLACE_EXISTING makes a repeated run overwrite the copies left by an earlier run
        // instead of failing.
        FileUtils.copy(ResourceAccessor.RESOURCE_DATA_MODEL_REPORT_CSS_STYLESHEET,
            cssDirectory.toPath().resolve("DataModelReport.css"),
            StandardCopyOption.REPLACE_EXISTING);
        FileUtils.copy(ResourceAccessor.RESOURCE_TREE_VIEW_TOGGLER_SCRIPT,
            scriptsDirectory.toPath().resolve("TreeViewToggler.js"),
            StandardCopyOption.REPLACE_EXISTING);
        FileUtils.copy(ResourceAccessor.RESOURCE_DATA_MODEL_REPORT_XSL_STYLESHEET,
            scriptsDirectory.toPath().resolve("DataModelReport.xsl"),
            StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public List<File> getDataModelReportFiles() {
        // Returns the field itself, so later runs keep appending to the list the caller holds.
        return dataModelFiles;
    }
}
