/*
 * Publishes one remote settings session per client app session and project key in the protocol
 * model, and serves it to the client. On a controller session it loads configurables from
 * BackendConfigurablesStorage, creates their Swing components when the client opens them,
 * transfers them to the client, and applies, resets or checks modification on request. bind runs a
 * first refresh on the EDT and then listens for plugin loads and unloads to request more
 * refreshes. A refresh replaces the published session only when none exists or the current one
 * reports it can be disposed; otherwise it flags the old one and waits for that flag. Components
 * are cached per configurable identity and disposed when the client applies or cancels; log texts
 * and the window key name come from encoded tables in the companion, decoded lazily and memoized.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import java.awt.Component
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise

/**
 * Everything this host registers is bound to lifetime: coroutines, message bus connection, data
 * provider and model subscriptions. A null project gives a session key built from a null project
 * id.
 */
class BackendRemoteSettingsHost(
  private val lifetime: Lifetime,
  private val project: Project?, //may be null
  private val session: ClientAppSession,
) {
  /**
   * Slot of this host in remoteSettingsSessions; every read and replacement in
   * refreshRemoteSettingsModel goes through this one key.
   */
  private val key = RemoteSettingsSessionKey(project?.rdProjectId)
  /**
   * True while a refresh coroutine is launched but has not started yet, so bursts of requests
   * collapse into one refresh.
   */
  private val isRefreshRequested = AtomicBoolean(false)

  /**
   * Read from the client session's protocol on every call rather than stored in a field.
   */
  private fun getModel(): RemoteSettingsModel = session.protocol.remoteSettingsModel

  /**
   * Keys are compared by reference, so two configurables that are equal but distinct objects get
   * separate components. Entries live until disposeComponents runs on apply or cancel.
   */
  private val initializedConfigurables: MutableMap<Configurable, JComponent?> = IdentityHashMap()

  /**
   * With createIfNeeded false this only looks up the cache and never builds a component.
   */
  private fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    val component = initializedConfigurables[configurable]

    // A component is created only once per configurable and cached afterwards.
    if (component != null || !createIfNeeded) return component

    val component1 = ConfigurableCardPanel.createConfigurableComponent(configurable)
    initializedConfigurables[configurable] = component1
    return component1
  }

  /**
   * Calls disposeUIResources on every configurable that has a cache entry, then empties the map so
   * the next getComponent call builds fresh components.
   */
  private fun disposeComponents() {
    for (configurable in initializedConfigurables.keys) {
      configurable.disposeUIResources()
    }
    initializedConfigurables.clear()
  }

  /**
   * The initial refresh on the EDT finishes before the plugin listener is subscribed, so plugin
   * events are handled only after a session has been published. The connection is disposed through
   * a disposable nested in lifetime.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT) {
      refreshRemoteSettingsModel()
    }

    ApplicationManager.getApplication().messageBus
      .connect(lifetime.createNestedDisposable())
      .subscribe(DynamicPluginListener.TOPIC, object : DynamicPluginListener {
        // Any plugin load or unload requests a refresh, whichever plugin it is.
        override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
          requestRefresh()
        }

        override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {
          requestRefresh()
        }
      })
  }

  /**
   * compareAndSet lets only the first caller launch a coroutine; calls made before that coroutine
   * starts return at once. Example: three plugin events fired before the EDT runs the coroutine
   * cause one refresh.
   */
  private fun requestRefresh() {
    if (!isRefreshRequested.compareAndSet(false, true)) {
      return
    }

    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, so a request that arrives during the refresh
      // schedules another one instead of being lost.
      isRefreshRequested.set(false)
      refreshRemoteSettingsModel()
    }
  }

  /**
   * Four cases decide the outcome: no session yet, or one that can be disposed, is replaced right
   * away; a live session not yet flagged is flagged and watched; a session already flagged is left
   * to its earlier watcher.
   */
  private suspend fun refreshRemoteSettingsModel() {
    // Seed shared by every decodeString call in this method; each call's table index and key
    // depend on it.
    val seed = 79270076673255L.toInt()
    val session = getModel().remoteSettingsSessions[key]
    if (session == null) {
      LOG.trace(decodeString(2134737090 - 22739, 2134737090 - 23943, seed))
      getModel().remoteSettingsSessions[key] = createNewSession()
      return
    }

    if (session.canBeDisposed.value) {
      LOG.trace(decodeString(2134737090 - 22746, -2134737090 - -29168, seed))
      getModel().remoteSettingsSessions[key] = createNewSession()
      return
    } else if (!session.plannedToDispose.value) {
      LOG.trace(decodeString(2134737090 - 22745, 2134737090 - 30195, seed))
      session.plannedToDispose.set(true)
      session.canBeDisposed.advise(lifetime) {
        val lambdaSeed = 112355285185648L.toInt()
        LOG.trace(decodeString(1059307740 - 16749, 1059307740 - 29901, lambdaSeed) + it)
        // A false value is only logged; the session stays published.
        if (!it) return@advise
        LOG.trace(decodeString(1059307740 - 16750, 1059307740 - 23283, lambdaSeed))
        requestRefresh()
      }
      return
    }
    else {
      // The subscription made when the session was first flagged will trigger the refresh, so no
      // second one is added.
      LOG.trace(decodeString(2134737090 - 22744, -2134737090 - -5830, seed))
      return // event will be fired when current session will be disposed
    }
  }

  /**
   * Runs on the Default dispatcher. A non-controller client gets a session with two empty lists,
   * so it has no configurables, groups or handlers.
   */
  private suspend fun createNewSession(): RemoteSettingsSession {
    return withContext(Dispatchers.Default) {
      if (!session.isController) {
        RemoteSettingsSession(listOf(), listOf())
      }
      else {
        // A new storage is built for each session, so configurables added or removed by plugins
        // show up in the next session.
        val configurablesStorage = BackendConfigurablesStorage(project)
        val remoteSettingsSession = RemoteSettingsSession(configurablesStorage.configurablesInfos, configurablesStorage.groupInfos)
        // Holds every configurable whose model the client has opened in this session; the set
        // ignores duplicates, and iteration keeps the order in which they were opened, which is
        // the apply order.
        val probablyChangedConfigurables = LinkedHashSet<UnnamedConfigurable>()

        // Run after both apply and cancel: forgets the opened configurables and disposes their
        // components, so the next dialog starts from fresh UI.
        fun cleanupOnDialogClose() {
          probablyChangedConfigurables.clear()
          disposeComponents()
        }

        // One unnamed group wraps all stored configurables; it is given both to the Settings
        // object and to the spotlights manager.
        val group = object : ConfigurableGroup {
          override fun getDisplayName(): String = ""

          override fun getConfigurables(): Array<Configurable> = configurablesStorage.configurables
        }

        // Code that looks up Settings.KEY from the data context gets this object. Selection
        // resolves at once and does nothing, and search text and revalidation are ignored.
        val mySettings = object : Settings(listOf(group)) {
          override fun selectImpl(configurable: Configurable?): Promise<in Any> = resolvedPromise()

          override fun setSearchText(option: String?) {}

          override fun revalidate() {}
        }
        // Panel that is never shown; it only carries the data provider below and is passed to
        // transferred components as their data context.
        val dataContextPanel = JPanel()

        // The provider is registered only if lifetime is still alive and is removed when lifetime
        // ends.
        lifetime.bracketIfAlive(
          { DataManager.registerDataProvider(dataContextPanel) { if (Settings.KEY.`is`(it)) mySettings else null } },
          { DataManager.removeDataProvider(dataContextPanel) }
        )

        // Changes are applied before cleanup; cleaning up first would empty the set and dispose
        // the components before apply could see them.
        remoteSettingsSession.apply.advise(lifetime) {
          applyChangesIfNeed(probablyChangedConfigurables)
          cleanupOnDialogClose()
        }

        // Cancel discards the UI without applying anything.
        remoteSettingsSession.cancel.advise(lifetime) {
          cleanupOnDialogClose()
        }

        // created on first use
        val spotlightsManager = lazy {
          BackendSpotlightsManager(project, listOf(group), remoteSettingsSession, lifetime, lifetime.coroutineScope)
        }

        // Called for each configurable model the client adds, with a lifetime that ends when that
        // entry goes away. An id missing from storage gets an error label and is not added to the
        // set.
        remoteSettingsSession.configurablesModels.view(lifetime) { configurableModelLifetime, configurableId, configurableModel ->
          val configurable = configurablesStorage.getConfigurable(configurableId)
          if (configurable == null) {
            showConfigurableNotFoundError(configurableId, configurableModel, configurableModelLifetime)
            return@view
          }
          probablyChangedConfigurables.add(configurable)
          initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dataContextPanel)
        }

        LOG.trace(decodeSessionString(-741200850 - 12009, 741200850 + 15858, 66826137378850L.toInt()))
        return@withContext remoteSettingsSession
      }
    }
  }

  /**
   * Two passes: first keep only configurables whose isModified is true, then call apply on each.
   * Both run under the local client id. Timings of both passes and the counts are logged at the
   * end.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: MutableSet<UnnamedConfigurable>) {
    val seed = 119199249637559L.toInt()
    val applyTimeStart = System.currentTimeMillis()
    var errorsOnCheckModified = 0
    val changedConfigurables = probablyChangedConfigurables.filter {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { it.isModified }
      }
      catch (t: Throwable) {
        errorsOnCheckModified++
        LOG.error(t)
        false
      }
    }

    // This timestamp ends the check pass and starts the apply pass.
    val checkMofifiedTime = System.currentTimeMillis()
    val checkModifiedDurationMs = checkMofifiedTime - applyTimeStart

    var errorsOnApply = 0
    changedConfigurables.forEach { configurable ->
      try {
        ClientId.withExplicitClientId(ClientId.localId) { configurable.apply() }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
      catch (t: Throwable) {
        errorsOnApply++
        LOG.error(t)
      }
    }

    val applyTime = System.currentTimeMillis()
    val applyDuration = applyTime - checkMofifiedTime

    val msg = decodeString(-1022214930 - 53560, 1022346000 - 65021, seed) + checkModifiedDurationMs +
      decodeString(-1022214930 - 53559, -1022346000 + 65229, seed) + applyDuration +
      decodeString(-1022214930 - 53566, -1022346000 + 63962, seed) + probablyChangedConfigurables.size +
      decodeString(-1022214930 - 53565, -1022214930 - 60308, seed) + changedConfigurables.size +
      decodeString(-1022214930 - 53564, -1022346000 + 54813, seed) + errorsOnApply +
      decodeString(-1022214930 - 53563, -1022346000 + 61316, seed) + errorsOnApply

    // The summary is logged as a warning when checking took over 100 ms or applying over 1000 ms,
    // otherwise at trace level. Example: 120 ms check and 50 ms apply give a warning; 80 ms and
    // 900 ms give a trace.
    if (checkModifiedDurationMs > 100 || applyDuration > 1000) {
      LOG.warn(decodeString(-1022214930 - 53570, 1022214930 + 52181, seed) + msg)
    }
    else {
      LOG.trace(msg)
    }
  }

  /**
   * Builds an HTML error dialog. A Configurable gets a header line with its display name and a
   * project from SettingsTreeView.prepareProject; any other UnnamedConfigurable gets a generic
   * header and no project.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val seed = 95355387928148L.toInt()
    val htmlBuilder = HtmlBuilder()
    var project: Project?
    if (configurable is Configurable) {
      htmlBuilder.append(SplitBackendBundle.message(decodeString(1475979270 - 4792, 1475979270 - 8696, seed), configurable.displayName)).br()
      project = SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      htmlBuilder.append(SplitBackendBundle.message(decodeString(1475979270 - 4794, -1475979270 - -4, seed))).br()
      project = null
    }
    // When no project was found, the dialog uses the project of the first project session, or none
    // if there are no project sessions.
    if (project == null) {
      project = session.projectSessions.firstOrNull()?.project
    }
    htmlBuilder.append(e.messageHtml)
    Messages.showMessageDialog(project, htmlBuilder.wrapWith(HtmlChunk.html()).toString(), e.title, Messages.getErrorIcon())
  }

  /**
   * Builds the component once, under the local client id, and then connects the model's apply,
   * reset and modification signals and its content and top component slots to this configurable.
   */
  private fun initConfigurableModel(configurableModel: ConfigurableModel,
                                    configurable: Configurable,
                                    configurableModelLifetime: Lifetime,
                                    spotlightsManager: Lazy<BackendSpotlightsManager>,
                                    dataContextPanel: JComponent,
  ) {
    val configurableComponent = ClientId.withExplicitClientId(ClientId.localId) { getComponent(configurable, true) }

    // Apply for a single configurable: only ConfigurationException is caught here, unlike the
    // batch apply, which also catches every other throwable.
    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { configurable.apply() }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }
    configurableModel.reset.advise(configurableModelLifetime) { ClientId.withExplicitClientId(ClientId.localId) { configurable.reset() } }
    // The modification check is answered by writing the result into the model's isModified
    // property.
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      val isModified = ClientId.withExplicitClientId(ClientId.localId) { configurable.isModified }
      configurableModel.isModified.set(isModified)
    }
    // Each time the client sets a non-null content model, a new transferred component is built for
    // it under that value's lifetime. The spotlights manager is created here on first access.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { lifetime, contentComponentModel: ConfigurableComponent ->
      contentComponentModel.createComponent(configurable, configurableComponent, lifetime, spotlightsManager.value, dataContextPanel)
    }
    // The top component slot is served only for configurables that provide a top component.
    configurable.asTopComponentProvider()?.let { topComponentProvider ->
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lifetime, topComponentModel: TopComponentModel ->
        topComponentModel.createComponent(topComponentProvider, lifetime)
      }
    }
  }

  /**
   * Logs the missing id as an error. Every later non-null content model for this entry gets a
   * label with the same message; a null value is ignored.
   */
  private fun showConfigurableNotFoundError(configurableId: String, configurableModel: ConfigurableModel, lifetime: Lifetime) {
    val msg = SplitBackendBundle.message(decodeString(-338815950 - 12822, 338815950 + 37907, 129794250516767L.toInt()), configurableId)
    LOG.error(msg)
    configurableModel.contentComponent.advise(lifetime) { contentComponentModel: ConfigurableComponent? ->
      contentComponentModel?.let {
        contentComponentModel.content.set(
          BeControlConfigurableComponentContent(
            msg.label()))
      }
    }
  }

  /**
   * A null Swing component yields empty content. Otherwise it installs the spotlight painter,
   * transfers the component with dataContextPanel as its data context and publishes the result.
   */
  private fun ConfigurableComponent.createComponent(configurable: Configurable, configurableComponent: JComponent?, lifetime: Lifetime, spotlightsManager: BackendSpotlightsManager, dataContextPanel: JComponent) {
    if (configurableComponent == null) {
      content.set(EmptyConfigurableComponentContent())
    } else {
      spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)
      val beControl = lifetime.createDirectTransferComponent(session, configurableComponent, dataContext = dataContextPanel)
      // as? gives null when the ancestor is missing or is not a JDialog, so only a dialog's root
      // pane gets the SETTINGS_HOST_WINDOW_KEY flag.
      SwingUtilities.getWindowAncestor(configurableComponent).let { root ->
        (root as? JDialog)?.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)
      }
      content.set(BeControlConfigurableComponentContent(beControl))
    }
  }

  /**
   * Publishes a new controller model, then passes the provider a controller that forwards left
   * component and project visibility into that model. setProject is ignored; the center component
   * the provider returns is transferred as the top component.
   */
  private fun TopComponentModel.createComponent(topComponentProvider: Configurable.TopComponentProvider, lifetime: Lifetime) {
    val model = TopComponentControllerModel()
    topComponentControllerModel.set(model)
    val componentController = object : Configurable.TopComponentController {
      override fun setLeftComponent(component: Component?) {
        // A null component clears the left slot; a non-null one is transferred under this top
        // component's lifetime.
        model.leftComponent.set(component?.let { lifetime.createDirectTransferComponent(session, it) })
      }

      override fun showProject(hasProject: Boolean) {
        model.showProject.set(hasProject)
      }

      override fun setProject(project: Project?) {}
    }
    val centerComponent = topComponentProvider.getCenterComponent(componentController)
    val beControl = lifetime.createDirectTransferComponent(session, centerComponent)
    topComponent.set(beControl)
  }

  companion object {
    // Encoded string tables, unpacked when the class is loaded and deciphered on first use
    private val encodedStrings: Array<String?> = unpackEncodedStrings()
    /**
     * Memo for decodeString, indexed like encodedStrings; an entry stays null until its first
     * decode.
     */
    private val decodedStrings = arrayOfNulls<String>(30)
    private val sessionEncodedStrings: Array<String?> = unpackSessionEncodedStrings()
    private val sessionDecodedStrings = arrayOfNulls<String>(2)

    /**
     * Declared after the tables: companion initializers run in order, and decodeString would find
     * the arrays still null if this came first. The key is put on a dialog root pane that hosts a
     * transferred settings component.
     */
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> = Key.create(decodeString(-265416750 - -27518, 265416750 - 17786, 129751227412544L.toInt()))
    private val LOG = Logger.getInstance(
      BackendRemoteSettingsHost::class.java)

    // Entries are length-prefixed; the table consists of two parts with different xor bases.
    private fun unpackEncodedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(30)
      var count = 0
      var data = ""
      var entryLength = 8
      var xorBase = 103
      var lastPart = false
      // Starts at -1 because every round first steps forward by one, which skips the length char
      // read in the round before.
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + entryLength).toCharArray()
        for (index in chars.indices) {
          // Example: index 8 gives 8 % 7 = 1, so positionKey is 10 and the mask with base 103 is
          // 103 xor 10 = 109.
          val positionKey = when (index % 7) { 0 -> 54; 1 -> 10; 2 -> 77; 3 -> 70; 4 -> 66; 5 -> 71; else -> 126 }
          chars[index] = (chars[index].code xor (xorBase xor positionKey)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += entryLength
        if (position < data.length) {
          entryLength = data[position].code
          continue
        }
        if (lastPart) return strings
        lastPart = true
        data = ""
        entryLength = 11
        xorBase = 51
        position = -1
      }
    }

    /**
     * Same format as unpackEncodedStrings with a single part, fixed base 52, its own key cycle and
     * a first entry length of 29.
     */
    private fun unpackSessionEncodedStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(2)
      var count = 0
      val data = ""
      var entryLength = 29
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + entryLength).toCharArray()
        for (index in chars.indices) {
          val positionKey = when (index % 7) { 0 -> 106; 1 -> 85; 2 -> 126; 3 -> 80; 4 -> 33; 5 -> 31; else -> 100 }
          chars[index] = (chars[index].code xor (52 xor positionKey)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += entryLength
        if (position < data.length) {
          entryLength = data[position].code
          continue
        }
        return strings
      }
    }

    /**
     * The table index is the low 16 bits of selector xor seed xor a constant, so callers must pass
     * values that land in 0 until 30 or the array access throws. A result already decoded is
     * returned from the memo.
     */
    private fun decodeString(selector: Int, salt: Int, seed: Int): String {
      val index = (selector xor seed xor 0xffffcb0b.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char picks a shift from this substitution table; the
      // shift is then taken off both keys.
      val shift = when (chars[0].code and 0xff) {
        0 -> 58; 1 -> 64; 2 -> 97; 3 -> 185; 4 -> 49; 5 -> 73; 6 -> 216; 7 -> 132
        8 -> 145; 9 -> 134; 10 -> 129; 11 -> 195; 12 -> 188; 13 -> 25; 14 -> 161; 15 -> 156
        16 -> 139; 17 -> 174; 18 -> 127; 19 -> 108; 20 -> 214; 21 -> 28; 22 -> 247; 23 -> 34
        24 -> 94; 25 -> 4; 26 -> 143; 27 -> 57; 28 -> 26; 29 -> 242; 30 -> 117; 31 -> 103
        32 -> 95; 33 -> 88; 34 -> 18; 35 -> 244; 36 -> 226; 37 -> 183; 38 -> 100; 39 -> 192
        40 -> 66; 41 -> 70; 42 -> 118; 43 -> 85; 44 -> 177; 45 -> 102; 46 -> 229; 47 -> 7
        48 -> 227; 49 -> 133; 50 -> 151; 51 -> 65; 52 -> 173; 53 -> 228; 54 -> 50; 55 -> 83
        56 -> 210; 57 -> 220; 58 -> 136; 59 -> 59; 60 -> 221; 61 -> 76; 62 -> 219; 63 -> 15
        64 -> 138; 65 -> 68; 66 -> 123; 67 -> 63; 68 -> 200; 69 -> 196; 70 -> 137; 71 -> 236
        72 -> 107; 73 -> 186; 74 -> 155; 75 -> 121; 76 -> 90; 77 -> 84; 78 -> 149; 79 -> 131
        80 -> 141; 81 -> 30; 82 -> 116; 83 -> 193; 84 -> 246; 85 -> 176; 86 -> 233; 87 -> 20
        88 -> 197; 89 -> 238; 90 -> 36; 91 -> 154; 92 -> 150; 93 -> 69; 94 -> 62; 95 -> 93
        96 -> 40; 97 -> 99; 98 -> 43; 99 -> 198; 100 -> 96; 101 -> 253; 102 -> 202; 103 -> 115
        104 -> 182; 105 -> 16; 106 -> 60; 107 -> 187; 108 -> 179; 109 -> 61; 110 -> 8; 111 -> 249
        112 -> 152; 113 -> 74; 114 -> 113; 115 -> 204; 116 -> 2; 117 -> 80; 118 -> 217; 119 -> 71
        120 -> 181; 121 -> 225; 122 -> 128; 123 -> 77; 124 -> 44; 125 -> 106; 126 -> 22; 127 -> 184
        128 -> 12; 129 -> 126; 130 -> 175; 131 -> 109; 132 -> 213; 133 -> 209; 134 -> 167; 135 -> 158
        136 -> 165; 137 -> 29; 138 -> 148; 139 -> 33; 140 -> 79; 141 -> 98; 142 -> 248; 143 -> 45
        144 -> 252; 145 -> 160; 146 -> 78; 147 -> 190; 148 -> 235; 149 -> 208; 150 -> 21; 151 -> 112
        152 -> 169; 153 -> 52; 154 -> 203; 155 -> 41; 156 -> 215; 157 -> 168; 158 -> 55; 159 -> 191
        160 -> 212; 161 -> 75; 162 -> 224; 163 -> 140; 164 -> 81; 165 -> 35; 166 -> 255; 167 -> 72
        168 -> 142; 169 -> 39; 170 -> 91; 171 -> 42; 172 -> 240; 173 -> 5; 174 -> 230; 175 -> 13
        176 -> 159; 177 -> 180; 178 -> 189; 179 -> 105; 180 -> 122; 181 -> 135; 182 -> 199; 183 -> 211
        184 -> 218; 185 -> 23; 186 -> 82; 187 -> 178; 188 -> 194; 189 -> 38; 190 -> 120; 191 -> 171
        192 -> 119; 193 -> 172; 194 -> 223; 195 -> 147; 196 -> 166; 197 -> 17; 198 -> 89; 199 -> 1
        200 -> 170; 201 -> 87; 202 -> 241; 203 -> 205; 204 -> 111; 205 -> 153; 206 -> 27; 207 -> 254
        208 -> 234; 209 -> 14; 210 -> 24; 211 -> 237; 212 -> 232; 213 -> 67; 214 -> 51; 215 -> 37
        216 -> 9; 217 -> 48; 218 -> 54; 219 -> 130; 220 -> 114; 221 -> 0; 222 -> 104; 223 -> 243
        224 -> 146; 225 -> 92; 226 -> 124; 227 -> 164; 228 -> 144; 229 -> 6; 230 -> 11; 231 -> 86
        232 -> 239; 233 -> 222; 234 -> 207; 235 -> 251; 236 -> 157; 237 -> 3; 238 -> 163; 239 -> 125
        240 -> 201; 241 -> 32; 242 -> 19; 243 -> 46; 244 -> 101; 245 -> 53; 246 -> 31; 247 -> 162
        248 -> 47; 249 -> 206; 250 -> 10; 251 -> 110; 252 -> 245; 253 -> 231; 254 -> 250
        else -> 56
      }
      val mixed = salt xor seed
      // Both keys are reduced into 0..255 after the shift is taken off. Example: a low byte of 20
      // with a shift of 58 gives -38, which becomes 218.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate rolling keys. After each char, its key is rotated
      // right by 3 within 8 bits and XORed with the decoded char. Example: key 16 with decoded
      // char code 65 gives (2 or 512) xor 65 = 579, masked to 67.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        } else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    /**
     * Same scheme as decodeString, with its own index constant, shift table, two-entry table and
     * memo.
     */
    private fun decodeSessionString(selector: Int, salt: Int, seed: Int): String {
      val index = (selector xor seed xor 0xffffdd67.toInt()) and 0xffff
      sessionDecodedStrings[index]?.let { return it }
      val chars = sessionEncodedStrings[index]!!.toCharArray()
      val shift = when (chars[0].code and 0xff) {
        0 -> 50; 1 -> 35; 2 -> 99; 3 -> 149; 4 -> 209; 5 -> 4; 6 -> 15; 7 -> 226
        8 -> 251; 9 -> 54; 10 -> 113; 11 -> 227; 12 -> 46; 13 -> 49; 14 -> 36; 15 -> 13
        16 -> 162; 17 -> 252; 18 -> 243; 19 -> 133; 20 -> 58; 21 -> 18; 22 -> 78; 23 -> 225
        24 -> 109; 25 -> 184; 26 -> 88; 27 -> 61; 28 -> 218; 29 -> 201; 30 -> 96; 31 -> 92
        32 -> 6; 33 -> 75; 34 -> 237; 35 -> 69; 36 -> 130; 37 -> 155; 38 -> 9; 39 -> 213
        40 -> 12; 41 -> 207; 42 -> 170; 43 -> 239; 44 -> 167; 45 -> 177; 46 -> 240; 47 -> 120
        48 -> 105; 49 -> 25; 50 -> 40; 51 -> 24; 52 -> 70; 53 -> 195; 54 -> 56; 55 -> 160
        56 -> 173; 57 -> 152; 58 -> 230; 59 -> 254; 60 -> 220; 61 -> 64; 62 -> 244; 63 -> 72
        64 -> 102; 65 -> 247; 66 -> 7; 67 -> 93; 68 -> 0; 69 -> 71; 70 -> 199; 71 -> 198
        72 -> 234; 73 -> 43; 74 -> 126; 75 -> 211; 76 -> 131; 77 -> 34; 78 -> 37; 79 -> 118
        80 -> 223; 81 -> 191; 82 -> 79; 83 -> 53; 84 -> 146; 85 -> 200; 86 -> 111; 87 -> 5
        88 -> 186; 89 -> 82; 90 -> 194; 91 -> 139; 92 -> 41; 93 -> 245; 94 -> 45; 95 -> 157
        96 -> 197; 97 -> 185; 98 -> 172; 99 -> 90; 100 -> 73; 101 -> 156; 102 -> 229; 103 -> 59
        104 -> 129; 105 -> 255; 106 -> 60; 107 -> 11; 108 -> 115; 109 -> 19; 110 -> 55; 111 -> 166
        112 -> 231; 113 -> 66; 114 -> 179; 115 -> 143; 116 -> 128; 117 -> 104; 118 -> 123; 119 -> 136
        120 -> 114; 121 -> 171; 122 -> 29; 123 -> 145; 124 -> 217; 125 -> 214; 126 -> 98; 127 -> 94
        128 -> 48; 129 -> 180; 130 -> 140; 131 -> 83; 132 -> 178; 133 -> 222; 134 -> 21; 135 -> 164
        136 -> 235; 137 -> 87; 138 -> 121; 139 -> 188; 140 -> 62; 141 -> 38; 142 -> 174; 143 -> 26
        144 -> 236; 145 -> 138; 146 -> 23; 147 -> 159; 148 -> 242; 149 -> 250; 150 -> 163; 151 -> 154
        152 -> 204; 153 -> 232; 154 -> 210; 155 -> 216; 156 -> 248; 157 -> 190; 158 -> 175; 159 -> 127
        160 -> 169; 161 -> 100; 162 -> 22; 163 -> 193; 164 -> 107; 165 -> 132; 166 -> 16; 167 -> 182
        168 -> 74; 169 -> 206; 170 -> 51; 171 -> 85; 172 -> 151; 173 -> 65; 174 -> 81; 175 -> 203
        176 -> 17; 177 -> 57; 178 -> 91; 179 -> 208; 180 -> 202; 181 -> 67; 182 -> 147; 183 -> 32
        184 -> 20; 185 -> 10; 186 -> 95; 187 -> 150; 188 -> 86; 189 -> 28; 190 -> 253; 191 -> 148
        192 -> 97; 193 -> 233; 194 -> 68; 195 -> 141; 196 -> 212; 197 -> 8; 198 -> 124; 199 -> 137
        200 -> 33; 201 -> 192; 202 -> 14; 203 -> 77; 204 -> 110; 205 -> 125; 206 -> 80; 207 -> 3
        208 -> 158; 209 -> 108; 210 -> 52; 211 -> 238; 212 -> 31; 213 -> 116; 214 -> 161; 215 -> 30
        216 -> 122; 217 -> 196; 218 -> 103; 219 -> 44; 220 -> 106; 221 -> 241; 222 -> 205; 223 -> 42
        224 -> 39; 225 -> 189; 226 -> 101; 227 -> 142; 228 -> 183; 229 -> 2; 230 -> 27; 231 -> 119
        232 -> 84; 233 -> 176; 234 -> 228; 235 -> 224; 236 -> 89; 237 -> 246; 238 -> 1; 239 -> 153
        240 -> 165; 241 -> 219; 242 -> 168; 243 -> 47; 244 -> 144; 245 -> 117; 246 -> 215; 247 -> 187
        248 -> 63; 249 -> 112; 250 -> 181; 251 -> 221; 252 -> 249; 253 -> 135; 254 -> 76
        else -> 134
      }
      val mixed = salt xor seed
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        } else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      sessionDecodedStrings[index] = decoded
      return decoded
    }
  }
}
