package com.intellij.ide.codewithme.ui.model;

/**
 * The model behind a collaboration banner panel.
 */
public interface PanelModel {
}
