/*
 * Resolves the report's bundled assets once, at class load, into URLs. These assets are
 * stylesheets, a highlighting script and its license, images and XSL transforms. Plain file names
 * are kept as constants next to the URLs, so callers can refer to an asset by its name as well as
 * by its location.
 */
package com.welnovik.rtecv.resources;

import java.net.URL;

/**
 * Provides URLs to access application resources, such as stylesheets.
 */
public final class ResourceAccessor {

    // @formatter:off
    public static final String  SYNTAX_HIGHLIGHT_STYLESHEET                     = "qtcreator_light.css",
                                SYNTAX_HIGHLIGHT_SCRIPT                         = "highlight.pack.js",
                                SYNTAX_HIGHLIGHT_LICENSE                        = "highlightjs_LICENSE",
                                CSS_STYLESHEET                                  = "style.css",
                                IMAGE_TACHO                                     = "Tacho_Green.png",
                                IMAGE_LOGO                                      = "EB_Logo.svg";
    // @formatter:on

    public static final URL     RESOURCE_SYNTAX_HIGHLIGHT_STYLESHEET            = getUrl(SYNTAX_HIGHLIGHT_STYLESHEET),
                                RESOURCE_SYNTAX_HIGHLIGHT_SCRIPT                = getUrl(SYNTAX_HIGHLIGHT_SCRIPT),
                                RESOURCE_SYNTAX_HIGHLIGHT_LICENSE               = getUrl(SYNTAX_HIGHLIGHT_LICENSE),
                                RESOURCE_SOURCEFILE_STYLESHEET                  = getUrl("SourceFile.xsl"),
                                RESOURCE_INDEXFILE_STYLESHEET                   = getUrl("IndexFile.xsl"),
                                RESOURCE_HTML_STYLESHEET                        = getUrl("TestSuite.xsl"),
                                RESOURCE_CSS_STYLESHEET                         = getUrl(CSS_STYLESHEET),
                                RESOURCE_IMAGE_TACHO                            = getUrl(IMAGE_TACHO),
                                RESOURCE_IMAGE_LOGO                             = getUrl(IMAGE_LOGO);

    /**
     * Class.getResource resolves a name with no leading slash relative to this class's package,
     * and returns null when no such resource is on the classpath.
     */
    private static URL getUrl(final String resource) {
        return ResourceAccessor.class.getResource(resource);
    }

    /**
     * The private constructor prevents instantiation, so only the static members are used.
     */
    private ResourceAccessor() {
    }
}
