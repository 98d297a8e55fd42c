<?xml version="1.0" encoding="UTF-8"?>
<!-- Page of one source file: the code with the matches marked and linked to their test steps. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="no" doctype-system="about:legacy-compat"/>
    <xsl:param name="file-name"/>
    <xsl:param name="css-file-name"/>
    <xsl:param name="script-file-name"/>

    <xsl:template match="/source-file">
        <html>
            <head>
                <meta charset="UTF-8"/>
                <title><xsl:value-of select="$file-name"/></title>
                <link rel="stylesheet" href="../css/style.css"/>
                <link rel="stylesheet" href="../css/{$css-file-name}"/>
                <script src="../scripts/{$script-file-name}"><xsl:comment> highlight.js </xsl:comment></script>
                <script>hljs.initHighlightingOnLoad();</script>
            </head>
            <body>
                <p class="info"><a href="../reports.html">Index</a></p>
                <h1><xsl:value-of select="$file-name"/></h1>
                <pre><code class="cpp"><xsl:apply-templates/></code></pre>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="text">
        <xsl:value-of select="."/>
    </xsl:template>

    <!-- Each match links to its step; the tooltip lists the ids of the steps. Empty ones are left out. -->
    <xsl:template match="match[string-length(.) &gt; 0] | partial-match[string-length(.) &gt; 0]">
        <a class="{local-name()}" href="{@link}" title="{@id}"><xsl:value-of select="."/></a>
    </xsl:template>

    <xsl:template match="match | partial-match"/>
</xsl:stylesheet>
