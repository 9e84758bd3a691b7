/*
 * Titled panel holding one process's ProcessCanvas. The setters write the highlighted location or
 * edge straight into the canvas fields and repaint it.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Location;
import com.uppaal.model.system.SystemProcess;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ProcessView extends JPanel {
  public final JComponent canvas;

  public ProcessView(final SystemProcess process) {
    super(new BorderLayout());
    // The name lets MainFrame's Processes dialog match this view to its hidden set.
    setName(process.getName());
    setOpaque(false);
    setBorder(BorderFactory.createTitledBorder(process.getName()));
    canvas = new ProcessCanvas(process.getTemplate());
    add(canvas);
  }

  public void setCurrentLocation(final Location location) {
    ((ProcessCanvas)canvas).currentLocation = location;
    canvas.repaint();
  }

  public void setCurrentEdge(final Edge edge) {
    ((ProcessCanvas)canvas).currentEdge = edge;
    canvas.repaint();
  }
}
