// Stand-in for the host's project-view pane: a tree of the project in the project view, its selection and data.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProjectViewPane implements Disposable {
  protected com.intellij.ide.dnd.aware.DnDAwareTree myTree;
  protected Project myProject;

  protected AbstractProjectViewPane(Project project) {
    myProject = project;
  }

  /** A pane whose selection completes later. */
  public interface ProjectViewPaneWithAsyncSelect {
  }

  public abstract String getId();

  public abstract int getWeight();

  public abstract String getTitle();

  public abstract Icon getIcon();

  public abstract JComponent createComponent();

  public JTree getTree() {
    return myTree;
  }

  public boolean supportsManualOrder() { return false; }

  public boolean supportsAbbreviatePackageNames() { return false; }

  public boolean supportsCompactDirectories() { return false; }

  public boolean supportsFlattenModules() { return false; }

  public boolean supportsHideEmptyMiddlePackages() { return false; }

  public boolean supportsShowExcludedFiles() { return false; }

  public boolean supportsShowLibraryContents() { return false; }

  public boolean supportsShowModules() { return false; }

  public boolean supportsFoldersAlwaysOnTop() { return false; }

  public boolean supportsSortByType() { return false; }

  public boolean supportsSortByTime() { return false; }

  /** Puts the pane's data for actions into [sink]. */
  protected void uiDataSnapshot(DataSink sink) {
  }

  protected Object createSelectInTarget() {
    return null;
  }

  public ActionCallback updateFromRoot(boolean restoreExpandedPaths) {
    return ActionCallback.DONE;
  }

  /**
   * The body is empty in this stub, so nothing is selected and selectCB reports done at once,
   * whereas the host's panes select the element in their tree.
   */
  public void select(Object element, VirtualFile file, boolean requestFocus) {
  }

  public ActionCallback selectCB(Object element, VirtualFile file, boolean requestFocus) {
    select(element, file, requestFocus);
    return ActionCallback.DONE;
  }

  /** The selected tree nodes that are of [type] (a node itself, or the user object of a default node). */
  public <T> List<T> getSelectedNodes(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (Object o : getSelectedUserObjects()) {
      if (type.isInstance(o)) result.add(type.cast(o));
    }
    return result;
  }

  public Object[] getSelectedUserObjects() {
    JTree tree = myTree;
    TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
    if (paths == null) return new Object[0];
    List<Object> result = new ArrayList<>();
    for (TreePath path : paths) {
      Object last = path.getLastPathComponent();
      result.add(last instanceof DefaultMutableTreeNode node ? node.getUserObject() : last);
    }
    return result.toArray();
  }

  @Override
  public void dispose() {
    myTree = null;
  }
}
