/*
 * Drop target bound to a single component and listener at construction, adding nothing to
 * DropTarget; construction throws HeadlessException where no display exists.
 */
package app.layout.edge;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

final class ComponentDropTarget extends DropTarget {
    public ComponentDropTarget(Component component, DropTargetListener listener) throws HeadlessException {
        super(component, listener);
    }
}
