// Stand-in for the host's copy/cut/paste helper of a view: copies or cuts the view's selected elements and pastes
// them (by their files) into the selected directory.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

import javax.swing.JComponent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class CopyPasteDelegator {
  /** The elements copied or cut last, and whether they were cut. */
  private static volatile List<PsiElement> buffer = List.of();
  /**
   * Copied elements live in these static fields, shared by every delegator, where the host keeps
   * them in its clipboard.
   */
  private static volatile boolean bufferIsCut;

  private final Project project;
  private final JComponent component;

  public CopyPasteDelegator(Project project, JComponent component) {
    this.project = project;
    this.component = component;
  }

  protected PsiElement[] getSelectedElements(DataContext dataContext) {
    PsiElement[] elements = dataContext.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
    return elements == null ? new PsiElement[0] : elements;
  }

  public CopyProvider getCopyProvider() {
    return new CopyProvider() {
      @Override
      public void performCopy(DataContext dataContext) {
        buffer = List.of(getSelectedElements(dataContext));
        bufferIsCut = false;
      }

      @Override
      public boolean isCopyEnabled(DataContext dataContext) {
        return getSelectedElements(dataContext).length > 0;
      }
    };
  }

  public CutProvider getCutProvider() {
    return new CutProvider() {
      @Override
      public void performCut(DataContext dataContext) {
        buffer = List.of(getSelectedElements(dataContext));
        bufferIsCut = true;
      }

      @Override
      public boolean isCutEnabled(DataContext dataContext) {
        return getSelectedElements(dataContext).length > 0;
      }
    };
  }

  public PasteProvider getPasteProvider() {
    return new PasteProvider() {
      @Override
      public void performPaste(DataContext dataContext) {
        PsiDirectory target = targetDirectory(dataContext);
        if (target == null) return;
        for (PsiElement element : buffer) {
          if (!(element instanceof PsiFileSystemItem item) || item.getVirtualFile() == null) continue;
          Path from = item.getVirtualFile().toNioPath();
          Path to = target.getVirtualFile().toNioPath().resolve(from.getFileName());
          try {
            // Copies or moves the file on disk, where the host runs its copy or move refactoring.
            if (bufferIsCut) Files.move(from, to); else Files.copy(from, to, StandardCopyOption.COPY_ATTRIBUTES);
          }
          catch (IOException e) {
            throw new UncheckedIOException(e);
          }
        }
        if (bufferIsCut) buffer = List.of();
      }

      @Override
      public boolean isPasteEnabled(DataContext dataContext) {
        return !buffer.isEmpty() && targetDirectory(dataContext) != null;
      }
    };
  }

  private static PsiDirectory targetDirectory(DataContext dataContext) {
    return dataContext.getData(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) instanceof PsiDirectory directory ? directory : null;
  }
}
