/*
 * Keeps a Swing panel and its remote panel model in step in both directions. Values advised from
 * the model (size limits, preferred size, cursor, local components, graphics configuration) are
 * applied to the panel. Panel events (resizes, showing changes, graphics configuration and display
 * changes) are written back into the model. Size reports reach the model through
 * updateSizeForModel, which sends the first size at once and later merges bursts through a queue
 * whose span follows a registry value. Every value received or sent is also reported to
 * signalListeners, and log texts and keys come from a string table in the companion object that is
 * decoded once and cached.
 */
package com.jetbrains.thinclient.lux.adapter

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.diagnostic.traceThrowable
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.platform.split.connection.c.G.c.G
import com.intellij.platform.split.connection.c.c.q
import com.intellij.ui.ScreenUtil
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.impl.startAndAdviseSuccess
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxWindow
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.local.LuxFrontendLocalComponentBinder
import com.jetbrains.thinclient.lux.rendering.LuxRenderer
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import com.jetbrains.thinclient.unattendedHost.toModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.event.HierarchyEvent
import javax.swing.SwingUtilities

/**
 * Every subscription made in the constructor is tied to lifetime, so ending it detaches the model
 * advices, the registry listener, the bound local components and any pending EDT work.
 */
class LuxFrontendPanelAdapter(
  private val lifetime: Lifetime,
  private val panel: LuxFrontendPanel,
  private val model: LxPanel,
) {
  private val logger: Logger = Logger.getInstance(LuxFrontendPanelAdapter::class.java)
  /**
   * A separate logger category, named by a decoded prefix plus the class name, used only for
   * traceThrowable in setVisible, updatePositionForModel, doUpdateSizeForModel and
   * forceHostToRepaint, so call stacks of outgoing changes can be enabled on their own.
   */
  private val paranoidLogger = Logger.getInstance("${decodeString(-630970980 - 16295, 630970980 + 17571, 80475433216698L.toInt())}${LuxFrontendPanelAdapter::class.java.name}")
  /**
   * Its integer value is the merging span for size reports; zero makes updateSizeForModel send
   * every size at once instead of queuing it.
   */
  private val resizingTimespan: RegistryValue =  Registry.get(decodeString(-630970980 - 16293, -630970980 - 19429, 80475433216698L.toInt()))
  /**
   * The span is read once here and then kept current by the registry listener added in init.
   */
  private val resizingQueue: MergingUpdateQueue =
    MergingUpdateQueue(decodeString(-630970980 - 16294, 630970980 + 10274, 80475433216698L.toInt()), resizingTimespan.asInteger(), true, MergingUpdateQueue.ANY_COMPONENT)
  /**
   * Built from the model's graphics; paintComponent draws through it and updateRenderer refreshes
   * it.
   */
  private val renderer: LuxRenderer = LuxRenderer(lifetime, panel, model.graphics)
  /**
   * Looked up on every access rather than stored.
   */
  private val clientService: LuxClientService
    get() = LuxClientService.getInstance()

  /**
   * Called synchronously, in list order, for each value received from the model or sent to it; the
   * list can be changed from outside at any time.
   */
  val signalListeners: MutableList<LuxFrontendPanel.LuxComponentSignalListener> = mutableListOf()
  /**
   * Stays null until enableStatisticsGathering succeeds.
   */
  var statisticsData: G? = null
    private set

  init {
    // Each size limit from the model is converted to AWT, set on the panel and followed by
    // revalidate so the parent layout applies the new limit.
    model.minimumSize.advise(lifetime) {
      logger.trace { "${decodeString(178648410 - (-2363).toChar().code, 178517340 + (-27265).toChar().code, 109804955316673L.toInt())}$it${decodeString(178648410 - (-2368).toChar().code, 178517340 + (-9718).toChar().code, 109804955316673L.toInt())}${model.location}" }
      notifyListenersReceived(decodeString(178648410 - (-2384).toChar().code, 178517340 + (-18044).toChar().code, 109804955316673L.toInt()), it)

      panel.minimumSize = fromLx(it)
      panel.revalidate()
    }
    model.maximumSize.advise(lifetime) {
      logger.trace { "${decodeString(1947831270 - (-2051).toChar().code, -1947831270 - -(-2676).toChar().code, 1883542871168L.toInt())}$it${decodeString(1947831270 - (-2037).toChar().code, 1947831270 - (-5697).toChar().code, 1883542871168L.toInt())}${model.location}" }
      notifyListenersReceived(decodeString(1947831270 - (-2050).toChar().code, 1947831270 - (-4191).toChar().code, 1883542871168L.toInt()), it)

      panel.maximumSize = fromLx(it)
      panel.revalidate()
    }
    // Besides relayout, a preferred size change repaints the panel and, for top-level window
    // models, resizes the hosting window.
    model.preferredSize.advise(lifetime) { it1 ->
      logger.trace { "${decodeString(128186460 + 21319, -128186460 - 18670, 47515094975692L.toInt())}$it1${decodeString(128186460 + 21307, 128186460 + (-32241).toChar().code, 47515094975692L.toInt())}${model.location}" }
      notifyListenersReceived(decodeString(128186460 + 21318, 128186460 + 26507, 47515094975692L.toInt()), it1)

      panel.preferredSize = fromLx(it1)
      panel.revalidate()
      panel.repaint()

      // Fit the owning window to the new preferred size and keep it on screen
      if (model is LxWindow) {
        // windowForComponent returns null while the panel is not inside a window, and the safe
        // calls then skip packing.
        val window = SwingUtilities.windowForComponent(panel)
        window?.pack()
        // The bounds getter returns a separate rectangle, so the result of fitToScreen is assigned
        // back to apply it.
        window?.bounds?.let {
          ScreenUtil.fitToScreen(it)
          window.bounds = it
        }
      }
    }
    model.cursor.advise(lifetime) {
      notifyListenersReceived(decodeString(-1597481160 + -(-8528).toChar().code, 1597481160 + (-8400).toChar().code, 39042850246629L.toInt()), it)
      UIUtil.setCursor(panel, fromLx(it))
    }
    // Both listeners are registered with the panel itself; the parent listener also receives the
    // adapter's lifetime.
    panel.addComponentListener(LuxPanelResizeListener(panel))
    panel.addHierarchyListener(LuxPanelParentListener(lifetime, panel))

    // Changes to the registry value retune the existing queue at runtime; the nested disposable
    // removes the listener when lifetime ends.
    resizingTimespan.addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        resizingQueue.mergingTimeSpan = value.asInteger()
      }
    }, lifetime.createNestedDisposable())

    // Each local component entry is bound under its own entry lifetime, so removing the entry ends
    // that lifetime and undoes the binding. The key is not used.
    model.localComponents.view(lifetime) { lifetime, key, localComponentModel ->
      bindLocalComponent(lifetime, localComponentModel)
    }

    // Hierarchy events without the SHOWING_CHANGED bit, such as a plain reparent, are ignored, and
    // so is a change to hidden; only becoming shown refreshes the renderer.
    panel.addHierarchyListener { e ->
      if (e.changeFlags.and(HierarchyEvent.SHOWING_CHANGED.toLong()).toInt() == 0) return@addHierarchyListener
      if (!panel.isShowing) return@addHierarchyListener
      updateRenderer()
    }

    // Only GraphicsConfiguration values are forwarded; a null or other new value leaves the model
    // unchanged.
    panel.addPropertyChangeListener(decodeString(-630970980 - 16291, 630970980 + 14898, 80475433216698L.toInt())) {
      val fe = it.newValue
      if (fe is GraphicsConfiguration) {
        val value = fe.toModel()
        logger.trace { "${decodeString(2143125570 - 20362, 2143125570 - 29447, 100985422938073L.toInt())}${model}${decodeString(2143125570 - 20361, -2143125570 - -28367, 100985422938073L.toInt())}${value}" }
        model.graphicsConfiguration.set(value)
      }
    }

    // Display changes are handled on the EDT. While the panel has no graphics configuration, for
    // example before it is added to a visible hierarchy, nothing is sent.
    lifetime.addDisplayChangeListener {
      UIUtil.invokeLaterIfNeeded {
        val fe = panel.graphicsConfiguration ?: return@invokeLaterIfNeeded
        val value = fe.toModel()
        logger.trace { "${decodeString(-357821100 + -(-29752).toChar().code, -357821100 - 18737, 79616166610667L.toInt())}${model}${decodeString(-357821100 + -(-29753).toChar().code, 357821100 + 25753, 79616166610667L.toInt())}${value}" }
        model.graphicsConfiguration.set(value)
      }
    }
    // Any new graphics configuration refreshes the renderer, whether it came from the two
    // listeners above or from the other side.
    model.graphicsConfiguration.advise(lifetime) {
      updateRenderer()
    }
  }

  private fun notifyListenersReceived(name: String, value: Any?) {
    signalListeners.forEach { it.signalReceived(name, value) }
  }

  private fun notifyListenersSent(name: String, value: Any?) {
    signalListeners.forEach { it.signalSent(name, value) }
  }

  /**
   * The listener stays registered only while the given lifetime is alive.
   */
  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) {
    renderer.listeners.addUnique(lifetime, listener)
  }

  /**
   * The first registered binder that accepts the model creates the Swing component. If no binder
   * accepts it, the entry is only logged and reported and nothing is added.
   */
  private fun bindLocalComponent(lifetime: Lifetime, lcModel: LxLocalComponent) {
    logger.trace { "${decodeString(-1728551160 - 12133, 1728551160 + 1063, 21261816690915L.toInt())}${lcModel::class.simpleName}${decodeString(-1728551160 - 12132, 1728551160 - 5183, 21261816690915L.toInt())}${model.location}" }
    notifyListenersReceived(decodeString(-1728551160 - 12131, 1728551160 + 10419, 21261816690915L.toInt()), lcModel)
    val binder = LuxFrontendLocalComponentBinder.EP_NAME.extensionList.firstOrNull { it.accept(lcModel) } ?: return
    val localComponent = binder.bind(lifetime, lcModel, panel)

    lcModel.bounds.advise(lifetime) { bounds ->
      logger.trace { "${decodeString(991282410 - 23489, -991282410 - -23426, 38649419441741L.toInt())}$bounds${decodeString(991282410 - 23508, 991282410 - 27648, 38649419441741L.toInt())}${lcModel.location}" }
      // The signal name includes the component's location so listeners can tell the local
      // components apart.
      notifyListenersReceived("${decodeString(991282410 - 23476, -991282410 - -30591, 38649419441741L.toInt())}${lcModel.location}${decodeString(991282410 - 23475, 991282410 - 20082, 38649419441741L.toInt())}", bounds)
      val awtRectangle = fromLx(bounds)
      localComponent.bounds = awtRectangle
      localComponent.revalidate()
    }

    lcModel.visible.advise(lifetime) { visible ->
      logger.trace { "${decodeString(-1285927770 - -19020, 1285927770 - 17491, 72289880463755L.toInt())}$visible${decodeString(-1285927770 - -18986, -1285927770 - -23174, 72289880463755L.toInt())}${lcModel.location}" }
      notifyListenersReceived("${decodeString(-1285927770 - -19021, 1285927770 - (-27732).toChar().code, 72289880463755L.toInt())}${lcModel.location}${decodeString(-1285927770 - -19022, 1285927770 - 21280, 72289880463755L.toInt())}", visible)
      localComponent.isVisible = visible
    }
    // Adds the component now and removes it when the entry lifetime ends; if that lifetime is
    // already over, nothing is added.
    lifetime.bracketIfAlive(
      { panel.add(localComponent) },
      { panel.remove(localComponent) }
    )
  }

  /**
   * Showing refreshes the renderer before the model flag is set, while hiding only clears the
   * flag.
   */
  fun setVisible(isVisible: Boolean) {
    logger.trace { "${decodeString(-935577660 - -30146, 935577660 - 21882, 47924180640451L.toInt())}${model.visible.valueOrNull}${decodeString(-935577660 - -30147, -935577660 - -31717, 47924180640451L.toInt())}$isVisible${decodeString(-935577660 - -30164, -935577660 - -25760, 47924180640451L.toInt())}${model.location}" }
    paranoidLogger.traceThrowable { Throwable() }

    notifyListenersSent(decodeString(-935577660 - -30165, -935577660 - -(-22636).toChar().code, 47924180640451L.toInt()), isVisible)
    if (isVisible) {
      updateRenderer()
    }

    model.visible.set(isVisible)
  }

  /**
   * Each instance gets a fresh identity object. canEat lets a newer ResizeUpdate absorb any
   * pending one, so a burst of resizes within one span yields a single run, and that run reads the
   * size current at the time it runs.
   */
  private inner class ResizeUpdate : Update(Any()) {
    override fun run() {
      // Runs on the EDT in any modality, so size reports still go out while a modal dialog is
      // open.
      launchOnEDT {
        doUpdateSizeForModel()
      }
    }

    override fun canEat(update: Update): Boolean = update is ResizeUpdate
  }


  /**
   * False while the model has no visibility value yet.
   */
  val isVisible: Boolean
    get() = model.visible.valueOrDefault(false)

  /**
   * Fails with IllegalArgumentException unless wire statistics exist and are in per-entity mode. A
   * missing wireStats also fails the require check, so the !! below is reached only when wireStats
   * is present.
   */
  fun enableStatisticsGathering() {
    require(clientService.wireStats?.G() == q.PerEntity) { decodeString(392685720 - (-31063).toChar().code, -392685720 - -(-13222).toChar().code, 57681018138294L.toInt()) }
    statisticsData = clientService.wireStats!!.G(model.rdid)
  }

  fun updatePositionForModel() {
    // locationOnScreen throws IllegalComponentStateException unless the panel is showing, so
    // callers must invoke this only on a shown panel.
    val pos = panel.locationOnScreen
    notifyListenersSent(decodeString(-762827400 - -27757, -762827400 - -(-11711).toChar().code, 35773545404093L.toInt()), pos.toLx())

    logger.trace { "${decodeString(-762827400 - -27754, 762827400 - 32594, 35773545404093L.toInt())}${model.position.valueOrNull}${decodeString(-762827400 - -27755, -762827400 - -27570, 35773545404093L.toInt())}${pos.toLx()}${decodeString(-762827400 - -27758, -762827400 - -31394, 35773545404093L.toInt())}${model.location}" }
    paranoidLogger.traceThrowable { Throwable() }

    model.position.set(pos.toLx())
  }

  /**
   * For example, a panel of 800x600 with a model already at 800x600 returns at once. If layout is
   * computed on the frontend and the panel is hidden, it is made visible first, which also
   * refreshes the renderer.
   */
  fun updateSizeForModel() {
    val realSize = panel.size
    if (realSize.toLx() == model.size.valueOrNull) return

    val isSizeSubmitted = model.size.valueOrNull != null
    val isSizeCalculatedByFrontend = model.layoutSource == LuxLayoutSource.Frontend

    if (isSizeCalculatedByFrontend && !isVisible) {
      setVisible(true)
    }

    // The first size is never delayed; only later sizes are merged through the queue.
    if (!isSizeSubmitted) {
      // No size has been submitted yet: send it right away
      doUpdateSizeForModel()
    }
    // Merge frequent resizes into a single update
    else if (resizingTimespan.asInteger() != 0) {
      resizingQueue.queue(ResizeUpdate())
    }
    else {
      // Update size right away when merging is disabled
      doUpdateSizeForModel()
    }
  }

  /**
   * Reads the size again instead of using the one checked in updateSizeForModel, so a queued run
   * sends the latest size. It does not compare that size with the model again.
   */
  private fun doUpdateSizeForModel() {
    val realSize = panel.size
    // Ignore tiny sizes
    if (realSize.width <= 1 || realSize.height <= 1) return

    notifyListenersSent(decodeString(1882951620 - (-18218).toChar().code, -1882951620 - -(-4145).toChar().code, 70216537414066L.toInt()), realSize.toLx())
    logger.trace { "${decodeString(1882951620 - (-18205).toChar().code, -1882951620 - -(-12293).toChar().code, 70216537414066L.toInt())}${model.size.valueOrNull}${decodeString(1882951620 - (-18216).toChar().code, 1882951620 - (-18017).toChar().code, 70216537414066L.toInt())}${realSize.toLx()}${decodeString(1882951620 - (-18213).toChar().code, 1882951620 - (-22353).toChar().code, 70216537414066L.toInt())}${model.location}" }
    paranoidLogger.traceThrowable { Throwable() }
    model.size.set(realSize.toLx())
  }

  fun updateRenderer() {
    // Does nothing once lifetime has ended.
    lifetime.executeIfAlive { renderer.updateRenderer() }
  }

  fun paintComponent(g: Graphics) {
    // The cast throws ClassCastException if a non-2D Graphics is passed.
    renderer.draw(g as Graphics2D)
  }

  /**
   * The coroutine belongs to the lifetime's scope, so it is cancelled when lifetime ends.
   */
  protected fun launchOnEDT(runnable: () -> Unit) = lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) { runnable() }

  internal fun forceHostToRepaint(repaintFinishCb: (() -> Unit)? = null) {
    notifyListenersSent(decodeString(2018740140 + 10616, 2018740140 + 28536, 60385221443188L.toInt()), null)

    logger.trace { "${decodeString(2018740140 + 10615, 2018740140 + 1085, 60385221443188L.toInt())}${model.location}" }
    paranoidLogger.traceThrowable { Throwable() }

    // The callback runs only on a successful reply. The registry flag decides whether it is
    // deferred to the EDT with invokeLater or run directly in the success handler.
    model.requestRepaint.startAndAdviseSuccess(Unit) {
      logger.trace { "${decodeString(-655350 - 5693, 655350 + 30234, 70338680071859L.toInt())}${model.location}" }
      if (repaintFinishCb != null) {
        if (Registry.`is`(decodeString(-655350 - 5692, 655350 + 7240, 70338680071859L.toInt()))) {
          SwingUtilities.invokeLater {
            repaintFinishCb()
          }
        } else {
          repaintFinishCb()
        }
      }
    }
  }

  internal fun getBitmapSizeInBytes(): Long {
    return renderer.getBitmapSizeInBytes()
  }

  override fun toString(): String {
    // The class name plus a decoded separator and the panel's lux id.
    return "${this::class.simpleName}${decodeString(-1418963820 - 7905, 1418963820 - 158, 67522599844581L.toInt())}${panel.luxId}"
  }

  /**
   * These string tables are shared by all adapters and filled when the class loads.
   */
  companion object {
    /**
     * Cycled by character index modulo 7 while segments are unmasked.
     */
    private val segmentMasks = intArrayOf(81, 82, 20, 81, 96, 92, 12)

    // Start offset of the rolling keys, chosen by the first character of an encoded string
    private val seedOffsets = intArrayOf(
      58, 116, 111, 236, 104, 237, 200, 183, 248, 70, 54, 24, 66, 73, 252, 61,
      9, 87, 95, 99, 158, 170, 20, 174, 51, 151, 220, 7, 246, 55, 119, 217,
      206, 241, 161, 255, 34, 160, 43, 17, 179, 191, 157, 123, 230, 145, 133, 242,
      121, 156, 2, 144, 187, 212, 96, 33, 253, 226, 59, 77, 78, 122, 211, 163,
      30, 81, 210, 254, 125, 140, 69, 93, 100, 240, 27, 26, 190, 152, 71, 196,
      184, 37, 1, 109, 166, 127, 72, 148, 223, 0, 204, 229, 14, 18, 251, 89,
      98, 209, 135, 227, 106, 159, 49, 181, 115, 88, 176, 232, 203, 231, 31, 28,
      177, 41, 234, 74, 82, 149, 6, 189, 168, 173, 225, 85, 15, 10, 150, 128,
      215, 23, 218, 239, 164, 68, 79, 198, 64, 228, 11, 207, 8, 38, 112, 5,
      165, 94, 57, 25, 134, 22, 214, 233, 186, 142, 97, 92, 216, 169, 147, 13,
      21, 249, 130, 114, 105, 137, 60, 124, 103, 83, 84, 154, 178, 44, 171, 132,
      136, 120, 67, 40, 56, 153, 131, 244, 250, 193, 108, 90, 76, 46, 118, 155,
      4, 224, 201, 32, 63, 245, 12, 188, 48, 221, 139, 192, 194, 182, 138, 101,
      3, 39, 167, 175, 35, 238, 197, 29, 65, 208, 172, 75, 243, 53, 50, 19,
      36, 185, 80, 107, 16, 102, 117, 235, 113, 205, 52, 47, 199, 180, 62, 86,
      213, 222, 247, 110, 129, 219, 146, 195, 45, 143, 202, 91, 126, 42, 141, 162
    )

    /**
     * encodedStrings holds the masked entries; decodedStrings has the same 55 slots and caches
     * each result on first use.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(55)
      // The second call continues at the count returned by the first, so the two fill consecutive
      // slot ranges.
      val count = unpackSegments("", 8, 53, strings, 0)
      unpackSegments("", 29, 118, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(55)
    }

    // Splits a packed text into length-prefixed segments and unmasks each of them
    private fun unpackSegments(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      // Starting at -1 makes the first increment land on 0. For example, with firstLength 8 the
      // first segment covers chars 0 to 7, char 8 gives the next length, and the next segment
      // starts at 9.
      var pos = -1
      while (true) {
        pos++
        val chars = packed.substring(pos, pos + length).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the call's key combined with the mask for its position.
          chars[index] = (chars[index].code xor (key xor segmentMasks[index % 7])).toChar()
          index++
        } while (index < chars.size)
        target[count++] = String(chars).intern()
        pos += length
        // Stops once the position passes the end of the packed text; otherwise the character there
        // holds the next segment's length.
        if (pos >= packed.length) return count
        length = packed[pos].code
      }
    }

    // Decodes (and caches) the string whose slot is selected by index and key
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot comes from XORing index, key and a fixed constant, then keeping the low 16 bits.
      val slot = (index xor key xor 0xffffcf4b.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The first character's low byte selects one of the 256 entries, so any character yields a
        // valid offset.
        val offset = seedOffsets[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low and second bytes of seed XOR key become two 8-bit keys after subtracting the
        // offset, wrapped into 0..255. For example, a byte of 10 with offset 20 gives -10, then
        // 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        // Even and odd positions use separate keys. After each character its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character, so each character depends on
        // all earlier ones of the same parity; a key of 1 rotates to 32.
        for (pos in chars.indices) {
          if (pos % 2 == 0) {
            chars[pos] = (chars[pos].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
          } else {
            chars[pos] = (chars[pos].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
          }
        }
        // The result is cached, so later calls with the same slot skip decoding and return the
        // same interned instance.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
