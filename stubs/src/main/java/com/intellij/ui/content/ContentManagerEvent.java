// Stand-in for the host's event of a content manager: which content changed, at which index.
package com.intellij.ui.content;

import java.util.EventObject;

public class ContentManagerEvent extends EventObject {
  private final Content content;
  private final int index;

  public ContentManagerEvent(Object source, Content content, int index) {
    super(source);
    this.content = content;
    this.index = index;
  }

  public Content getContent() {
    return content;
  }

  public int getIndex() {
    return index;
  }
}
