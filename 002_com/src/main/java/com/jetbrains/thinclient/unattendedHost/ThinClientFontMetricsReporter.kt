/*
 * Measures font advances on the host and publishes them to a RemoteControlSession, covering the
 * fonts, sizes, monitor scales and antialiasing or fractional-metrics hints in use. initialize
 * keeps monitorScales as a sorted list of distinct scales and calls updateFontMetrics when those
 * scales, the look-and-feel, the editor color scheme or two registry values change.
 * updateFontMetrics sets session.textRenderingProperties to the full measured set and records each
 * key in sentMetricsKeys. onMisSizedTextRendering collects keys seen on a Graphics2D into
 * scheduledMetricsKeys and queues one later task per batch. That task calls sendMetricsIfNotYet,
 * which measures only keys missing from sentMetricsKeys and fires them on additionalFontMetrics.
 */
package com.jetbrains.thinclient.unattendedHost

import com.intellij.ide.ui.AntialiasingType
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.colors.EditorColorsListener
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.FontFamilyService
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.AppUIUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.JBR
import com.jetbrains.codeWithMe.model.CharacterAdvances
import com.jetbrains.codeWithMe.model.FontMetrics
import com.jetbrains.codeWithMe.model.FontMetricsKey
import com.jetbrains.codeWithMe.model.FontType
import com.jetbrains.codeWithMe.model.RemoteControlSession
import com.jetbrains.codeWithMe.model.RemoteTextRenderingProperties
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsAwtHint
import com.jetbrains.rd.platform.codeWithMe.lux.fractionalMetricsEnabled
import com.jetbrains.rd.platform.codeWithMe.lux.textAntiAliasingHintToLx
import com.jetbrains.rd.platform.codeWithMe.lux.toAwtHint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import java.awt.Font
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import javax.swing.SwingUtilities
import javax.swing.UIManager
import kotlin.math.roundToInt
import sun.java2d.SunGraphicsEnvironment

internal class ThinClientFontMetricsReporter : ThinClientFontMetricsReporterBase {
  /**
   * Provides getMetrics and codePointWidth, which captureMetrics uses for every advance it
   * reports.
   */
  private val fontMetricsAccessor = JBR.getFontMetricsAccessor()
  private val graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment() as SunGraphicsEnvironment

  /**
   * Reactive list of monitor scales; initialize advises it so that each new value triggers a full
   * updateFontMetrics.
   */
  private val monitorScales = Property(listOf<Double>())
  private val logger = Logger.getInstance(ThinClientFontMetricsReporter::class.java)

  private fun updateMonitorScales() {
    // Takes the HiDPI scale of each screen from the X scale of its default transform, then drops
    // duplicates and sorts. For example, screens at 2.0, 1.0 and 1.0 give [1.0, 2.0].
    monitorScales.value = graphicsEnvironment.screenDevices.map { device -> device.defaultConfiguration.defaultTransform.scaleX }.distinct().sorted()
  }

