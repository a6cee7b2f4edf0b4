package com.intellij.ide.links;

import com.intellij.ide.core.ProjectContext;
import com.intellij.ide.core.ProjectContext2;
import com.intellij.ide.core.TargetContext;
import com.intellij.ide.core.cache.CacheRecord;
import com.intellij.ide.core.dialogs.EditorBinding;
import com.intellij.ide.core.model.Configuration;
import com.intellij.ide.dialogs.CacheStore;
import com.intellij.ide.dialogs.ClientSettings;

/**
 * The model of a links panel: a property node over a project and the licence cache. The external-links model builds
 * it on a project element, its cache record and client settings; the links settings model on a target, its
 * configuration and editor binding.
 */
public abstract class AbstractLinksPanel extends PropertyNode {
  protected final ProjectContext context;
  protected final CacheStore store;
  protected final Object element;
  protected final Object source;
  protected final EditorBinding editor;
  protected final long key;

  protected AbstractLinksPanel(ProjectContext context, ProjectContext2 element, CacheStore store, CacheRecord record,
                               ClientSettings settings, long key) {
    super(settings);
    this.context = context;
    this.element = element;
    this.store = store;
    this.source = record;
    this.editor = null;
    this.key = key;
  }

  protected AbstractLinksPanel(ProjectContext context, TargetContext target, CacheStore store, Configuration configuration,
                               EditorBinding editor, long key) {
    super(null);
    this.context = context;
    this.element = target;
    this.store = store;
    this.source = configuration;
    this.editor = editor;
    this.key = key;
  }

  /** Reloads the panel's items; a model without items to load keeps what it has. */
  public void reloadItems() {
  }
}
