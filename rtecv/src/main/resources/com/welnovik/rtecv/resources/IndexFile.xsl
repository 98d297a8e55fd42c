<?xml version="1.0" encoding="UTF-8"?>
<!-- Index page of the report: the source files, the data model reports and the test suites. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes" doctype-system="about:legacy-compat"/>
    <xsl:param name="current-date"/>
    <xsl:param name="version"/>

    <xsl:template match="/files">
        <html>
            <head>
                <meta charset="UTF-8"/>
                <title>RteCV Verification Report</title>
                <link rel="stylesheet" href="css/style.css"/>
            </head>
            <body>
                <h1><img src="images/EB_Logo.svg" alt="" height="32"/> RteCV Verification Report</h1>
                <p class="info">Date: <xsl:value-of select="$current-date"/>, version <xsl:value-of select="$version"/></p>

                <h2>Test suites</h2>
                <table>
                    <tr><th>Status</th><th>Test suite</th></tr>
                    <xsl:for-each select="test-suite-files/file">
                        <tr>
                            <td class="{@status}"><xsl:value-of select="@status"/></td>
                            <td>
                                <xsl:choose>
                                    <xsl:when test="@file-name"><a href="{@file-name}"><xsl:value-of select="@name"/></a></xsl:when>
                                    <xsl:otherwise><xsl:value-of select="@name"/></xsl:otherwise>
                                </xsl:choose>
                            </td>
                        </tr>
                    </xsl:for-each>
                </table>

                <xsl:if test="source-files/file">
                    <h2>Source files</h2>
                    <ul>
                        <xsl:for-each select="source-files/file">
                            <li><a href="{@file-name}"><xsl:value-of select="@name"/></a></li>
                        </xsl:for-each>
                    </ul>
                </xsl:if>

                <xsl:if test="data-model-report-files/file">
                    <h2>Data model reports</h2>
                    <ul>
                        <xsl:for-each select="data-model-report-files/file">
                            <li><a href="{@file-name}"><xsl:value-of select="@name"/></a> (<a href="{@xml-file-name}">xml</a>)</li>
                        </xsl:for-each>
                    </ul>
                </xsl:if>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
