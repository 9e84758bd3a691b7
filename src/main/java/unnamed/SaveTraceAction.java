/*
 * Writes the simulator's current trace to a user-chosen file in the line format LoadTraceAction
 * reads, adding .xtr when the chosen name has no dot. Each edge and location is saved as an index
 * into its process template's lists, so the file only reads back correctly against the same
 * system. Only an IOException is caught and shown here.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class SaveTraceAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public SaveTraceAction(final SymbolicSimulator simulator) {
    super("Save");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    final TraceFileChooser chooser = simulator.traceFileChooser;
    if (chooser.showSaveDialog(chooser.mainFrame) == JFileChooser.APPROVE_OPTION) {
      final File chosen = chooser.getSelectedFile();
      try {
        write(
          (SymbolicTrace)simulator.traceRepository.get(),
          (UppaalSystem)simulator.systemRepository.get(),
          chosen.getName().contains(".") ? chosen : new File(chosen.getPath() + ".xtr")
        );
      } catch (final IOException e) {
        Main.errorDialog.a(e);
      }
    }
  }

  static void write(final SymbolicTrace trace, final UppaalSystem system, final File file) throws IOException {
    final StringBuilder text = new StringBuilder();
    // Each transition writes an edge line, if it has an edge array, then its target state line. A
    // transition with a null edge array writes only the state line, which the reader accepts only
    // as the first line.
    for (final SymbolicTransition transition : trace) {
      if (transition.getEdges() != null) {
        for (final SystemEdgeSelect select : transition.getEdges()) {
          // Edge 3 of process 1's template is written as "1:3 ", and indexOf gives -1 for an edge
          // not in the template.
          text.append(select.getProcess().getIndex()).append(':')
            .append(select.getProcess().getTemplate().edges().indexOf(select.getEdge())).append(' ');
        }
        text.append('\n');
      }
      final SymbolicState state = transition.getTarget();
      for (int i = 0; i < system.getNoOfProcesses(); ++i) {
        text.append(system.getProcess(i).getTemplate().locations().indexOf(state.getLocations()[i].getLocation()))
          .append(' ');
      }
      // Separates location indices from variable values, as in "0 2 ; 5 7", and is written even
      // when there are no variables.
      text.append(';');
      for (final int value : state.getVariableValues()) {
        text.append(' ').append(value);
      }
      text.append('\n');
    }
    // Builds the whole text in memory and writes it in one call, replacing any existing file.
    Files.writeString(file.toPath(), text);
  }
}
