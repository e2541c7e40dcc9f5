<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a query server's answer (result: column paths, one tuple of items per answer, or an
     error) into an HTML page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/result">
    <html>
      <head><title>Query answer</title></head>
      <body>
        <h1>Query answer</h1>
        <xsl:choose>
          <xsl:when test="error">
            <p class="error"><xsl:value-of select="error"/></p>
          </xsl:when>
          <xsl:otherwise>
            <table border="1">
              <tr>
                <xsl:for-each select="column"><th><xsl:value-of select="@path"/></th></xsl:for-each>
              </tr>
              <xsl:for-each select="tuple">
                <tr>
                  <xsl:for-each select="item"><td><xsl:value-of select="."/></td></xsl:for-each>
                </tr>
              </xsl:for-each>
            </table>
            <p><xsl:value-of select="count(tuple)"/> answer(s)</p>
          </xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
