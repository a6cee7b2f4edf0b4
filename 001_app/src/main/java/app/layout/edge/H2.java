/*
 * Two painting callbacks, one for the selected look and one for the normal look, each given a
 * Realizer and a Graphics2D.
 */
package app.layout.edge;

import java.awt.Graphics2D;

public interface H2 {
    public void paintSelection(Realizer realizer, Graphics2D graphics2D);

    public void paint(Realizer realizer, Graphics2D graphics2D);
}
