/*
 * Resolves the report's CSS stylesheet, tree toggling script and XSL stylesheet as URLs relative
 * to this interface's package, once, when the interface is initialized; an asset that cannot be
 * found leaves its URL null.
 */
package com.welnovik.rtecv.datamodelreporting.resources;

import java.net.URL;

/**
 * Provides access to resources for Data Model reporting.
 */
public interface ResourceAccessor {
    String DATA_MODEL_REPORT_CSS_STYLESHEET = "DataModelReport.css";

    URL RESOURCE_DATA_MODEL_REPORT_CSS_STYLESHEET = ResourceAccessor.class.getResource(
            DATA_MODEL_REPORT_CSS_STYLESHEET);

    String TREE_VIEW_TOGGLER_SCRIPT = "TreeViewToggler.js";

    URL RESOURCE_TREE_VIEW_TOGGLER_SCRIPT = ResourceAccessor.class.getResource(TREE_VIEW_TOGGLER_SCRIPT);

    String DATA_MODEL_REPORT_XSL_STYLESHEET = "DataModelReport.xsl";

    URL RESOURCE_DATA_MODEL_REPORT_XSL_STYLESHEET = ResourceAccessor.class.getResource(
            DATA_MODEL_REPORT_XSL_STYLESHEET);
}
