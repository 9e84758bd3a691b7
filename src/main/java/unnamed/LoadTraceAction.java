/*
 * Reads a trace file chosen by the user and puts the resulting trace into the simulator's trace
 * repository, resolving it against the loaded system. The format is the one SaveTraceAction
 * writes: a state line, then repeated pairs of an edge line and a state line. Each index in the
 * file is looked up in the system's process templates. A mismatch in process or variable count
 * raises an IOException, and any exception is shown through the error dialog.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.SystemProcess;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class LoadTraceAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public LoadTraceAction(final SymbolicSimulator simulator) {
    super("Open");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    final TraceFileChooser chooser = simulator.traceFileChooser;
    if (chooser.showOpenDialog(chooser.mainFrame) == JFileChooser.APPROVE_OPTION) {
      try {
        simulator.traceRepository.put(
          read(chooser.getSelectedFile(), (UppaalSystem)simulator.systemRepository.get())
        );
      } catch (final Exception e) {
        Main.errorDialog.a(e);
      }
    }
  }

  static SymbolicTrace read(final File file, final UppaalSystem system) throws IOException {
    final List<String> lines = Files.readAllLines(file.toPath());
    // An empty file makes lines.get(0) throw.
    final SymbolicTrace trace = new SymbolicTrace(state(lines.get(0), system));
    // Steps by two: line i holds the edges and line i + 1 the state they reach. Each new
    // transition starts at the previous target, so three lines give the initial state plus one
    // transition. A file that ends on an edge line throws on lines.get(i + 1).
    for (int i = 1; i < lines.size(); i += 2) {
      // Tokens are process:edge pairs, both indices. For example, 1:3 is edge 3 of process 1's
      // template. A blank edge line yields one empty token and fails in parseInt.
      final String[] pairs = lines.get(i).trim().split("\\s+");
      final SystemEdgeSelect[] edges = new SystemEdgeSelect[pairs.length];
      for (int j = 0; j < pairs.length; ++j) {
        final String[] pair = pairs[j].split(":");
        final SystemProcess process = system.getProcess(Integer.parseInt(pair[0]));
        edges[j] =
          new SystemEdgeSelect(process, process.getTemplate().edges().get(Integer.parseInt(pair[1])));
      }
      trace.add(new SymbolicTransition(
        trace.get(trace.size() - 1).getTarget(),
        edges,
        state(lines.get(i + 1), system)
      ));
    }
    return trace;
  }

  private static SymbolicState state(final String line, final UppaalSystem system) throws IOException {
    // The -1 limit keeps an empty part after the semicolon, so a state without variables still has
    // parts[1]. For example, "0 2 ; 5 7" gives locations [0, 2] and values [5, 7]. A line with no
    // semicolon fails on parts[1].
    final String[] parts = line.split(";", -1);
    final int[] locations = new Scanner(parts[0]).tokens().mapToInt(Integer::parseInt).toArray();
    final int[] values = new Scanner(parts[1]).tokens().mapToInt(Integer::parseInt).toArray();
    // Only the counts are checked here. An out-of-range location index fails later in the list
    // lookup.
    if (locations.length != system.getNoOfProcesses() || values.length != system.getNoOfVariables()) {
      throw new IOException("The trace does not fit the loaded system: " + line);
    }
    final SystemLocation[] state = new SystemLocation[locations.length];
    for (int i = 0; i < locations.length; ++i) {
      // Slot i holds process i's location, found by index in its template's location list.
      state[i] = new SystemLocation(system.getProcess(i).getTemplate().locations().get(locations[i]));
    }
    return new SymbolicState(state, values);
  }
}
