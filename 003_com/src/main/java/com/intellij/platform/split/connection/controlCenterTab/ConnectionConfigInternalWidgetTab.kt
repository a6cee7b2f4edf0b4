/*
 * Builds the remote-UI control for an internal connection-settings tab: an enable checkbox with a
 * reset link, a notice shown while disabled, and collapsible sections for ping timings, connection
 * state and editable connection properties. Subclasses supply the model and the two drop actions,
 * and can append sections through addAdditionalPanels. getControl must run first, because it
 * stores the model in _model for the lifetime and every section builder reads it through
 * getModel(). All user-visible keys and texts come from decryptString, which decodes entries of a
 * table that the companion object fills when the class is initialised.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigDurationProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigIntProperty
import com.intellij.platform.split.connection.controlCenterTab.property.ConnectionConfigProperty
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

/**
 * Abstract base for such tabs; a subclass provides the model factory, dropTransport and dropWire,
 * and may override isAvailable, getControl or addAdditionalPanels.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  /**
   * By default availability follows the application-level ConnectionConfigurationWidgetService
   * flag, whatever the project.
   */
  open fun isAvailable(project: Project): Boolean {
    return service<ConnectionConfigurationWidgetService>().isAvailable
  }

  /**
   * Called once per getControl call to build a model tied to that control's lifetime.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel
  /**
   * Run when the drop button in the transport row is pressed.
   */
  abstract fun dropTransport(project: Project)
  /**
   * Run when the drop button in the wire row is pressed.
   */
  abstract fun dropWire(project: Project)

  /**
   * Single slot shared by every builder below; getControl's bracket sets it and clears it again
   * when that lifetime ends.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null

  /**
   * Throws IllegalStateException when no model is stored, i.e. before getControl has run or after
   * its lifetime has ended.
   */
  protected fun getModel(): ConnectionConfigInternalWidgetModel = _model
                                                                    ?: error(decryptString(-1426172670 - 12874, 1426172670 + 14644, 69352263117091L.toInt()))

  /**
   * The model is created and subscribed before any panel is built, since each builder below calls
   * getModel() and would throw otherwise.
   */
  open fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // The opening block runs at once only if the lifetime is still alive; the closing block runs
    // when the lifetime terminates, so the model lives exactly as long as the control.
    lifetime.bracketIfAlive({
                              val model = getModel(lifetime, project)
                              model.subscribeOnProxyState(lifetime)
                              model.startWireStatsUpdater(lifetime)
                              _model = model
                            }) {
      _model = null
    }
    // Everything sits in a panel that scrolls vertically, so long property lists stay reachable.
    return scrollablePanel(vertical = BeScrollbarPolicy.VERTICAL) {
      val enableTogglePanel = verticalGrid {
        enableTogglePanel(lifetime)
      }

      val disabledTextPanel = verticalGrid {
        disabledTextPanel()
      }

      val connectionPanel = verticalGrid {
        pingPanel(lifetime)
        connectionStatePanel(lifetime, project)
        connectionConfigPanel(lifetime)
        addAdditionalPanels(this, lifetime, project)
      }

      // A null or false enabled value shows the disabled notice and hides the connection sections;
      // only true reverses that, so exactly one of the two panels is visible at a time.
      getModel().enabledProperty.advise(lifetime) { enabled ->
        disabledTextPanel.setVisibility(enabled == null || enabled == false)
        connectionPanel.setVisibility(enabled == true)
      }

      // The three panels are stacked in a fixed order: toggle row first, then notice, then
      // connection sections.
      verticalGrid {
        row { enableTogglePanel }
        row { disabledTextPanel }
        row { connectionPanel }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Hook called at the end of the connection section grid, after the built-in sections, so extra
   * rows appear below them and share their visibility.
   */
  open fun addAdditionalPanels(grid: VerticalGridBuilder, lifetime: Lifetime, project: Project) {}

  /**
   * The checkbox is bound to enabledProperty, and the reset link is placed in the same row to its
   * right.
   */
  private fun VerticalGridBuilder.enableTogglePanel(lifetime: Lifetime) {
    row {
      verticalGrid(decryptString(-708957630 - 8262, 708957630 + 6467, 102298240008822L.toInt())) {
        // newRowChild opens the row and sizes it to fit; the existingRowChild call below adds a
        // cell to that same row.
        newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 1, false) {
          checkbox(PlatformSplitBundle.message(decryptString(1761711870 - 9934, 1761711870 - 14658, 25969905548217L.toInt())),
                   getModel().enabledProperty,
                   lifetime)
        }
        existingRowChild(BeSizingType.Fit, 1, 1, false) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /** Properties that are left out of the reset check. */
  private val propertiesExpandState = arrayOf(
    decryptString(-1598398650 - 33570, -1598398650 - 41561, 58206995224503L.toInt()),
    decryptString(-1598398650 - 33569, -1598398650 - 27096, 58206995224503L.toInt()),
    decryptString(-1598398650 - 33568, 1598398650 + 42453, 58206995224503L.toInt()),
    decryptString(-1598398650 - 33567, 1598398650 + 45514, 58206995224503L.toInt()),
  )

  /**
   * Returns false while the service is disabled; otherwise returns true when any stored property
   * whose name is not in propertiesExpandState differs from its default, so a change to an
   * excluded property alone never shows the reset link.
   */
  private fun requireReset(): Boolean {
    val service = service<ConnectionConfigurationWidgetService>()
    if (!service.isEnabled) return false
    return !getModel().componentState.isEqualToDefault { property ->
      property.name !in propertiesExpandState
    }
  }

  /**
   * Applies the filter first; if no property passes, the result is true, so a state with nothing
   * to compare counts as default. Otherwise every remaining property must equal its default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean {
    return __getProperties()
      .filter(filter)
      .takeIf { list -> list.isNotEmpty() }
      ?.all(StoredProperty<Any>::isEqualToDefault) ?: true
  }

  /**
   * Indented by DISABLED_LABEL_MARGIN_LEFT, i.e. 27, seven more than the sub-item rows.
   */
  private fun VerticalGridBuilder.disabledTextPanel() {
    row {
      label(PlatformSplitBundle.message(decryptString(-1115929980 + 40750, -1115929980 + 28276, 8475086367292L.toInt())))
        .withMargin(left = DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * Clicking the link asks the model to reset its configuration; visibility is then recomputed
   * from each source that can change the outcome of requireReset.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    val resetLink = link(PlatformSplitBundle.message(decryptString(-1072283670 + 10524, 1072283670 + 15543, 15888156304004L.toInt())),
                         lifetime = lifetime) {
      getModel().resetConfiguration()
    }

    // Shown only while enabled is exactly true and the state differs from its defaults.
    getModel().enabledProperty.advise(lifetime) { enable ->
      resetLink.setVisibility(enable == true && requireReset())
    }

    // An empty delay text keeps the link visible even when requireReset is false; the toggle row
    // is built before pingPanel, so this handler is already subscribed when createPingRow empties
    // a non-numeric value.
    getModel().delayPingDirectProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }

    // Same rule as the direct-ping delay above, applied to the UI-ping delay.
    getModel().delayPingUiProperty.subscribeOnChange(lifetime) { durationEntry ->
      resetLink.setVisibility(durationEntry.value.isEmpty() || requireReset())
    }

    // Each connection property gets its own subscription, so editing any of them re-evaluates the
    // link.
    getModel().connectionConfigProperties.forEach { property ->
      property.subscribeOnChange(lifetime) {
        resetLink.setVisibility(requireReset())
      }
    }

    // Initial state, before any change event arrives.
    resetLink.setVisibility(requireReset())

    return resetLink
  }

  /**
   * The section's initial expansion comes from componentState, and each later toggle is written
   * back to it, so the expanded state outlives the control.
   */
  private fun VerticalGridBuilder.pingPanel(lifetime: Lifetime) {
    row {
      inCollapsiblePanel(
        verticalGrid(decryptString(-72219570 - 16968, -72219570 - 15773, 14366737828277L.toInt())) {
          createPingRow(lifetime, PingKind.DIRECT)
          createPingRow(lifetime, PingKind.UI)
        },
        PlatformSplitBundle.message(decryptString(-72219570 - 16967, -72219570 - 24451, 14366737828277L.toInt())),
        getModel().componentState.pingPanelExpanded
      ).also { panel ->
        panel.isExpanded.advise(lifetime) { isExpanded ->
          getModel().componentState.pingPanelExpanded = isExpanded
        }
      }
    }
  }

  /**
   * Builds one row of five cells for the given kind: description, live ping value, a label, the
   * delay text box with integer validation, and the unit combo box.
   */
  private fun SpanGridBuilder.createPingRow(lifetime: Lifetime, kind: PingKind) {
    val view = when (kind) {
      PingKind.DIRECT -> getModel().pingsDirectProperty
      PingKind.UI -> getModel().pingUiProperty
    }
    val durationProperty = when (kind) {
      PingKind.DIRECT -> getModel().delayPingDirectProperty
      PingKind.UI -> getModel().delayPingUiProperty
    }

    // Uses toLongOrNull, e.g. "abc" becomes "" while "250" is kept; validation later uses
    // toIntOrNull, so "3000000000" survives here but is then reported invalid.
    if (durationProperty.value.value.toLongOrNull() == null) {
      // reset state to edit text field if incoming value is non numeric
      durationProperty.value.set("")
    }

    // Opens the row; the four existingRowChild calls below add cells to it left to right.
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 1, false) {
      label(kind.description).withSubItemMargin()
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      // Monospace text with a 50-wide minimum keeps the column steady as the ping value changes.
      label(view, lifetime = lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE).withMinSize(width = 50).withMargin(left = 20)
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      label(PlatformSplitBundle.message(decryptString(-522445020 + 14558, -522445020 + 15442, 26856952927155L.toInt())))
        .withMargin(left = 25)
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      textBox(durationProperty.value, lifetime)
        .withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule)
        .withMargin(left = 5)
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      durationUnitComboBox(lifetime, durationProperty)
    }
  }

  /**
   * Same collapsible pattern as pingPanel, with its expansion persisted in
   * connectionStatePanelExpanded.
   */
  private fun VerticalGridBuilder.connectionStatePanel(lifetime: Lifetime, project: Project) {
    row {
      inCollapsiblePanel(
        verticalGrid(decryptString(-1587781980 + 37509, -1587781980 + 37279, 131689580018329L.toInt())) {
          transportPanel(lifetime, project)
          wirePanel(lifetime, project)
        },
        PlatformSplitBundle.message(decryptString(-1587781980 + 37514, 1587781980 - 33796, 131689580018329L.toInt())),
        getModel().componentState.connectionStatePanelExpanded
      ).also { panel ->
        panel.isExpanded.advise(lifetime) { isExpanded ->
          getModel().componentState.connectionStatePanelExpanded = isExpanded
        }
      }
    }
  }

  /**
   * Transport row: label, live speed text and a button that calls dropTransport for this project.
   */
  private fun SpanGridBuilder.transportPanel(
    lifetime: Lifetime,
    project: Project,
  ) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 1, false) {
      label(PlatformSplitBundle.message(decryptString(819187500 - 22573, -819187500 + 45344, 59578967178569L.toInt())))
        .withSubItemMargin()
    }

    // Fill sizing lets the speed text take the row's spare width, unlike the Fit cell used in the
    // wire row.
    existingRowChild(BeSizingType.Fill, 1, 1, false) {
      label(getModel().transportSpeedStateProperty, lifetime = lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      button(PlatformSplitBundle.message(decryptString(149813010 + 27498, -149813010 - 16751, 80113875134921L.toInt())),
             lifetime) {
        dropTransport(project)
      }.withMargin(left = 20)
    }
  }

  /**
   * Wire row, laid out like the transport row but calling dropWire and sizing the state text to
   * fit.
   */
  private fun SpanGridBuilder.wirePanel(
    lifetime: Lifetime,
    project: Project,
  ) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 1, false) {
      label(PlatformSplitBundle.message(decryptString(1997375730 - 19894, -1997375730 + 9374, 94964024537224L.toInt())))
        .withSubItemMargin()
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      label(getModel().wireConnectionStateProperty, lifetime = lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      button(PlatformSplitBundle.message(decryptString(-1070972970 + 12659, 1070972970 - 13154, 91818881825522L.toInt())),
             lifetime) {
        dropWire(project)
      }.withMargin(left = 20)
    }
  }

  /**
   * Same collapsible pattern again, persisted in connectionConfigPanelExpanded.
   */
  private fun VerticalGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    row {
      inCollapsiblePanel(
        verticalGrid(decryptString(1117896030 + 63005, -1118027100 + 63158, 92916204533953L.toInt())) {
          connectionControlPanel(lifetime)
        },
        PlatformSplitBundle.message(decryptString(1117896030 + 63002, 1118027100 - 65426, 92916204533953L.toInt())),
        getModel().componentState.connectionConfigPanelExpanded
      ).also { panel ->
        panel.isExpanded.advise(lifetime) { isExpanded ->
          getModel().componentState.connectionConfigPanelExpanded = isExpanded
        }
      }
    }
  }

  /**
   * Resolves to the SpanGridBuilder overload of connectionConfigPanel below, not to the
   * VerticalGridBuilder one, because of the receiver type.
   */
  private fun SpanGridBuilder.connectionControlPanel(lifetime: Lifetime) {
    connectionConfigPanel(lifetime)
  }

  /**
   * One row per entry of connectionConfigProperties, in list order.
   */
  private fun SpanGridBuilder.connectionConfigPanel(lifetime: Lifetime) {
    getModel().connectionConfigProperties.forEach {
      addConnectionConfigProperty(lifetime, it)
    }
  }

  /**
   * Adds a row with the property name, a validated text box and a trailing control chosen by the
   * property's subtype.
   */
  private fun SpanGridBuilder.addConnectionConfigProperty(lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1, 1, false) {
      label(property.name).withSubItemMargin()
    }
    // Same clearing rule as in createPingRow: text that does not parse as a Long is replaced by
    // "".
    if (property.value.value.toLongOrNull() == null) {
      // reset state to edit text field if incoming value is non numeric
      property.value.set("")
    }
    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, this@ConnectionConfigInternalWidgetTab::intValueTextBoxValidationRule)
        .withMargin(left = 10)
    }

    // Duration properties get a unit combo box; int properties get a static label with their
    // suffix. Any other subtype makes error() throw while the panel is being built.
    val control = when (property) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, property)
      }
      is ConnectionConfigIntProperty -> label(Property(property.suffix), lifetime)
      else -> error(decryptString(-465429570 - 50062, -465429570 - 63783, 135553928303537L.toInt()))
    }

    existingRowChild(BeSizingType.Fit, 1, 1, false) {
      control.withMargin(left = 5)
    }
  }

  /**
   * Rejects text that is not an Int, then negative values; for example "1.5" fails the first
   * check, "-5" the second, and "0" or "12" pass.
   */
  internal fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    val value = valueString.toIntOrNull() ?: return ValidationCheckResult(
      decryptString(479060850 - 41851, -479060850 + 40471, 20404910617719L.toInt())
    )

    if (value < 0) return ValidationCheckResult(decryptString(479060850 - 41858, 479060850 - 51101, 20404910617719L.toInt()))

    return ValidationCheckResult(validationState = ValidationStates.validationPassed)
  }

  /**
   * The combo box is bound to the property's unit and offers the model's durationUnitValues, each
   * shown through shorten; its width is capped at 150.
   */
  private fun durationUnitComboBox(
    lifetime: Lifetime,
    property: ConnectionConfigDurationProperty,
  ): BeControl = combobox(property.unit, lifetime, ConnectionConfigInternalWidgetModel.durationUnitValues) { unit ->
    label(unit.shorten())
  }
    .withMargin(left = 5)
    .withMaxSize(width = 150)

  /**
   * Protected so subclass panels can indent their rows like the built-in sub-items.
   */
  protected fun BeControl.withSubItemMargin(): BeControl {
    return withMargin(left = SUB_ITEM_MARGIN_LEFT)
  }

  @Suppress("HardCodedStringLiteral")
  @NlsSafe
  private fun DurationUnit.shorten(): String {
    return when (this) {
      DurationUnit.MILLISECONDS -> decryptString(193328250 - 58736, -193328250 + 52069, 98702450148495L.toInt())
      else -> name
    }
  }

  companion object {
    /**
     * Left indent for rows inside a section; the disabled notice adds 7 to it.
     */
    private const val SUB_ITEM_MARGIN_LEFT: Int = 20
    private const val DISABLED_LABEL_MARGIN_LEFT: Int = SUB_ITEM_MARGIN_LEFT + 7

    /**
     * Both tables hold 44 slots at matching indexes: encodedStrings is filled during class
     * initialisation, decryptedStrings lazily on first lookup.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(44)
    private val decryptedStrings: Array<String?> = arrayOfNulls(44)

    /**
     * The second call starts at the index the first one returns, so both sources fill one
     * continuous run of the table.
     */
    init {
      val count = unpackStrings("", 17, 51, 0)
      unpackStrings("", 73, 127, count)
    }

    /**
     * Unmasks the chunks of [packed] into [encodedStrings]; every chunk after the first
     * is preceded by a char holding its length. Returns the next free table index.
     */
    private fun unpackStrings(packed: String, firstChunkLength: Int, seed: Int, startIndex: Int): Int {
      var index = startIndex
      var chunkLength = firstChunkLength
      var position = 0
      while (true) {
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var charIndex = 0
        do {
          // The mask cycles through seven values by position within the chunk and is combined with
          // the seed, so equal characters at different positions yield different output.
          val mask = when (charIndex % 7) {
            0 -> 75
            1 -> 106
            2 -> 46
            3 -> 93
            4 -> 36
            5 -> 107
            else -> 20
          }
          chars[charIndex] = (chars[charIndex].code xor (seed xor mask)).toChar()
          charIndex++
        } while (charIndex < chars.size)
        encodedStrings[index++] = String(chars).intern()
        position += chunkLength
        // Stops once the packed text is used up and returns the next free slot.
        if (position >= packed.length) return index
        // The character after a chunk gives the next chunk's length and is itself skipped.
        chunkLength = packed[position].code
        position++
      }
    }

    /** Decodes an entry of the string table, caching the result. */
    private fun decryptString(selector: Int, key: Int, seed: Int): String {
      // The three arguments reduce to a table index through xor with a constant and the low 16
      // bits; the result must fall within 0..43 or the array access throws.
      val index = (selector xor seed xor 0xffffcb93.toInt()) and 0xffff
      // Each entry is decoded at most once; later calls return the cached string.
      if (decryptedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the first character picks an offset from a fixed 256-entry lookup that
        // is used for both starting keys.
        val offset = when (chars[0].code and 0xff) {
          0 -> 180; 1 -> 76; 2 -> 29; 3 -> 174; 4 -> 201; 5 -> 92; 6 -> 185; 7 -> 36
          8 -> 193; 9 -> 195; 10 -> 6; 11 -> 161; 12 -> 228; 13 -> 46; 14 -> 183; 15 -> 117
          16 -> 23; 17 -> 62; 18 -> 112; 19 -> 155; 20 -> 70; 21 -> 241; 22 -> 132; 23 -> 120
          24 -> 69; 25 -> 106; 26 -> 245; 27 -> 24; 28 -> 167; 29 -> 17; 30 -> 41; 31 -> 215
          32 -> 247; 33 -> 30; 34 -> 197; 35 -> 108; 36 -> 146; 37 -> 173; 38 -> 210; 39 -> 199
          40 -> 218; 41 -> 148; 42 -> 128; 43 -> 100; 44 -> 35; 45 -> 139; 46 -> 198; 47 -> 68
          48 -> 186; 49 -> 90; 50 -> 102; 51 -> 226; 52 -> 27; 53 -> 80; 54 -> 96; 55 -> 2
          56 -> 238; 57 -> 22; 58 -> 216; 59 -> 52; 60 -> 168; 61 -> 126; 62 -> 150; 63 -> 189
          64 -> 227; 65 -> 61; 66 -> 122; 67 -> 157; 68 -> 239; 69 -> 127; 70 -> 240; 71 -> 75
          72 -> 95; 73 -> 71; 74 -> 8; 75 -> 184; 76 -> 121; 77 -> 91; 78 -> 164; 79 -> 12
          80 -> 203; 81 -> 50; 82 -> 255; 83 -> 28; 84 -> 137; 85 -> 72; 86 -> 166; 87 -> 125
          88 -> 104; 89 -> 225; 90 -> 84; 91 -> 251; 92 -> 99; 93 -> 129; 94 -> 5; 95 -> 13
          96 -> 212; 97 -> 47; 98 -> 51; 99 -> 205; 100 -> 40; 101 -> 144; 102 -> 53; 103 -> 97
          104 -> 103; 105 -> 249; 106 -> 204; 107 -> 77; 108 -> 181; 109 -> 158; 110 -> 11; 111 -> 178
          112 -> 18; 113 -> 38; 114 -> 123; 115 -> 177; 116 -> 25; 117 -> 200; 118 -> 154; 119 -> 142
          120 -> 179; 121 -> 130; 122 -> 182; 123 -> 20; 124 -> 172; 125 -> 217; 126 -> 224; 127 -> 63
          128 -> 175; 129 -> 232; 130 -> 57; 131 -> 248; 132 -> 118; 133 -> 169; 134 -> 110; 135 -> 141
          136 -> 219; 137 -> 242; 138 -> 119; 139 -> 133; 140 -> 223; 141 -> 93; 142 -> 124; 143 -> 111
          144 -> 190; 145 -> 85; 146 -> 4; 147 -> 233; 148 -> 81; 149 -> 194; 150 -> 42; 151 -> 234
          152 -> 252; 153 -> 152; 154 -> 66; 155 -> 83; 156 -> 37; 157 -> 143; 158 -> 171; 159 -> 176
          160 -> 163; 161 -> 58; 162 -> 26; 163 -> 237; 164 -> 221; 165 -> 49; 166 -> 87; 167 -> 250
          168 -> 235; 169 -> 44; 170 -> 54; 171 -> 149; 172 -> 202; 173 -> 243; 174 -> 0; 175 -> 7
          176 -> 230; 177 -> 82; 178 -> 222; 179 -> 213; 180 -> 88; 181 -> 1; 182 -> 209; 183 -> 3
          184 -> 246; 185 -> 78; 186 -> 156; 187 -> 160; 188 -> 55; 189 -> 10; 190 -> 19; 191 -> 188
          192 -> 9; 193 -> 32; 194 -> 135; 195 -> 101; 196 -> 89; 197 -> 208; 198 -> 107; 199 -> 145
          200 -> 136; 201 -> 56; 202 -> 65; 203 -> 220; 204 -> 254; 205 -> 45; 206 -> 98; 207 -> 64
          208 -> 48; 209 -> 147; 210 -> 109; 211 -> 21; 212 -> 211; 213 -> 162; 214 -> 31; 215 -> 187
          216 -> 244; 217 -> 153; 218 -> 170; 219 -> 138; 220 -> 134; 221 -> 196; 222 -> 140; 223 -> 151
          224 -> 229; 225 -> 113; 226 -> 14; 227 -> 206; 228 -> 16; 229 -> 236; 230 -> 159; 231 -> 15
          232 -> 131; 233 -> 214; 234 -> 105; 235 -> 74; 236 -> 231; 237 -> 192; 238 -> 39; 239 -> 116
          240 -> 114; 241 -> 33; 242 -> 165; 243 -> 253; 244 -> 73; 245 -> 59; 246 -> 60; 247 -> 79
          248 -> 115; 249 -> 86; 250 -> 191; 251 -> 67; 252 -> 207; 253 -> 43; 254 -> 94
          else -> 34
        }
        // Even and odd positions start from the low and the second byte of key xor seed, each
        // minus the offset and wrapped into 0..255, e.g. a low byte of 10 with an offset of 30
        // gives 236.
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        // After each character is unmasked, its key is rotated right by 3 within 8 bits and xored
        // with the decoded character, so each output depends on all earlier characters of the same
        // parity; for example key 1 rotates to 32 before that xor.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Interned and cached, so repeated lookups return the same String instance.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