  override fun initialize(lifetime: Lifetime, session: RemoteControlSession) {
    // Key passed to every decryptString call in this method; toInt keeps the low 32 bits of the
    // literal.
    val stringKey = 88771210476697L.toInt()
    // The message bus connection and both registry listeners are tied to this disposable, so they
    // are released when the lifetime ends.
    val disposable = lifetime.createNestedDisposable()

    // Display changes may arrive off the EDT, so the scale refresh, and any metrics update it
    // triggers, runs there.
    lifetime.addDisplayChangeListener {
      UIUtil.invokeLaterIfNeeded(Runnable(::updateMonitorScales))
    }
    // Filling the scales before advising means the handler works with the real screen list rather
    // than the empty initial one.
    updateMonitorScales()

    monitorScales.advise(lifetime) {
      updateFontMetrics(session)
    }

    // A look-and-feel switch or an editor color scheme change can change fonts and hints, so each
    // one recomputes the full set.
    val connection = ApplicationManager.getApplication().messageBus.connect(disposable)
    connection.subscribe(LafManagerListener.TOPIC, LafManagerListener { updateFontMetrics(session) })
    connection.subscribe(EditorColorsManager.TOPIC, EditorColorsListener { updateFontMetrics(session) })
    // Listens to a registry value whose key comes from decryptString; on any change the full set
    // is recomputed on the EDT.
    Registry.get(decryptString(1468639350 - (-140).toChar().code, -1468639350 - -(-16794).toChar().code, stringKey)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, disposable)
    // Same as the listener above, for a second registry value.
    Registry.get(decryptString(1468639350 - (-141).toChar().code, 1468508280 + (-9143).toChar().code, stringKey)).addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        AppUIUtil.invokeOnEdt {
          updateFontMetrics(session)
        }
      }
    }, disposable)
  }

  /**
   * Scales the UI size by 1.1 and rounds to a whole size, for example 13f gives 14.3, which
   * becomes 14f, and 12f gives 13f.
   */
  private fun aiPanelDefaultFontSize(baseUiFontSize: Float) = (baseUiFontSize * 1.1f).roundToInt().toFloat()

  /**
   * Six size and style pairs around the base UI size. For a base of 13 they are 14 plain, 13 bold,
   * 13 plain, 12 plain, 11 plain and 9 plain.
   */
  private fun typicallyUsedFontVariants(baseUiFontSize: Float) = listOf(
    aiPanelDefaultFontSize(baseUiFontSize) to Font.PLAIN,
    baseUiFontSize to Font.BOLD,
    baseUiFontSize to Font.PLAIN,
    baseUiFontSize - 1 to Font.PLAIN,
    baseUiFontSize - 2 to Font.PLAIN,
    baseUiFontSize - 4 to Font.PLAIN,
  )

  /**
   * Builds a FontRenderContext from the transform and both hints, measures the advances of code
   * points 0 to 127, and adds two CJK sample widths. The key stores the transform's X scale as
   * monitorScale and the hints in model form.
   */
  private fun captureMetrics(font: FontType,
                             awtFont: Font,
                             fontStyle: Int,
                             fontSize: Float,
                             transform: AffineTransform,
                             antialiasingHint: Any,
                             fractionalMetricsHint: Any
  ): FontMetrics {
    val frc = FontRenderContext(transform, antialiasingHint, fractionalMetricsHint)
    val metrics = fontMetricsAccessor.getMetrics(awtFont, frc)

    // Advances of the first 128 code points
    val characterAdvances = (0..127).map { codePoint ->
      fontMetricsAccessor.codePointWidth(metrics, codePoint)
    }.toFloatArray()

    // Editor fonts are measured for CJK through UIUtil's fallback font, because the editor font
    // may lack those glyphs. UI and Monospaced fonts are measured as given.
    val fallbackFontForMeasurement: Font = if (font == FontType.Editor)
      UIUtil.getFontWithFallback(awtFont)
    else
      awtFont

    val metricsForCJK = fontMetricsAccessor.getMetrics(fallbackFontForMeasurement, frc)

    // Advances of a CJK ideograph (U+4E00) and a Hangul syllable (U+AC00)
    val codePointCJKWidth = fontMetricsAccessor.codePointWidth(metricsForCJK, '一'.code)
    val codePointCJKSymbolWidth = fontMetricsAccessor.codePointWidth(metricsForCJK, '가'.code)

    return FontMetrics(
      key = FontMetricsKey(
        fontType = font,
        style = fontStyle,
        fontSize = fontSize,
        monitorScale = transform.scaleX.toFloat(),
        antiAliasing = textAntiAliasingHintToLx(antialiasingHint),
        fractionalMetrics = fractionalMetricsEnabled(fractionalMetricsHint),
      ),
      characterAdvances = CharacterAdvances(
        characters = characterAdvances,
        characterCJK = codePointCJKWidth,
        characterCJKSymbol = codePointCJKSymbolWidth,
      )
    )
  }

  private fun getTextRenderingProperties(): RemoteTextRenderingProperties {
    val stringKey = 65180955369167L.toInt()
    val scales = monitorScales.value

    // false selects the UI scope and true selects the editor scope for the antialiasing key.
    val uiAaHint = AntialiasingType.getKeyForCurrentScope(false)
    val uiFmHint = AppUIUtil.getAdjustedFractionalMetricsValue()
    val editorAaHint = AntialiasingType.getKeyForCurrentScope(true)
    val editorFmHint = UISettings.getEditorFractionalMetricsHint()

    // Logs the four hint values and the scale list, with labels from decryptString.
    logger.info(decryptString(-531750990 - -(-5223).toChar().code, -531619920 + -(-6187).toChar().code, stringKey) + textAntiAliasingHintToLx(uiAaHint) +
                decryptString(-531750990 - -(-5222).toChar().code, -531619920 + -(-10347).toChar().code, stringKey) + fractionalMetricsEnabled(uiFmHint) +
                decryptString(-531750990 - -(-5221).toChar().code, 531619920 + (-19405).toChar().code, stringKey) + textAntiAliasingHintToLx(editorAaHint) +
                decryptString(-531750990 - -(-5220).toChar().code, -531750990 - -(-5780).toChar().code, stringKey) + fractionalMetricsEnabled(editorFmHint) +
                decryptString(-531750990 - -(-5219).toChar().code, -531619920 + -(-3917).toChar().code, stringKey) + scales)

    // Local helper that returns a list over every monitor scale. Inside it, this.captureMetrics
    // with seven arguments calls the member function, not this four-argument helper.
    fun captureMetrics(fontType: FontType, font: Font, fontStyle: Int, fontSize: Float) = scales.flatMap { scale ->
      val transform = AffineTransform.getScaleInstance(scale, scale)

      // Editor fonts use the editor hints, while UI and Monospaced fonts use the UI hints.
      val aa = if (fontType == FontType.Editor) editorAaHint else uiAaHint
      val fm = if (fontType == FontType.Editor) editorFmHint else uiFmHint

      val metrics = mutableListOf<FontMetrics>()
      metrics += this.captureMetrics(fontType, font, fontStyle, fontSize, transform, aa, fm)

      // Also capture the antialiasing/fractional metrics combinations where editor and UI settings differ
      when (fontType) {
        // Editor fonts add combinations with UI hints. If both hints differ, three entries result:
        // (editorAa, editorFm), (uiAa, uiFm) and (uiAa, editorFm). If only antialiasing differs,
        // one extra entry (uiAa, uiFm) is added, and if neither differs there is no extra entry.
        FontType.Editor -> {
          if (editorFmHint != uiFmHint) {
            metrics += this.captureMetrics(fontType, font, fontStyle, fontSize, transform, uiAaHint, uiFmHint)
            if (editorAaHint != uiAaHint) {
              metrics += this.captureMetrics(fontType, font, fontStyle, fontSize, transform, uiAaHint, editorFmHint)
            }
          }
          else if (editorAaHint != uiAaHint) {
            metrics += this.captureMetrics(fontType, font, fontStyle, fontSize, transform, uiAaHint, uiFmHint)
          }
        }
        // Monospaced fonts only get the primary UI-hint combination.
        FontType.Monospaced -> { }
        // UI fonts add (uiAa, editorFm) only when the fractional-metrics hints differ; a
        // difference in antialiasing alone adds nothing here.
        FontType.UI -> {
          if (editorFmHint != uiFmHint) {
            metrics += this.captureMetrics(fontType, font, fontStyle, fontSize, transform, uiAaHint, editorFmHint)
          }
        }
      }

      // flatMap joins the per-scale lists. With two scales and up to three combinations each, one
      // font variant gives up to six entries.
      metrics
    }

    // The UI font comes from UIManager under a key produced by decryptString.
    val uiFont = UIManager.getFont(decryptString(-531750990 - -(-5234).toChar().code, -531619920 + -(-18282).toChar().code, stringKey))
    val editorFontMetricsFromUIFontFallback = run {
      // UI variants are measured only when the UI font's name equals a name from decryptString.
      // Otherwise an info line is logged and this group is empty.
      if (uiFont.name == decryptString(-531750990 - -(-5233).toChar().code, -531619920 + -(-9913).toChar().code, stringKey)) {
        // Each of the six variants is derived from the UI font and measured per scale. With two
        // scales and equal hints, that gives twelve entries.
        typicallyUsedFontVariants(uiFont.size2D).flatMap { (size, style) ->
          val font = uiFont.deriveFont(style, size)
          captureMetrics(FontType.UI, font, style, size)
        }.also {
          // Logs the font name and the distinct sizes measured, for example [14.0, 13.0, 12.0,
          // 11.0, 9.0], since bold and plain share 13.
          logger.info(decryptString(-531750990 - -(-5232).toChar().code, 531619920 + (-5819).toChar().code, stringKey) + uiFont.name +
                      decryptString(-531750990 - -(-5231).toChar().code, -531619920 + -(-19037).toChar().code, stringKey) +
                      it.map { metrics -> metrics.key.fontSize }.distinct())
        }
      }
      else {
        logger.info(decryptString(-531750990 - -(-5230).toChar().code, 531619920 + (-6075).toChar().code, stringKey))
        emptyList()
      }
    }

    val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
    val editorFontFamily = fontPreferences.fontFamily
    // Editor metrics are measured only when the global scheme's font family equals a name from
    // decryptString.
    val editorFontMetrics = if (editorFontFamily == decryptString(-531750990 - -(-5227).toChar().code, 531619920 + (-23022).toChar().code, stringKey)) {
      val editorFamilyBaseSize = fontPreferences.getSize2D(editorFontFamily)
      val uiFontBaseSize = uiFont.size2D

      // A set removes equal sizes. An editor size of 13 with a UI size of 13 gives {13, 14}, so
      // two sizes are measured across four styles.
      val fontSizesToMeasure = setOf(
        editorFamilyBaseSize,
        uiFontBaseSize,
        aiPanelDefaultFontSize(uiFontBaseSize),
      )

      val regular = fontPreferences.regularSubFamily
      val bold = fontPreferences.boldSubFamily
      // Styles 0 to 3 are Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC, so each size gets every style
      // from the scheme's regular and bold sub-families.
      fontSizesToMeasure.flatMap { size ->
        (0..3).flatMap { style ->
          val font = FontFamilyService.getFont(editorFontFamily, regular, bold, style, size)
          captureMetrics(FontType.Editor, font, style, size)
        }
      }.also {
        logger.info(decryptString(-531750990 - -(-5209).toChar().code, 531750990 - (-5174).toChar().code, stringKey) + editorFontFamily +
                    decryptString(-531750990 - -(-5208).toChar().code, -531619920 + -(-9173).toChar().code, stringKey) + fontSizesToMeasure)
      }
    }
    else {
      logger.info(decryptString(-531750990 - -(-5207).toChar().code, 531619920 + (-17847).toChar().code, stringKey))
      emptyList()
    }

    // The monospaced font is measured only in PLAIN at its own size, and only when its name
    // matches a name from decryptString.
    val monospacedUiFont = UIManager.getFont(decryptString(-531750990 - -(-5206).toChar().code, -531619920 + -(-24006).toChar().code, stringKey))
    val uiFontSize = monospacedUiFont.size2D
    val uiFontMetrics = if (monospacedUiFont.name == decryptString(-531750990 - -(-5205).toChar().code, 531619920 + (-4430).toChar().code, stringKey)) {
      val metrics = captureMetrics(FontType.Monospaced, monospacedUiFont, Font.PLAIN, uiFontSize)
      logger.info(decryptString(-531750990 - -(-5204).toChar().code, 531619920 + (-18444).toChar().code, stringKey) + uiFontSize)
      metrics
    }
    else {
      logger.info(decryptString(-531750990 - -(-5203).toChar().code, 531750990 - (-1941).toChar().code, stringKey))
      emptyList()
    }

    // The arguments are UI antialiasing, UI fractional metrics, editor antialiasing and editor
    // fractional metrics. The metrics list joins the UI-font, editor and monospaced groups in that
    // order, and each group has its own FontType, so their keys never collide.
    return RemoteTextRenderingProperties(
      textAntiAliasingHintToLx(uiAaHint),
      fractionalMetricsEnabled(uiFmHint),
      textAntiAliasingHintToLx(editorAaHint),
      fractionalMetricsEnabled(editorFmHint),
      editorFontMetricsFromUIFontFallback + editorFontMetrics + uiFontMetrics,
    )
  }

  /**
   * Every key already delivered to the session, either in the full property set or through
   * additionalFontMetrics; sendMetricsIfNotYet uses it to skip repeats.
   */
  private val sentMetricsKeys = mutableSetOf<FontMetricsKey>()
  /**
   * Keys waiting for the queued batch task. A non-empty set means a task is already pending.
   */
  private val scheduledMetricsKeys = mutableSetOf<FontMetricsKey>()

  private fun updateFontMetrics(session: RemoteControlSession) {
    val stringKey = 119671926316389L.toInt()
    // Does nothing unless a registry flag named through decryptString is on; it defaults to false.
    // While it is off, the session is not updated and sentMetricsKeys keeps its old contents.
    if (Registry.`is`(decryptString(-1252504920 + -(-15904).toChar().code, -1252504920 + -(-29118).toChar().code, stringKey), false)) {
      val textRenderingProperties = getTextRenderingProperties()
      session.textRenderingProperties.set(textRenderingProperties)
      // Clearing before refilling drops keys that were sent earlier only as additional metrics, so
      // a later mis-sized report for such a key measures it again.
      sentMetricsKeys.clear()
      for (metrics in textRenderingProperties.fontMetrics) {
        sentMetricsKeys.add(metrics.key)
      }
    }
  }

  override fun onMisSizedTextRendering(session: RemoteControlSession, g: Graphics2D) {
    val stringKey = 88812690248401L.toInt()
    // Reports are ignored unless a registry flag named through decryptString is on; it defaults to
    // false.
    if (!Registry.`is`(decryptString(-1356574500 - -(-2451).toChar().code, -1356574500 - -(-10206).toChar().code, stringKey), false)) {
      return
    }

    val rawFont = g.font
    // Maps the font family to a FontType by comparing it with three names from decryptString. Any
    // other family returns without scheduling anything.
    val font = when (rawFont.family) {
      decryptString(-1356574500 - -(-2406).toChar().code, 1356574500 - (-16197).toChar().code, stringKey) -> FontType.UI
      decryptString(-1356574500 - -(-2408).toChar().code, -1356574500 - -(-11519).toChar().code, stringKey) -> FontType.Editor
      decryptString(-1356574500 - -(-2405).toChar().code, 1356574500 - (-1714).toChar().code, stringKey) -> FontType.Monospaced
      else -> return
    }

    val fontStyle = rawFont.style
    val fontSize = rawFont.size2D
    // The scale and both hints come from the Graphics2D being drawn, so the key matches exactly
    // what was rendered.
    val scale = g.deviceConfiguration.defaultTransform.scaleX.toFloat()
    val antiAliasing = textAntiAliasingHintToLx(g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING))
    val fractionalMetrics: Boolean = fractionalMetricsEnabled(g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS))

    // Positional order is fontType, style, size, scale, antialiasing, fractional metrics, the same
    // fields captureMetrics fills by name.
    val key = FontMetricsKey(font, fontStyle, fontSize, scale, antiAliasing, fractionalMetrics)
    // Emptiness is read before the add, so only the first new key of a batch queues the task;
    // later keys just join the set.
    val empty = scheduledMetricsKeys.isEmpty()
    // A key already waiting in the current batch is dropped.
    if (!scheduledMetricsKeys.add(key)) {
      return
    }
    if (empty) {
      // The task sends the whole collected set and then clears it, so the next report starts a new
      // batch.
      SwingUtilities.invokeLater {
        sendMetricsIfNotYet(session, scheduledMetricsKeys)
        scheduledMetricsKeys.clear()
      }
    }
  }

  /**
   * For each key, add on sentMetricsKeys both tests and marks it, so a key is measured at most
   * once until the next full update clears the set. New keys get an AWT font rebuilt from their
   * fields and hints converted back to AWT form.
   */
  private fun sendMetricsIfNotYet(session: RemoteControlSession, keys: Collection<FontMetricsKey>) {
    val stringKey = 53282372337326L.toInt()
    val metricsToSend = mutableListOf<FontMetrics>()

    for (key in keys) {
      if (sentMetricsKeys.add(key)) {
        val awtFont = when (key.fontType) {
          // The UI font from UIManager is derived to the key's style and size.
          FontType.UI -> UIManager.getFont(decryptString(991937760 + 9772, -991937760 - -7198, stringKey)).deriveFont(key.style, key.fontSize)
          FontType.Editor -> {
            val fontPreferences = EditorColorsManager.getInstance().globalScheme.fontPreferences
            // The editor font is rebuilt through FontFamilyService from a family name given by
            // decryptString and the current scheme's sub-families.
            FontFamilyService.getFont(decryptString(991937760 + 9771, 991937760 - 13630, stringKey), fontPreferences.regularSubFamily, fontPreferences.boldSubFamily, key.style, key.fontSize)
          }
          FontType.Monospaced -> UIManager.getFont(decryptString(991937760 + 9775, 991937760 - 2110, stringKey)).deriveFont(key.style, key.fontSize)
        }

        // Rebuilds a uniform scale transform from the stored float scale, which captureMetrics
        // writes back as monitorScale.
        val transform = key.monitorScale.toDouble().let { scale -> AffineTransform.getScaleInstance(scale, scale) }
        val antiAliasing = key.antiAliasing

        val fontMetrics = captureMetrics(
          font = key.fontType,
          fontStyle = key.style,
          fontSize = key.fontSize,
          awtFont = awtFont,
          transform = transform,
          antialiasingHint = toAwtHint(antiAliasing),
          fractionalMetricsHint = fractionalMetricsAwtHint(key.fractionalMetrics),
        )
        logger.info(decryptString(991937760 + 9774, 991937760 - 8462, stringKey) + key)
        metricsToSend.add(fontMetrics)
      }
      else {
        // The level check avoids building the message when debug logging is off.
        if (logger.isDebugEnabled)
          logger.debug(decryptString(991937760 + 9761, -991937760 - -13572, stringKey) + key + decryptString(991937760 + 9760, -991937760 - 3641, stringKey), null)
      }
    }

    // Fires only when something new was measured, as one event carrying the whole batch.
    if (metricsToSend.isNotEmpty()) {
      val state = session.additionalFontMetrics

      state.fire(metricsToSend)
    }
  }

  // Lookup of the class's encoded string constants
  private companion object {
    /**
     * 45 slots each; decryptedStrings caches results by slot.
     */
    private val encryptedStrings = arrayOfNulls<String>(45)
    private val decryptedStrings = arrayOfNulls<String>(45)

    /**
     * Fills encryptedStrings from two segments of data. Each entry's length is taken from the
     * character just before it, except the first entry, which uses 'F'.code (70) in the first
     * segment and 2 in the second. Each character is XORed with xorKey XOR a mask that cycles
     * every seven positions.
     */
    init {
      var count = 0
      var data = ""
      var dataLength = data.length
      var entryLength = 'F'.code
      var offset = -1
      var xorKey = 5
      var lastSegment = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + entryLength).toCharArray()
        for (j in chars.indices) {
          val mask = when (j % 7) {
            0 -> 36
            1 -> 48
            2 -> 114
            3 -> 75
            4 -> 53
            5 -> 6
            else -> 82
          }
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
        }
        encryptedStrings[count++] = String(chars).intern()
        offset += entryLength
        // If characters remain, the next one gives the following entry's length and reading
        // continues in the same segment.
        if (offset < dataLength) {
          entryLength = data[offset].code
          continue
        }
        if (lastSegment) {
          break
        }
        // After the first segment, it switches to the second one with a new xorKey; lastSegment
        // stops the loop after that segment.
        data = ""
        dataLength = data.length
        entryLength = 2
        offset = -1
        xorKey = 95
        lastSegment = true
      }
    }

    fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index XOR key XOR a constant. It must fall within 0 to 44,
      // or the array access throws.
      val slot = (index xor key xor 0xffffd587.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The shift is looked up from the low byte of the entry's first character through a fixed
        // table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 39; 1 -> 57; 2 -> 247; 3 -> 141; 4 -> 88; 5 -> 46; 6 -> 236; 7 -> 37
          8 -> 147; 9 -> 137; 10 -> 176; 11 -> 145; 12 -> 209; 13 -> 133; 14 -> 35; 15 -> 73
          16 -> 107; 17 -> 239; 18 -> 227; 19 -> 131; 20 -> 113; 21 -> 78; 22 -> 27; 23 -> 251
          24 -> 220; 25 -> 99; 26 -> 148; 27 -> 84; 28 -> 189; 29 -> 75; 30 -> 125; 31 -> 235
          32 -> 202; 33 -> 231; 34 -> 152; 35 -> 114; 36 -> 63; 37 -> 195; 38 -> 151; 39 -> 206
          40 -> 124; 41 -> 123; 42 -> 128; 43 -> 36; 44 -> 183; 45 -> 198; 46 -> 38; 47 -> 44
          48 -> 138; 49 -> 242; 50 -> 119; 51 -> 199; 52 -> 218; 53 -> 70; 54 -> 20; 55 -> 76
          56 -> 97; 57 -> 87; 58 -> 161; 59 -> 52; 60 -> 157; 61 -> 17; 62 -> 32; 63 -> 96
          64 -> 43; 65 -> 90; 66 -> 165; 67 -> 30; 68 -> 221; 69 -> 22; 70 -> 111; 71 -> 224
          72 -> 122; 73 -> 210; 74 -> 2; 75 -> 132; 76 -> 160; 77 -> 185; 78 -> 168; 79 -> 85
          80 -> 54; 81 -> 139; 82 -> 188; 83 -> 149; 84 -> 89; 85 -> 61; 86 -> 10; 87 -> 16
          88 -> 53; 89 -> 175; 90 -> 92; 91 -> 211; 92 -> 21; 93 -> 127; 94 -> 190; 95 -> 214
          96 -> 229; 97 -> 158; 98 -> 201; 99 -> 56; 100 -> 226; 101 -> 74; 102 -> 50; 103 -> 18
          104 -> 192; 105 -> 45; 106 -> 186; 107 -> 29; 108 -> 110; 109 -> 234; 110 -> 249; 111 -> 80
          112 -> 24; 113 -> 26; 114 -> 79; 115 -> 6; 116 -> 60; 117 -> 252; 118 -> 5; 119 -> 19
          120 -> 118; 121 -> 194; 122 -> 94; 123 -> 100; 124 -> 33; 125 -> 215; 126 -> 129; 127 -> 11
          128 -> 86; 129 -> 248; 130 -> 126; 131 -> 64; 132 -> 153; 133 -> 130; 134 -> 51; 135 -> 13
          136 -> 243; 137 -> 108; 138 -> 255; 139 -> 155; 140 -> 166; 141 -> 225; 142 -> 156; 143 -> 170
          144 -> 116; 145 -> 171; 146 -> 178; 147 -> 233; 148 -> 163; 149 -> 197; 150 -> 65; 151 -> 8
          152 -> 246; 153 -> 245; 154 -> 203; 155 -> 72; 156 -> 232; 157 -> 222; 158 -> 219; 159 -> 81
          160 -> 208; 161 -> 142; 162 -> 204; 163 -> 77; 164 -> 101; 165 -> 241; 166 -> 143; 167 -> 55
          168 -> 115; 169 -> 213; 170 -> 66; 171 -> 7; 172 -> 59; 173 -> 228; 174 -> 135; 175 -> 109
          176 -> 162; 177 -> 48; 178 -> 244; 179 -> 68; 180 -> 31; 181 -> 62; 182 -> 174; 183 -> 42
          184 -> 205; 185 -> 82; 186 -> 191; 187 -> 3; 188 -> 23; 189 -> 106; 190 -> 104; 191 -> 212
          192 -> 12; 193 -> 98; 194 -> 95; 195 -> 0; 196 -> 117; 197 -> 253; 198 -> 230; 199 -> 200
          200 -> 217; 201 -> 187; 202 -> 223; 203 -> 112; 204 -> 134; 205 -> 177; 206 -> 34; 207 -> 159
          208 -> 254; 209 -> 238; 210 -> 167; 211 -> 67; 212 -> 47; 213 -> 181; 214 -> 91; 215 -> 102
          216 -> 140; 217 -> 172; 218 -> 15; 219 -> 120; 220 -> 237; 221 -> 250; 222 -> 179; 223 -> 40
          224 -> 164; 225 -> 169; 226 -> 207; 227 -> 9; 228 -> 146; 229 -> 121; 230 -> 28; 231 -> 136
          232 -> 144; 233 -> 105; 234 -> 58; 235 -> 69; 236 -> 154; 237 -> 180; 238 -> 240; 239 -> 83
          240 -> 25; 241 -> 216; 242 -> 193; 243 -> 49; 244 -> 1; 245 -> 196; 246 -> 184; 247 -> 150
          248 -> 93; 249 -> 103; 250 -> 182; 251 -> 4; 252 -> 14; 253 -> 71; 254 -> 41
          else -> 173
        }
        // Two 8-bit starting keys come from the low and second bytes of seed XOR key, each minus
        // the shift and wrapped into 0 to 255. For example, a low byte of 10 with a shift of 39
        // gives -29 + 256 = 227.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character is XORed, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character, so each output
        // depends on the characters before it at the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The result is cached by slot alone, so later calls that reach the same slot return this
        // string whatever seed they pass.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
