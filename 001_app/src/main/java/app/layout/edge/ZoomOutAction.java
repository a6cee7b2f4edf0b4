/*
 * Swing action, labelled with the given text, that sets the owner's scale to its current value
 * divided by two each time it fires.
 */
package app.layout.edge;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {
  private final ScaleControl owner;

  ZoomOutAction(ScaleControl owner, String label) {
    super(label);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.setScale(owner.getScale() / 2);
  }
}
