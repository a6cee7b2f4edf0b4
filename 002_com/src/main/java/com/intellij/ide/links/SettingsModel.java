package com.intellij.ide.links;

import com.intellij.ide.codewithme.ui.model.PanelModel;

/**
 * The model of a settings panel: a set of enabled options.
 */
public interface SettingsModel extends ModelNode, PanelModel {
  void updateSet(int keyHigh, byte keyMid, SettingOption option, int keyLow, boolean enabled);

  void refresh(long key);
}
