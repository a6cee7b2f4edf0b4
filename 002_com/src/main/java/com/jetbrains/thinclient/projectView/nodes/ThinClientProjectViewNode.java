/*
 * Wraps a backend descriptor as a platform tree node whose identity is the descriptor's id, so a
 * wrapper built anew equals an earlier one for the same node. All getters read through to the
 * descriptor.
 */
package com.jetbrains.thinclient.projectView.nodes;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.codeWithMe.model.ProjectViewNodeDescriptor;

import java.nio.file.Path;

/** A node of a backend project-view tree on the client: the backend's descriptor of the node. */
public class ThinClientProjectViewNode extends AbstractTreeNode<ProjectViewNodeDescriptor> {
  public ThinClientProjectViewNode(Project project, ProjectViewNodeDescriptor descriptor) {
    super(project, descriptor);
  }

  public ProjectViewNodeDescriptor getDescriptor() {
    return getValue();
  }

  public Integer getId() {
    return getValue().getId();
  }

  public String getName() {
    return getValue().getName();
  }

  public VirtualFile getVirtualFile() {
    String path = getValue().getFilePath();
    // A descriptor without a file path gives no file.
    return path == null ? null : new VirtualFile(Path.of(path));
  }

  @Override
  public boolean equals(Object o) {
    // Only the id counts; a renamed or moved node still equals its earlier wrapper.
    return o instanceof ThinClientProjectViewNode node && node.getValue().getId() == getValue().getId();
  }

  @Override
  public int hashCode() {
    // The id itself, which keeps equal nodes in the same hash bucket.
    return getValue().getId();
  }

  @Override
  public String toString() {
    // The tree shows the node's name.
    return getName();
  }
}
