/*
 * Top-level window that hosts a single SymbolicSimulator tab, a simulator menu and a View menu for
 * variables, processes and coverage. The simulator menu lists the entries in the context's
 * ActionMap at the end of construction, so actions registered later do not appear. updateCoverage
 * computes a cumulative location and edge summary over the simulator's trace and shows it in a
 * separate dialog. Actions for features that do not exist are created disabled.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class MainFrame extends JFrame {
  public final Engine engine;
  public final JMenu coverageMenu = new JMenu("Coverage");
  public final JCheckBoxMenuItem markVisited = new JCheckBoxMenuItem("Mark Visited");
  public final JCheckBoxMenuItem markVisitedHeatmap = new JCheckBoxMenuItem("Mark Visited (Heatmap)");
  public final JMenuItem showCoverage = new JMenuItem("Show Coverage");
  public final Action traceAction = unavailable("Diagnostic Trace");
  public final Action viewFullDBMAction = unavailable("Full DBM");
  /**
   * Assigned in the constructor because it needs the simulator.
   */
  public final Action viewVariablesAction;
  final SymbolicSimulator simulator;
  /**
   * Owned by this frame and reused by every updateCoverage call; isCoverageVisible reports its
   * visibility.
   */
  private final JDialog coverageWindow = new JDialog(this, "Coverage");
  /**
   * Field initialisers run before the constructor body, but simulator is read only when the action
   * fires, so it is set by then. The action passes every process view name, with the hidden ones
   * pre-marked, to the dialog. If the dialog returns true, visibility is reapplied by name, so
   * processes that share a name share one setting.
   */
  public final Action viewProcessesAction = new AbstractAction("Processes...") {
    @Override
    public void actionPerformed(final ActionEvent event) {
      final ProcessView[] views = simulator.processViews;
      final String[] names = new String[views.length];
      final Set<String> hidden = new HashSet<>();
      for (int i = 0; i < views.length; ++i) {
        names[i] = views[i].getName();
        if (!views[i].isVisible()) {
          hidden.add(names[i]);
        }
      }
      if (VariableSelectionDialog.showDialog(MainFrame.this, "Visible Processes", names, hidden)) {
        for (int i = 0; i < views.length; ++i) {
          views[i].setVisible(!hidden.contains(names[i]));
        }
        // Lays out the main area again so the changed visibility takes effect.
        simulator.mainArea.revalidate();
      }
    }
  };

  public MainFrame(final Engine engine, final RepositoryRegistry repositories) {
    super("UPPAAL");
    this.engine = engine;
    // The ActionMap starts empty and reaches the simulator through this context, so the menu loop
    // below sees whatever the simulator's construction put there.
    final PluginContext context = new PluginContext(repositories, new ActionMap(), this);
    simulator = new SymbolicSimulator(context);
    viewVariablesAction = new VariablesAction(simulator);
    final JTabbedPane tabs = new JTabbedPane();
    tabs.addTab(simulator.getTabName(), simulator.getTabIcon(), simulator, simulator.getTabTooltip());
    add(tabs);
    final JMenu simulatorMenu = new JMenu(simulator.getTabName());
    for (final Object key : context.actionRegistry.keys()) {
      simulatorMenu.add(context.actionRegistry.get(key));
    }
    final JMenu view = new JMenu("View");
    view.add(viewVariablesAction);
    view.add(viewProcessesAction);
    view.add(coverageMenu);
    // Either check box toggling makes the simulator recompute coverage, then update its action
    // states.
    final ActionListener marking = e -> {
      simulator.refreshCoverage();
      simulator.updateActionStates();
    };
    markVisited.addActionListener(marking);
    markVisitedHeatmap.addActionListener(marking);
    showCoverage.addActionListener(e -> updateCoverage());
    showCoverage.setEnabled(false);
    coverageMenu.add(markVisited);
    coverageMenu.add(markVisitedHeatmap);
    coverageMenu.add(showCoverage);
    final JMenuBar menuBar = new JMenuBar();
    menuBar.add(simulatorMenu);
    menuBar.add(view);
    setJMenuBar(menuBar);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setSize(1200, 760);
  }

  public boolean isCoverageVisible() {
    return coverageWindow.isVisible();
  }

  /**
   * Visits every second trace row from 0, one per state, labelled n = row / 2, and accumulates
   * distinct edges and process-location pairs. Totals sum the template sizes of each process, so
   * two processes on one three-location template give 6 locations.
   */
  public void updateCoverage() {
    final UppaalSystem system = (UppaalSystem)simulator.systemRepository.get();
    int locations = 0;
    int edges = 0;
    for (int i = 0; i < system.getNoOfProcesses(); ++i) {
      locations += system.getProcess(i).getTemplate().locations().size();
      edges += system.getProcess(i).getTemplate().edges().size();
    }
    final Set<List<?>> visitedLocations = new HashSet<>();
    final Set<SystemEdgeSelect> visitedEdges = new HashSet<>();
    final StringBuilder text = new StringBuilder();
    for (int row = 0; row < simulator.traceModel.getSize(); row += 2) {
      final SymbolicTransition transition = simulator.traceModel.getTransition(row);
      if (transition.getEdges() != null) {
        visitedEdges.addAll(List.of(transition.getEdges()));
      }
      final SystemLocation[] at = transition.getTarget().getLocations();
      for (int i = 0; i < at.length; ++i) {
        // The key pairs the process index with the location, so the same template location counts
        // separately for each process, matching the totals.
        visitedLocations.add(List.of(i, at[i].getLocation()));
      }
      // Each line is cumulative, for example "State 2: locations 4 of 6, edges 3 of 8".
      text.append(String.format("State %d: locations %d of %d, edges %d of %d%n",
        row / 2, visitedLocations.size(), locations, visitedEdges.size(), edges));
    }
    // The content is replaced and repacked on each call, so the window reflects the trace as it
    // was at this call.
    coverageWindow.setContentPane(new JScrollPane(new JTextArea(text.toString())));
    coverageWindow.pack();
    coverageWindow.setVisible(true);
  }

  /**
   * Builds a disabled action that, if it is enabled and fired elsewhere, reports an
   * UnsupportedOperationException through the error dialog instead of throwing.
   */
  private static Action unavailable(final String name) {
    final Action action = new AbstractAction(name) {
      @Override
      public void actionPerformed(final ActionEvent event) {
        Main.errorDialog.a(new UnsupportedOperationException(name + " is not part of this program"));
      }
    };
    action.setEnabled(false);
    return action;
  }
}
