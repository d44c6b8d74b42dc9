<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an Office Math (OMML) m:oMath element into MathML (prefix mml), for the .docx readers. -->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="http://schemas.openxmlformats.org/officeDocument/2006/math"
    xmlns:mml="http://www.w3.org/1998/Math/MathML"
    exclude-result-prefixes="m">
  <xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="m:oMathPara">
    <xsl:apply-templates select="m:oMath"/>
  </xsl:template>

  <xsl:template match="m:oMath">
    <mml:math><mml:mrow><xsl:apply-templates select="*"/></mml:mrow></mml:math>
  </xsl:template>

  <!-- properties and unknown elements give no output of their own -->
  <xsl:template match="*"><xsl:apply-templates select="*"/></xsl:template>
  <xsl:template match="m:rPr|m:ctrlPr|m:fPr|m:sSupPr|m:sSubPr|m:sSubSupPr|m:sPrePr|m:radPr|m:dPr|m:naryPr|m:funcPr|m:accPr|m:barPr|m:groupChrPr|m:limLowPr|m:limUppPr|m:mPr|m:mcs|m:eqArrPr|m:boxPr|m:borderBoxPr|m:oMathParaPr|m:argPr"/>

  <!-- a group: one mrow holding the children -->
  <xsl:template name="group">
    <xsl:param name="node" select="."/>
    <mml:mrow><xsl:apply-templates select="$node/*"/></mml:mrow>
  </xsl:template>
  <xsl:template match="m:e|m:num|m:den|m:sub|m:sup|m:deg|m:lim|m:fName">
    <xsl:call-template name="group"/>
  </xsl:template>

  <!-- text runs -->
  <xsl:template match="m:r">
    <xsl:variable name="text"><xsl:for-each select=".//m:t"><xsl:value-of select="."/></xsl:for-each></xsl:variable>
    <xsl:choose>
      <xsl:when test="m:rPr/m:nor"><mml:mtext><xsl:value-of select="$text"/></mml:mtext></xsl:when>
      <xsl:when test="ancestor::m:fName"><mml:mi mathvariant="normal"><xsl:value-of select="$text"/></mml:mi></xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="chars">
          <xsl:with-param name="s" select="$text"/>
          <xsl:with-param name="plain" select="m:rPr/m:sty/@m:val = 'p'"/>
        </xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- digits (and a decimal point between digits) make one mn, letters one mi each, the rest mo -->
  <xsl:template name="chars">
    <xsl:param name="s"/>
    <xsl:param name="plain" select="false()"/>
    <xsl:if test="string-length($s) &gt; 0">
      <xsl:variable name="c" select="substring($s, 1, 1)"/>
      <xsl:choose>
        <xsl:when test="contains('0123456789', $c)">
          <xsl:variable name="rest" select="substring($s, 2)"/>
          <xsl:variable name="tail" select="translate($rest, '0123456789.', '')"/>
          <xsl:variable name="len">
            <xsl:choose>
              <xsl:when test="$tail = ''"><xsl:value-of select="string-length($rest)"/></xsl:when>
              <xsl:otherwise><xsl:value-of select="string-length(substring-before($rest, substring($tail, 1, 1)))"/></xsl:otherwise>
            </xsl:choose>
          </xsl:variable>
          <mml:mn><xsl:value-of select="concat($c, substring($rest, 1, $len))"/></mml:mn>
          <xsl:call-template name="chars">
            <xsl:with-param name="s" select="substring($rest, $len + 1)"/>
            <xsl:with-param name="plain" select="$plain"/>
          </xsl:call-template>
        </xsl:when>
        <xsl:otherwise>
          <xsl:choose>
            <xsl:when test="$c = ' '"/>
            <xsl:when test="translate($c, '+-=&lt;&gt;()[]{}|/*,;:!.&#x2212;&#x00B1;&#x00D7;&#x00F7;&#x2264;&#x2265;&#x2260;&#x2248;&#x221E;&#x2192;&#x2190;&#x2208;&#x2211;&#x222B;&#x2202;&#x2207;', '') = ''">
              <mml:mo><xsl:value-of select="$c"/></mml:mo>
            </xsl:when>
            <xsl:when test="$plain"><mml:mi mathvariant="normal"><xsl:value-of select="$c"/></mml:mi></xsl:when>
            <xsl:otherwise><mml:mi><xsl:value-of select="$c"/></mml:mi></xsl:otherwise>
          </xsl:choose>
          <xsl:call-template name="chars">
            <xsl:with-param name="s" select="substring($s, 2)"/>
            <xsl:with-param name="plain" select="$plain"/>
          </xsl:call-template>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:if>
  </xsl:template>

  <!-- fractions: bar (default), no bar, linear and skewed -->
  <xsl:template match="m:f">
    <xsl:variable name="type" select="m:fPr/m:type/@m:val"/>
    <xsl:choose>
      <xsl:when test="$type = 'lin'">
        <mml:mrow><xsl:apply-templates select="m:num"/><mml:mo>/</mml:mo><xsl:apply-templates select="m:den"/></mml:mrow>
      </xsl:when>
      <xsl:when test="$type = 'noBar'">
        <mml:mfrac linethickness="0"><xsl:apply-templates select="m:num"/><xsl:apply-templates select="m:den"/></mml:mfrac>
      </xsl:when>
      <xsl:when test="$type = 'skw'">
        <mml:mfrac bevelled="true"><xsl:apply-templates select="m:num"/><xsl:apply-templates select="m:den"/></mml:mfrac>
      </xsl:when>
      <xsl:otherwise>
        <mml:mfrac><xsl:apply-templates select="m:num"/><xsl:apply-templates select="m:den"/></mml:mfrac>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- scripts -->
  <xsl:template match="m:sSup">
    <mml:msup><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:sup"/></mml:msup>
  </xsl:template>
  <xsl:template match="m:sSub">
    <mml:msub><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:sub"/></mml:msub>
  </xsl:template>
  <xsl:template match="m:sSubSup">
    <mml:msubsup><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:sub"/><xsl:apply-templates select="m:sup"/></mml:msubsup>
  </xsl:template>
  <xsl:template match="m:sPre">
    <mml:mmultiscripts><xsl:apply-templates select="m:e"/><mml:mprescripts/><xsl:apply-templates select="m:sub"/><xsl:apply-templates select="m:sup"/></mml:mmultiscripts>
  </xsl:template>

  <!-- radicals -->
  <xsl:template match="m:rad">
    <xsl:choose>
      <xsl:when test="m:radPr/m:degHide[not(@m:val) or @m:val = '1' or @m:val = 'on' or @m:val = 'true'] or not(m:deg/*[not(self::m:ctrlPr)])">
        <mml:msqrt><xsl:apply-templates select="m:e/*"/></mml:msqrt>
      </xsl:when>
      <xsl:otherwise>
        <mml:mroot><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:deg"/></mml:mroot>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- delimiters: begChr, elements split by sepChr, endChr -->
  <xsl:template match="m:d">
    <xsl:variable name="pr" select="m:dPr"/>
    <xsl:variable name="sep">
      <xsl:choose><xsl:when test="$pr/m:sepChr"><xsl:value-of select="$pr/m:sepChr/@m:val"/></xsl:when><xsl:otherwise>|</xsl:otherwise></xsl:choose>
    </xsl:variable>
    <mml:mrow>
      <xsl:choose>
        <xsl:when test="$pr/m:begChr"><xsl:if test="string($pr/m:begChr/@m:val) != ''"><mml:mo fence="true"><xsl:value-of select="$pr/m:begChr/@m:val"/></mml:mo></xsl:if></xsl:when>
        <xsl:otherwise><mml:mo fence="true">(</mml:mo></xsl:otherwise>
      </xsl:choose>
      <xsl:for-each select="m:e">
        <xsl:if test="position() &gt; 1"><mml:mo separator="true"><xsl:value-of select="$sep"/></mml:mo></xsl:if>
        <xsl:apply-templates select="."/>
      </xsl:for-each>
      <xsl:choose>
        <xsl:when test="$pr/m:endChr"><xsl:if test="string($pr/m:endChr/@m:val) != ''"><mml:mo fence="true"><xsl:value-of select="$pr/m:endChr/@m:val"/></mml:mo></xsl:if></xsl:when>
        <xsl:otherwise><mml:mo fence="true">)</mml:mo></xsl:otherwise>
      </xsl:choose>
    </mml:mrow>
  </xsl:template>

  <!-- n-ary operators (sum, product, integral ...) -->
  <xsl:template match="m:nary">
    <xsl:variable name="pr" select="m:naryPr"/>
    <xsl:variable name="chr">
      <xsl:choose><xsl:when test="$pr/m:chr"><xsl:value-of select="$pr/m:chr/@m:val"/></xsl:when><xsl:otherwise>&#x222B;</xsl:otherwise></xsl:choose>
    </xsl:variable>
    <xsl:variable name="noSub" select="$pr/m:subHide[not(@m:val) or @m:val = '1' or @m:val = 'on'] or not(m:sub/*[not(self::m:ctrlPr)])"/>
    <xsl:variable name="noSup" select="$pr/m:supHide[not(@m:val) or @m:val = '1' or @m:val = 'on'] or not(m:sup/*[not(self::m:ctrlPr)])"/>
    <xsl:variable name="under" select="$pr/m:limLoc/@m:val = 'undOvr' or (not($pr/m:limLoc) and $chr != '&#x222B;' and $chr != '&#x222C;' and $chr != '&#x222D;' and $chr != '&#x222E;')"/>
    <mml:mrow>
      <xsl:choose>
        <xsl:when test="$noSub and $noSup"><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo></xsl:when>
        <xsl:when test="$under and $noSup"><mml:munder><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sub"/></mml:munder></xsl:when>
        <xsl:when test="$under and $noSub"><mml:mover><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sup"/></mml:mover></xsl:when>
        <xsl:when test="$under"><mml:munderover><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sub"/><xsl:apply-templates select="m:sup"/></mml:munderover></xsl:when>
        <xsl:when test="$noSup"><mml:msub><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sub"/></mml:msub></xsl:when>
        <xsl:when test="$noSub"><mml:msup><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sup"/></mml:msup></xsl:when>
        <xsl:otherwise><mml:msubsup><mml:mo largeop="true"><xsl:value-of select="$chr"/></mml:mo><xsl:apply-templates select="m:sub"/><xsl:apply-templates select="m:sup"/></mml:msubsup></xsl:otherwise>
      </xsl:choose>
      <xsl:apply-templates select="m:e"/>
    </mml:mrow>
  </xsl:template>

  <!-- functions: name, function application, argument -->
  <xsl:template match="m:func">
    <mml:mrow><xsl:apply-templates select="m:fName"/><mml:mo>&#x2061;</mml:mo><xsl:apply-templates select="m:e"/></mml:mrow>
  </xsl:template>

  <!-- accents, bars and group characters -->
  <xsl:template match="m:acc">
    <xsl:variable name="chr">
      <xsl:choose><xsl:when test="m:accPr/m:chr"><xsl:value-of select="m:accPr/m:chr/@m:val"/></xsl:when><xsl:otherwise>&#x0302;</xsl:otherwise></xsl:choose>
    </xsl:variable>
    <mml:mover accent="true"><xsl:apply-templates select="m:e"/><mml:mo><xsl:value-of select="$chr"/></mml:mo></mml:mover>
  </xsl:template>
  <xsl:template match="m:bar">
    <xsl:choose>
      <xsl:when test="m:barPr/m:pos/@m:val = 'top'"><mml:mover accent="true"><xsl:apply-templates select="m:e"/><mml:mo>&#x00AF;</mml:mo></mml:mover></xsl:when>
      <xsl:otherwise><mml:munder accentunder="true"><xsl:apply-templates select="m:e"/><mml:mo>_</mml:mo></mml:munder></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="m:groupChr">
    <xsl:variable name="chr">
      <xsl:choose><xsl:when test="m:groupChrPr/m:chr"><xsl:value-of select="m:groupChrPr/m:chr/@m:val"/></xsl:when><xsl:otherwise>&#x23DF;</xsl:otherwise></xsl:choose>
    </xsl:variable>
    <xsl:choose>
      <xsl:when test="m:groupChrPr/m:pos/@m:val = 'top'"><mml:mover><xsl:apply-templates select="m:e"/><mml:mo><xsl:value-of select="$chr"/></mml:mo></mml:mover></xsl:when>
      <xsl:otherwise><mml:munder><xsl:apply-templates select="m:e"/><mml:mo><xsl:value-of select="$chr"/></mml:mo></mml:munder></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- limits -->
  <xsl:template match="m:limLow">
    <mml:munder><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:lim"/></mml:munder>
  </xsl:template>
  <xsl:template match="m:limUpp">
    <mml:mover><xsl:apply-templates select="m:e"/><xsl:apply-templates select="m:lim"/></mml:mover>
  </xsl:template>

  <!-- matrices and equation arrays -->
  <xsl:template match="m:m">
    <mml:mtable><xsl:for-each select="m:mr"><mml:mtr><xsl:for-each select="m:e"><mml:mtd><xsl:apply-templates select="."/></mml:mtd></xsl:for-each></mml:mtr></xsl:for-each></mml:mtable>
  </xsl:template>
  <xsl:template match="m:eqArr">
    <mml:mtable><xsl:for-each select="m:e"><mml:mtr><mml:mtd><xsl:apply-templates select="."/></mml:mtd></mml:mtr></xsl:for-each></mml:mtable>
  </xsl:template>

  <!-- boxes -->
  <xsl:template match="m:box">
    <xsl:apply-templates select="m:e"/>
  </xsl:template>
  <xsl:template match="m:borderBox">
    <mml:menclose notation="box"><xsl:apply-templates select="m:e"/></mml:menclose>
  </xsl:template>
</xsl:stylesheet>
