package com.intellij.ide.links;

/**
 * A permission item: the text shown for it and the role it grants.
 */
public final class SettingItem<R> {
  private final String presentation;
  private final R role;

  public SettingItem(String presentation, R role) {
    this.presentation = presentation;
    this.role = role;
  }

  public String getPresentation() {
    return presentation;
  }

  public R getRole() {
    return role;
  }
}
