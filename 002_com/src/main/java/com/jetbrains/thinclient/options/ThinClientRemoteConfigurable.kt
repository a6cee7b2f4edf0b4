/*
 * Shows a settings page whose UI comes over the rd protocol from a remote model, inside the local
 * settings dialog. createComponent returns a loading panel and registers a ConfigurableModel in
 * the session's configurablesModels map. When the panel is shown, requestContent publishes a
 * ConfigurableComponent, and the first content that arrives becomes either a view of a remote
 * control or a locally built list of child links. Top components follow the same pattern through
 * requestTopComponent, and the remote top-bar controller is linked once both the local controller
 * from getCenterComponent and the remote model exist. All subscriptions are bound to one nested
 * lifetime that disposeUIResources terminates, while the dispose…IfPossible methods drop built
 * components that are neither shown nor held in the shared direct-transfer cache.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdclient.protocol.IPermittedModalities
import java.awt.BorderLayout
import java.awt.Component
import java.awt.event.ActionListener
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ScrollPaneConstants
import javax.swing.event.AncestorEvent
import org.jetbrains.annotations.Contract

/**
 * The settings editor uses one instance as a page, a tree node, an optional top-bar provider and a
 * search target, all answered from configurableInfo.
 */
internal open class ThinClientRemoteConfigurable(private val settingsSession: RemoteSettingsSession,
                                                 private val session: ClientAppSession,
                                                 private val configurableInfo: ConfigurableInfo)
  : HierarchicalConfigurable,
    Weighted,
    Configurable.TopComponentProvider,
    Configurable.VariableProjectAppLevel,
    ConfigurableProjectProvider,
    ConfigurableMarkerProvider,
    Configurable.NoScroll,
    Configurable.NoMargin,
    Configurable.ClassCastChecker,
    SearchableConfigurable,
    RemoteConfigurableMarker
{
  // Nested under the settings manager's lifetime and terminated only by disposeUIResources. Every
  // advise below and the loading panel's disposable are bound to it, so once it ends no remote
  // callback reaches this instance.
  private val mySwingComponentLifetimeDefinition: LifetimeDefinition =
    ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()

  private val mySwingComponentLifetime: Lifetime
    get() = mySwingComponentLifetimeDefinition.lifetime

  // Set by createComponent. Until then requestContent and requestTopComponent throw
  // IllegalStateException, and isModified, apply and reset do nothing.
  private var myConfigurableModel: ConfigurableModel? = null
  private var myLoadingPanel: JBLoadingPanel? = null

  // The component currently placed inside the loading panel; null while loading or after the
  // content has been dropped.
  internal var myLoadingPanelContent: JComponent? = null
  // Kept up to date by the loading panel's ancestor listener; disposeContentComponentIfPossible
  // leaves the content in place while this is true.
  internal var isLoadingPanelVisible: Boolean = false

  internal var myTopComponent: JComponent? = null
  // Lazy, so the panel is built on first access only; it is null when configurableInfo says this
  // is not a top component provider, and getCenterComponent then throws.
  private val myTopComponentPanel = lazy {
    if (isAvailable())
      JPanel(BorderLayout())
    else
      null
  }
  // Written by the top panel's ancestor listener; disposeTopComponentIfPossible keeps the top
  // component while this is true.
  private var isTopComponentPanelVisible: Boolean = false

  // The local controller comes from getCenterComponent and the remote model from
  // requestTopComponent, in either order; tryToLinkRemoteTopComponentController waits for both,
  // and the flag makes it subscribe only once per top component.
  private var localTopComponentController: Configurable.TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  private var isRemoteTopComponentControllerLinked: Boolean = false

  // When set, these replace the ids from configurableInfo in getId and getParentId only; the model
  // is still registered under configurableInfo.id.
  private var overriddenId: String? = null
  private var overriddenParentId: String? = null

  // Shared per project through the settings manager. A component held here is never removed by the
  // dispose…IfPossible methods.
  internal val directTransferComponentsCache: ThinClientRemoteSettingsManager.FixedSizeFifoDeque<JComponent>

  // The cache is fetched before any component exists, because the termination handler and
  // requestContent both use it.
  init {
    directTransferComponentsCache = ThinClientRemoteSettingsManager.getInstance(session)
      .getDirectTransferComponentsCache(project)

    // On termination this page's components are taken out of the shared cache so it does not keep
    // them after the page is disposed, and the link flag is cleared.
    mySwingComponentLifetime.onTermination {
      val seed = 61600808318024L.toInt()
      LOG.trace(decryptString(-1907592780 - 29078, -1907592780 - 8157, seed) + id)

      myLoadingPanelContent?.let { directTransferComponentsCache.remove(it) }

      myTopComponent?.let { directTransferComponentsCache.remove(it) }

      isRemoteTopComponentControllerLinked = false
    }
  }

  @Suppress("unused")
  fun overrideId(newId: String) {
    overriddenId = newId
  }

  @Suppress("unused")
  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  override fun getId(): String {
      return overriddenId ?: configurableInfo.id
  }

    // Must run before requestContent, requestTopComponent or getCenterComponent's linking can do
    // anything, because it creates the model they use. The loading panel is returned at once and
    // filled later when remote content arrives.
    override fun createComponent(): JComponent? {
        val seed = 55662586297942L.toInt()
        IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()

        val loadingPanel = JBLoadingPanel(
            BorderLayout(),
            mySwingComponentLifetime.createNestedDisposable(),
        )
        loadingPanel.name = decryptString(-189920430 - -(-16712).toChar().code, 189920430 - (-31110).toChar().code, seed)

        myLoadingPanel = loadingPanel
        // The spinner runs until setLoadedContent, and runs again after removeLoadedContent.
        loadingPanel.startLoading()

        // Each time the panel enters a shown hierarchy it is marked visible, its old content
        // leaves the cache, and content is requested. requestContent returns early while the model
        // still holds a content component, so showing the page again does not ask for content
        // again.
        loadingPanel.addAncestorListener(object : AncestorListenerAdapter() {
            override fun ancestorAdded(event: AncestorEvent?) {
                isLoadingPanelVisible = true
                myLoadingPanelContent?.let { directTransferComponentsCache.remove(it) }
                requestContent()
            }

            override fun ancestorRemoved(event: AncestorEvent?) {
                isLoadingPanelVisible = false
            }
        })

        if (isAvailable()) {
            myTopComponentPanel.value
                ?.addAncestorListener(object : AncestorListenerAdapter() {
                    override fun ancestorAdded(event: AncestorEvent?) {
                        isTopComponentPanelVisible = true
                    }

                    override fun ancestorRemoved(event: AncestorEvent?) {
                        isTopComponentPanelVisible = false
                    }
                })
        }

        // Every change of the remote modified flag publishes ExternalUpdateRequest, so the
        // settings editor calls isModified again and refreshes its state.
        val configurableModel = ConfigurableModel(configurableInfo.id).apply {
            isModified.advise(mySwingComponentLifetime) {
                ApplicationManager.getApplication().messageBus
                    .syncPublisher(ExternalUpdateRequest.TOPIC)
                    .requestUpdate(this@ThinClientRemoteConfigurable)
            }
        }
        myConfigurableModel = configurableModel

        // The entry is bound to the component lifetime, so it leaves the session map when that
        // lifetime ends.
        settingsSession.configurablesModels.put(
            mySwingComponentLifetime,
            configurableInfo.id,
            configurableModel
        )

        return loadingPanel
    }

  // The guard makes repeated calls harmless. adviseOnce reacts to the first content only: an empty
  // content gets the local default page, a remote control gets its view, and any other type
  // throws. The component is then put first in the cache and placed into the loading panel. The
  // subscription is made before the model receives the new ConfigurableComponent.
  internal fun requestContent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.contentComponent.value != null) return

    ConfigurableComponent().apply {
      content.adviseOnce(mySwingComponentLifetime) { contentModel ->
        val seed = 17652267906234L.toInt()
        val component = when (contentModel) {
          is EmptyConfigurableComponentContent -> createDefaultContent()
          is BeControlConfigurableComponentContent -> {
            contentModel.beControl.getView(mySwingComponentLifetime)
          }

          else -> throw IllegalStateException(decryptString(-47709480 - -15897, 47709480 - 26112, seed) + contentModel.javaClass)
        }

        LOG.trace(decryptString(-47709480 - -15896, 47709480 - 17659, seed) + id)
        // The lambda hands the cache the currently loaded content, as a set, when it is called.
        directTransferComponentsCache.putAsFirst(component) {
          myLoadingPanelContent?.let { setOf(it) }.orEmpty()
        }

        setLoadedContent(myLoadingPanel ?: throw IllegalStateException(), component)
      }
    }.also {
      configurableModel.contentComponent.set(it)
    }
  }

  // Works like requestContent. The first top component is added to the lazy top panel, which must
  // exist, so this needs a top component provider. The first controller model is stored, and
  // linking is tried, which succeeds only if getCenterComponent already ran.
  internal fun requestTopComponent() {
    val configurableModel = myConfigurableModel ?: throw IllegalStateException()
    if (configurableModel.topComponentModel.value != null) return

    TopComponentModel().apply {
      topComponent.adviseOnce(mySwingComponentLifetime) {
        val seed = 132143152428287L.toInt()
        val component = it.getView(mySwingComponentLifetime)
        myTopComponent = component
        LOG.trace(decryptString(-106428840 - -(-17829).toChar().code, -106428840 - -(-20003).toChar().code, seed) + id)
        directTransferComponentsCache.putAsFirst(component) { setOf(myTopComponent!!) }

        (myTopComponentPanel.value
          ?: throw IllegalStateException(decryptString(-106428840 - -(-17832).toChar().code, 106428840 - (-28501).toChar().code, seed))
        ).let { panel ->
          panel.add(component, decryptString(-106428840 - -(-17833).toChar().code, 106428840 - (-9909).toChar().code, seed))
          panel.revalidate()
        }
      }
      topComponentControllerModel.adviseOnce(mySwingComponentLifetime) {
        remoteTopComponentControllerModel = it
        tryToLinkRemoteTopComponentController()
      }
    }.also {
      configurableModel.topComponentModel.set(it)
    }
  }

  // Loading is stopped before the component is added, so the spinner does not stay over it;
  // revalidate makes the new child lay out.
  private fun setLoadedContent(loadingPanel: JBLoadingPanel, component: JComponent) {
    val seed = 13312360799700L.toInt()
    loadingPanel.stopLoading()
    myLoadingPanelContent = component
    loadingPanel.add(component, decryptString(-2037876360 - -(-4077).toChar().code, -2037876360 - -(-24184).toChar().code, seed))
    component.revalidate()
  }

  // Undoes setLoadedContent by removing the child from the panel's contentPanel and restarting the
  // spinner, so the next time the page is shown it waits for fresh content.
  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    myLoadingPanelContent?.let { myLoadingPanel?.contentPanel?.remove(it) }
    myLoadingPanelContent = null
    loadingPanel.startLoading()
  }

  // With no children the result is a centered label at a JBUI-scaled preferred size of 800 by 600.
  // The return inside apply leaves the whole function, so that label panel is not wrapped in a
  // scroll pane. Otherwise a header shows the description, or the display name if the description
  // is null, above a vertical list of links. The list is wrapped in a borderless scroll pane that
  // never scrolls sideways.
  private fun createDefaultContent(): JComponent {
    val seed = 95390786896609L.toInt()
    return BorderLayoutPanel().apply {
      border = JBUI.Borders.empty(11, 16, 16, 16)
      val children = configurableInfo.children
      if (children.isNullOrEmpty()) {
        val message = IdeBundle.message(decryptString(-436725240 - 9033, 436725240 + 21304, seed))
        add(decryptString(-436725240 - 9047, 436725240 + 12363, seed), JLabel(message, JLabel.CENTER))
        preferredSize = JBUI.size(800, 600)
        return this
      }

      val defaultContent = this
      addToTop(JLabel(configurableInfo.description ?: configurableInfo.displayName))
      add(JPanel().apply {
        layout = BoxLayout(this, BoxLayout.Y_AXIS)
        add(Box.createVerticalStrut(10))

        // Each child becomes a link. A click looks up the child's id through the groups helper,
        // and if it resolves, selects it in the settings editor.
        for (childInfo in children) {
          val link = ActionLink(
              childInfo.displayName,
              ActionListener {
                val listenerSeed = 104157489598850L.toInt()
                val configurable = ThinClientRemoteSettingsConfigurationGroupsHelper
                  .getInstance(session)
                  .getConfigurableFromId(project, childInfo.id)
                // An id that does not resolve only logs a warning; the click does nothing else.
                if (configurable == null) {
                  LOG.warn(decryptString(237760980 - (-13295).toChar().code, 237760980 - (-29643).toChar().code, listenerSeed) +
                           childInfo.id +
                           decryptString(237760980 - (-13294).toChar().code, 237760980 - (-30319).toChar().code, listenerSeed))
                } else {
                  // Walks up from the default content; outside a SettingsEditor the parent is null
                  // and the click is ignored.
                  ComponentUtil.getParentOfType(SettingsEditor::class.java, defaultContent)?.select(configurable)
                }
              }
          ).apply {
            border = JBUI.Borders.empty(1, 17, 3, 1)
          }
          add(link)
        }
      }, decryptString(-436725240 - 9047, 436725240 + 12363, seed))
    }.let {
      ScrollPaneFactory.createScrollPane(it, true).apply {
        horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
      }
    }
  }

  // checkIsModified is fired first to ask the remote side to check again, then the value held now
  // is returned. A changed answer arrives later through the isModified advise in createComponent,
  // which makes the editor ask again. With no model the result is false.
  override fun isModified(): Boolean {
    myConfigurableModel?.checkIsModified?.fire()

    val modified = myConfigurableModel?.isModified
    return modified
      ?.value
      ?: false
  }

  // Only fires the remote apply signal; with no model nothing happens.
  override fun apply() {
    myConfigurableModel
      ?.apply
      ?.fire(Unit)
  }

  // Resets only after content has arrived, that is when the content component's content holds a
  // value; before that the call is ignored.
  override fun reset() {
    myConfigurableModel
      ?.takeIf { it.contentComponent.value?.content?.valueOrNull != null }
      ?.reset
      ?.fire(Unit)
  }

  // Terminating the lifetime runs the init handler, removes the model from the session map,
  // disposes the loading panel's nested disposable and ends every subscription made here.
  override fun disposeUIResources() {
    mySwingComponentLifetimeDefinition.terminate()
  }

  @Contract(pure = true)
  @NlsContexts.ConfigurableName
  override fun getDisplayName(): String {
    return configurableInfo.displayName
  }

  override fun getParentId(): String? {
    return overriddenParentId ?: configurableInfo.parentId
  }

  // A null child leaves this instance as the node; any other child is paired with it in a
  // ThinClientCompositeConfigurableWrapper.
  override fun addChild(configurable: Configurable?): HierarchicalConfigurable {
    return when (configurable) {
      null -> this
      else -> ThinClientCompositeConfigurableWrapper(this, configurable)
    }
  }

  // Decides both whether the editor asks for a top bar and whether myTopComponentPanel is created.
  override fun isAvailable(): Boolean {
    return configurableInfo.isTopComponentProvider
  }

  // Stores the editor's controller and tries to link it, then returns the lazy top panel. That
  // panel is filled later by requestTopComponent; it throws when this is not a top component
  // provider.
  override fun getCenterComponent(controller: Configurable.TopComponentController): Component {
    localTopComponentController = controller
    tryToLinkRemoteTopComponentController()
    return myTopComponentPanel.value ?: throw IllegalStateException()
  }

  // Runs from both getCenterComponent and requestTopComponent, because either may come first. It
  // returns until both the controller and the model are present, and it subscribes only once. The
  // remote left component, or null, the progress flag and the project flag are then forwarded to
  // the local controller.
  private fun tryToLinkRemoteTopComponentController() {
    val localController = localTopComponentController ?: return
    val model = remoteTopComponentControllerModel ?: return
    if (isRemoteTopComponentControllerLinked) return

    isRemoteTopComponentControllerLinked = true
    model.topLeftComponent.advise(mySwingComponentLifetime) {
      localController.setLeftComponent(it?.getView(mySwingComponentLifetime))
    }
    model.showProgress.advise(mySwingComponentLifetime) { localController.showProgress(it) }
    model.showProject.advise(mySwingComponentLifetime) { localController.showProject(it) }
  }

  // Does nothing if no content is loaded, if the content is in the direct-transfer cache, or if
  // the page is shown. Otherwise the content is removed, the spinner restarts and the model's
  // contentComponent is cleared. For example, a hidden page not in the cache loses its content,
  // and the next ancestorAdded passes requestContent's guard and fetches new content.
  internal fun disposeContentComponentIfPossible() {
    val seed = 128876808761174L.toInt()
    val loadedContent = myLoadingPanelContent ?: return
    val isContentInDirectTransferCache = directTransferComponentsCache.contains(loadedContent)
    if (isContentInDirectTransferCache) return

    val isContentVisible = isLoadingPanelVisible
    if (isContentVisible) return
    LOG.trace(decryptString(2020050840 + 21355, 2020050840 + 1065, seed) + id)

    myLoadingPanel?.let { removeLoadedContent(it) }
    myLoadingPanelContent = null

    val contentComponent = myConfigurableModel?.contentComponent ?: return
    contentComponent.set(null)
  }

  // Works like disposeContentComponentIfPossible for the top component. It also clears the link
  // flag, so the controller model of the next TopComponentModel is linked again.
  internal fun disposeTopComponentIfPossible() {
    val seed = 5026338337565L.toInt()
    val topComponent = myTopComponent ?: return
    val isTopComponentInDirectTransferCache = directTransferComponentsCache.contains(topComponent)
    if (isTopComponentInDirectTransferCache) return

    val isTopComponentVisible = isTopComponentPanelVisible
    if (isTopComponentVisible) return
    LOG.trace(decryptString(1226553060 + (-28571).toChar().code, 1226553060 + (-32168).toChar().code, seed) + id)

    myTopComponent?.let { myTopComponentPanel.value?.remove(it) }
    myTopComponent = null

    myConfigurableModel?.topComponentModel?.set(null)
    isRemoteTopComponentControllerLinked = false
  }

  override fun getWeight(): Int {
    return configurableInfo.weight
  }

  // A page counts as project level exactly when configurableInfo carries a project id.
  override fun isProjectLevel(): Boolean {
    return configurableInfo.projectId != null
  }

  // Resolves the id to a local Project and returns null for an application-level page.
  override fun getProject(): Project? {
    return configurableInfo.projectId?.toProject()
  }

  // Only stored and returned here; the settings editor sets and reads it.
  private var markerText: String? = null

  override fun getMarkerText(): String? = markerText

  override fun setMarkerText(text: String?) {
    markerText = text
  }

  // Answers by name only: true when the requested type's name equals the class name in
  // configurableInfo. No instance of that type exists on this side.
  override fun <T : Any?> tryToCast(type: Class<T>): Boolean {
    return configurableInfo.className == type.name
  }

  companion object {
    // Strings are kept in packed form and unpacked on first use
    private val packedStrings = arrayOfNulls<String>(27)
    private val unpackedStrings = arrayOfNulls<String>(27)

    init {
      val next = unpackStrings("", 15, 13, 0)
      unpackStrings("", 8, 126, next)
    }

    /**
     * One logger is shared by all instances; the trace messages report the page id when components
     * are created or dropped.
     */
    private val LOG = Logger.getInstance(ThinClientRemoteConfigurable::class.java)

    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, start: Int): Int {
      var index = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        for (position in chars.indices) {
          chars[position] = (chars[position].code xor (seed xor unpackMask(position % 7))).toChar()
        }
        packedStrings[index++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) return index
        length = blob[offset].code
        offset++
      }
    }

    private fun unpackMask(position: Int): Int = when (position) {
      0 -> 118; 1 -> 73; 2 -> 63; 3 -> 122; 4 -> 113; 5 -> 4
      else -> 24
    }

    /**
     * The decoded text is cached per slot in unpackedStrings, so each slot is decoded at most once
     * and later calls return the same interned string.
     */
    private fun decryptString(index: Int, salt: Int, seed: Int): String {
      val slot = (index xor seed xor 0x3459) and 0xffff
      if (unpackedStrings[slot] == null) {
        val chars = packedStrings[slot]!!.toCharArray()
        val shift = keyShift(chars[0].code and 0xff)
        val mixed = salt xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        unpackedStrings[slot] = String(chars).intern()
      }
      return unpackedStrings[slot]!!
    }

    private fun keyShift(value: Int): Int = when (value) {
      0 -> 162; 1 -> 31; 2 -> 57; 3 -> 99; 4 -> 18; 5 -> 0; 6 -> 13; 7 -> 43
      8 -> 202; 9 -> 21; 10 -> 158; 11 -> 236; 12 -> 192; 13 -> 252; 14 -> 118; 15 -> 167
      16 -> 189; 17 -> 82; 18 -> 219; 19 -> 85; 20 -> 157; 21 -> 83; 22 -> 127; 23 -> 86
      24 -> 230; 25 -> 45; 26 -> 152; 27 -> 137; 28 -> 215; 29 -> 191; 30 -> 212; 31 -> 144
      32 -> 238; 33 -> 149; 34 -> 163; 35 -> 19; 36 -> 66; 37 -> 193; 38 -> 108; 39 -> 123
      40 -> 155; 41 -> 190; 42 -> 146; 43 -> 195; 44 -> 94; 45 -> 216; 46 -> 80; 47 -> 74
      48 -> 121; 49 -> 255; 50 -> 78; 51 -> 54; 52 -> 168; 53 -> 172; 54 -> 100; 55 -> 174
      56 -> 51; 57 -> 104; 58 -> 71; 59 -> 197; 60 -> 97; 61 -> 178; 62 -> 40; 63 -> 11
      64 -> 218; 65 -> 176; 66 -> 107; 67 -> 235; 68 -> 103; 69 -> 220; 70 -> 154; 71 -> 223
      72 -> 49; 73 -> 143; 74 -> 32; 75 -> 147; 76 -> 221; 77 -> 194; 78 -> 248; 79 -> 209
      80 -> 15; 81 -> 5; 82 -> 58; 83 -> 211; 84 -> 60; 85 -> 3; 86 -> 93; 87 -> 145
      88 -> 183; 89 -> 240; 90 -> 22; 91 -> 44; 92 -> 247; 93 -> 68; 94 -> 55; 95 -> 39
      96 -> 102; 97 -> 126; 98 -> 61; 99 -> 241; 100 -> 187; 101 -> 35; 102 -> 47; 103 -> 33
      104 -> 160; 105 -> 141; 106 -> 117; 107 -> 242; 108 -> 65; 109 -> 6; 110 -> 119; 111 -> 105
      112 -> 204; 113 -> 201; 114 -> 122; 115 -> 132; 116 -> 111; 117 -> 228; 118 -> 234; 119 -> 69
      120 -> 199; 121 -> 89; 122 -> 156; 123 -> 76; 124 -> 200; 125 -> 75; 126 -> 4; 127 -> 131
      128 -> 181; 129 -> 129; 130 -> 70; 131 -> 164; 132 -> 198; 133 -> 62; 134 -> 237; 135 -> 188
      136 -> 208; 137 -> 37; 138 -> 81; 139 -> 114; 140 -> 28; 141 -> 41; 142 -> 67; 143 -> 98
      144 -> 27; 145 -> 8; 146 -> 42; 147 -> 213; 148 -> 171; 149 -> 166; 150 -> 159; 151 -> 10
      152 -> 36; 153 -> 225; 154 -> 24; 155 -> 16; 156 -> 210; 157 -> 9; 158 -> 125; 159 -> 96
      160 -> 206; 161 -> 90; 162 -> 165; 163 -> 179; 164 -> 140; 165 -> 106; 166 -> 7; 167 -> 59
      168 -> 128; 169 -> 48; 170 -> 50; 171 -> 239; 172 -> 134; 173 -> 91; 174 -> 222; 175 -> 88
      176 -> 124; 177 -> 186; 178 -> 17; 179 -> 87; 180 -> 138; 181 -> 29; 182 -> 20; 183 -> 84
      184 -> 150; 185 -> 203; 186 -> 169; 187 -> 232; 188 -> 231; 189 -> 116; 190 -> 12; 191 -> 175
      192 -> 14; 193 -> 53; 194 -> 254; 195 -> 148; 196 -> 101; 197 -> 112; 198 -> 142; 199 -> 26
      200 -> 139; 201 -> 182; 202 -> 161; 203 -> 249; 204 -> 113; 205 -> 2; 206 -> 196; 207 -> 136
      208 -> 92; 209 -> 170; 210 -> 135; 211 -> 224; 212 -> 205; 213 -> 250; 214 -> 79; 215 -> 63
      216 -> 229; 217 -> 1; 218 -> 133; 219 -> 180; 220 -> 244; 221 -> 25; 222 -> 184; 223 -> 38
      224 -> 73; 225 -> 177; 226 -> 56; 227 -> 153; 228 -> 30; 229 -> 173; 230 -> 217; 231 -> 95
      232 -> 207; 233 -> 226; 234 -> 151; 235 -> 52; 236 -> 120; 237 -> 251; 238 -> 72; 239 -> 109
      240 -> 115; 241 -> 77; 242 -> 34; 243 -> 243; 244 -> 227; 245 -> 185; 246 -> 233; 247 -> 246
      248 -> 214; 249 -> 253; 250 -> 23; 251 -> 245; 252 -> 64; 253 -> 130; 254 -> 46
      else -> 110
    }
  }
}
