<?xml version="1.0" encoding="UTF-8"?>
<!--
  Renders a data model report (Detailed, Structural or Functional view) as an HTML tree.
  The root element carries @title; below it, group elements have no attributes, object elements
  carry @name and value elements @value. Nodes with children open and close through
  TreeViewToggler.js.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:param name="cssFile"/>
  <xsl:param name="javaScriptFile"/>

  <xsl:template match="/*">
    <html>
      <head>
        <title><xsl:value-of select="@title"/></title>
        <link rel="stylesheet" type="text/css" href="{$cssFile}"/>
        <script type="text/javascript" src="{$javaScriptFile}"><xsl:text> </xsl:text></script>
      </head>
      <body>
        <h1><xsl:value-of select="@title"/></h1>
        <ul class="tree">
          <xsl:apply-templates select="*"/>
        </ul>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*">
    <li>
      <xsl:choose>
        <xsl:when test="*">
          <xsl:attribute name="class">node closed</xsl:attribute>
          <span class="toggler"><xsl:value-of select="local-name()"/></span>
        </xsl:when>
        <xsl:otherwise>
          <xsl:attribute name="class">leaf</xsl:attribute>
          <span class="element"><xsl:value-of select="local-name()"/></span>
        </xsl:otherwise>
      </xsl:choose>
      <xsl:if test="@name">
        <xsl:text> </xsl:text>
        <span class="name"><xsl:value-of select="@name"/></span>
      </xsl:if>
      <xsl:if test="@value">
        <xsl:text> = </xsl:text>
        <span class="value"><xsl:value-of select="@value"/></span>
      </xsl:if>
      <xsl:if test="*">
        <ul>
          <xsl:apply-templates select="*"/>
        </ul>
      </xsl:if>
    </li>
  </xsl:template>
</xsl:stylesheet>
