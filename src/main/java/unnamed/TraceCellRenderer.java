/*
 * Renders trace list entries as one line of text: a state as its process locations, anything else
 * as a transition's edges. The text is then passed to the default list renderer, which keeps its
 * usual selection and focus styling.
 */
package unnamed;

import com.uppaal.model.core2.Edge;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TraceCellRenderer extends DefaultListCellRenderer {
  private final SymbolicSimulator simulator;

  public TraceCellRenderer(final SymbolicSimulator simulator) {
    this.simulator = simulator;
    setText(" ");
  }

  @Override
  public Component getListCellRendererComponent(
    final JList list,
    final Object value,
    final int index,
    final boolean selected,
    final boolean focused
  ) {
    final StringBuilder text = new StringBuilder();
    // A state shows as "(P.a, Q.b)", pairing location i with process i of the current system.
    if (value instanceof SymbolicState) {
      final UppaalSystem system = (UppaalSystem)simulator.systemRepository.get();
      final SystemLocation[] locations = ((SymbolicState)value).getLocations();
      for (int i = 0; i < locations.length; ++i) {
        text.append(i == 0 ? "(" : ", ").append(system.getProcess(i).getName()).append('.')
          .append(locations[i].getLocation().name());
      }
      text.append(')');
    } else {
      // Any value that is not a state is cast to a transition, and each of its edges adds "Proc:
      // src -> tgt  assignment  ".
      for (final SystemEdgeSelect select : ((SymbolicTransition)value).getEdges()) {
        final Edge edge = select.getEdge();
        text.append(select.getProcess().getName()).append(": ").append(edge.source().name())
          .append(" -> ").append(edge.target().name()).append("  ").append(edge.assignment()).append("  ");
      }
    }
    // The trim drops the trailing spaces left after the last edge.
    return super.getListCellRendererComponent(list, text.toString().trim(), index, selected, focused);
  }
}
