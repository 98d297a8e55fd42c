<?xml version="1.0" encoding="UTF-8"?>
<!-- Page of one test suite: its cases, their steps with status, title, description and attachments. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes" doctype-system="about:legacy-compat"/>
    <xsl:param name="current-date"/>

    <xsl:template match="/test-suite">
        <html>
            <head>
                <meta charset="UTF-8"/>
                <title><xsl:value-of select="title"/></title>
                <link rel="stylesheet" href="../css/style.css"/>
            </head>
            <body>
                <p class="info"><a href="../reports.html">Index</a> | Date: <xsl:value-of select="$current-date"/></p>
                <h1><xsl:value-of select="title"/></h1>
                <p class="info"><xsl:value-of select="name"/></p>
                <div class="description"><xsl:apply-templates select="description"/><xsl:text> </xsl:text></div>
                <xsl:apply-templates select="test-cases/test-case"/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="test-case">
        <div class="test-case">
            <h2><span class="{@status}"><xsl:value-of select="@status"/></span><xsl:text> </xsl:text><xsl:value-of select="title"/></h2>
            <p class="info"><xsl:value-of select="name"/></p>
            <div class="description"><xsl:apply-templates select="description"/><xsl:text> </xsl:text></div>
            <xsl:apply-templates select="attachments"/>
            <table>
                <tr><th>Status</th><th>Step</th><th>Attachments</th></tr>
                <xsl:apply-templates select="steps/step"/>
            </table>
        </div>
    </xsl:template>

    <!-- Top-level steps carry the id that the source pages link to. -->
    <xsl:template match="step">
        <tr>
            <xsl:copy-of select="@id"/>
            <td class="{@status}"><xsl:value-of select="@status"/></td>
            <td>
                <xsl:for-each select="ancestor::step">&#160;&#160;</xsl:for-each>
                <b><xsl:value-of select="name"/></b>: <xsl:copy-of select="title/node()"/>
            </td>
            <td><xsl:apply-templates select="attachments"/><xsl:text> </xsl:text></td>
        </tr>
        <xsl:apply-templates select="steps/step"/>
    </xsl:template>

    <xsl:template match="attachments[attachment]">
        <ul class="attachments">
            <xsl:for-each select="attachment">
                <li><a href="../attachments/{@source}" type="{@type}"><xsl:value-of select="@title"/></a></li>
            </xsl:for-each>
        </ul>
    </xsl:template>

    <xsl:template match="attachments"/>

    <!-- Descriptions of type html are written as they are, the others as text. -->
    <xsl:template match="description">
        <xsl:choose>
            <xsl:when test="@type = 'html'"><xsl:value-of select="." disable-output-escaping="yes"/></xsl:when>
            <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>
