/*
 * Draws the trace as process columns: a name header and a vertical line per process, then one row
 * per trace entry. Transition rows have dots on the lines of the processes taking part, and other
 * rows have each process's location name. It repaints on every selection change and picks the
 * first row so that the lead selection stays in view. setSystem swaps the system later.
 */
package unnamed;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

public class MscPanel extends JComponent {
  /**
   * Pixel height of the header and of each trace row.
   */
  private static final int ROW = 16;
  private UppaalSystem system;
  private final TraceListModel model;
  private final ListSelectionModel selection;

  public MscPanel(final UppaalSystem system, final TraceListModel model, final ListSelectionModel selection) {
    this.system = system;
    this.model = model;
    this.selection = selection;
    setPreferredSize(new Dimension(300, 160));
    selection.addListSelectionListener(e -> repaint());
  }

  public void setSystem(final UppaalSystem system) {
    this.system = system;
    repaint();
  }

  @Override
  protected void paintComponent(final Graphics g) {
    g.setColor(Theme.getInstance().background);
    g.fillRect(0, 0, getWidth(), getHeight());
    // With no system or no processes only the background is drawn, which also avoids dividing by
    // zero below.
    if (system == null || system.getNoOfProcesses() == 0) {
      return;
    }
    // Columns split the width evenly, and integer division can leave a few pixels unused on the
    // right.
    final int width = getWidth() / system.getNoOfProcesses();
    final int lead = selection.getLeadSelectionIndex();
    // Keeps the lead row in view. At 160 px high, (160 - 16) / 16 = 9 rows fit, so lead 20 gives
    // first = 13 and the lead sits second from the bottom. With no selection, lead is -1 and
    // drawing starts at row 0.
    final int first = Math.max(0, lead + 2 - (getHeight() - ROW) / ROW);
    for (int i = 0; i < system.getNoOfProcesses(); ++i) {
      g.setColor(Color.BLACK);
      g.drawString(system.getProcess(i).getName(), i * width + 4, ROW - 4);
      g.setColor(Color.GRAY);
      g.drawLine(i * width + width / 2, ROW, i * width + width / 2, getHeight());
    }
    for (int row = first; row < model.getSize(); ++row) {
      final int y = ROW * (row - first + 1);
      if (row == lead) {
        g.setColor(Color.YELLOW);
        g.fillRect(0, y, getWidth(), ROW);
      }
      g.setColor(Color.BLACK);
      if (TraceListModel.isTransitionIndex(row)) {
        for (final SystemEdgeSelect select : model.getTransition(row).getEdges()) {
          // An 8 px dot centred on each participating process's line.
          g.fillOval(select.getProcess().getIndex() * width + width / 2 - 4, y + ROW / 2 - 4, 8, 8);
        }
      } else {
        // Other rows are taken to hold a SymbolicState with one location per process, in process
        // order.
        final SymbolicState state = (SymbolicState)model.getElementAt(row);
        for (int i = 0; i < system.getNoOfProcesses(); ++i) {
          g.drawString(state.getLocations()[i].getLocation().name(), i * width + 4, y + ROW - 4);
        }
      }
    }
  }
}
