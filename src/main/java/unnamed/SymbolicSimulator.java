/*
 * Drives a step-by-step simulator tab over a symbolic trace. The trace list model is fed from
 * traceRepository, and the choice list holds the transitions the engine reports for the selected
 * state; choosing one appends it to the trace. Listeners only set dirty flags and call
 * scheduleUpdate. It drains them in one event-thread pass in a fixed order: random step, advance,
 * state, choice, edges (process views, variable tree, coverage), then buttons. A Swing Timer runs
 * replay or random simulation by setting the pending flags it reads. Work that arrives while the
 * tab is hidden is deferred until updateActionStates runs.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.lscsystem.LscProcess;
import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;
import com.uppaal.plugin.Repository;

import java.awt.EventQueue;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@BoundComponents(
  value = {
    "strategyPanel",
    "transitionChooser",
    "strategyCombo",
    "choiceList",
    "traceList",
    "replayButton",
    "randomButton",
    "slider",
    "variableTree",
    "mainSplit",
    "scrollPane",
    "mainArea",
    "bottomSplit",
    "scenario"
  }
)
public class SymbolicSimulator extends TabPanel {

  public SymbolicSimulator(final PluginContext context) {
    super(context);
    final RepositoryRegistry repositories = context.repositories;
    strategyRepository = repositories.getStrategyRepository();
    // Strategy changes are only marked dirty while the tab is hidden; updateActionStates later
    // sees strategiesDirty and rebuilds the combo then.
    strategyRepository.addListener(e -> {
      SymbolicSimulator.this.strategiesDirty = true;
      if (SymbolicSimulator.this.isVisible()) {
        SymbolicSimulator.this.refreshStrategies();
      }
    });
    // The choice model starts empty; the trace model starts from whatever trace the repository
    // holds now, and it shares choiceFilter.
    traceRepository = repositories.getTraceRepository();
    choices = new TransitionListModel(new ArrayList<>());
    traceModel = new TraceListModel((SymbolicTrace)traceRepository.get());
    traceModel.filter = choiceFilter;
    // Same deferral as for strategies: a replaced trace is loaded at once only when visible,
    // otherwise traceDirty makes updateActionStates load the repository's current value later.
    traceRepository.addListener(Repository.ChangeType.REPLACED, e -> {
      SymbolicSimulator.this.traceDirty = true;
      if (isVisible()) {
        loadTrace((SymbolicTrace)e.getNewValue());
      }
    });
    // Named actions are bound first, so the key strokes below can refer to them by name.
    ActionMap actionmap;
    (actionmap = getActionMap()).put("selectPrev", selectPrevAction);
    actionmap.put("selectNext", selectNextAction);
    actionmap.put("step", stepAction);
    actionmap.put("toggle", toggleAction);
    actionmap.put("prev", prevAction);
    actionmap.put("next", nextAction);
    actionmap.put("first", firstAction);
    actionmap.put("last", lastAction);
    actionmap.put("replay", replayAction);
    actionmap.put("random", randomAction);
    // WHEN_IN_FOCUSED_WINDOW makes these single-letter keys work while any component in the window
    // has focus, not only this panel.
    InputMap inputmap;
    (inputmap = getInputMap(WHEN_IN_FOCUSED_WINDOW)).put(KeyStroke.getKeyStroke("Z"), "selectPrev");
    inputmap.put(KeyStroke.getKeyStroke("X"), "selectNext");
    inputmap.put(KeyStroke.getKeyStroke("Q"), "prev");
    inputmap.put(KeyStroke.getKeyStroke("A"), "next");
    inputmap.put(KeyStroke.getKeyStroke("P"), "replay");
    inputmap.put(KeyStroke.getKeyStroke("R"), "random");
    inputmap.put(KeyStroke.getKeyStroke("F"), "first");
    inputmap.put(KeyStroke.getKeyStroke("L"), "last");
    inputmap.put(KeyStroke.getKeyStroke("ENTER"), "step");
    inputmap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");
    // Only these four actions go into the shared action registry; the others are reached through
    // this panel's key bindings.
    stepAction.register(context.actionRegistry);
    firstAction.register(context.actionRegistry);
    replayAction.register(context.actionRegistry);
    randomAction.register(context.actionRegistry);
    // The layout build must come first, because the next lines use scrollPane, mainArea, slider
    // and the lists, and this class never assigns them anywhere else.
    XmlUiBuilder xmlbuilder;
    (xmlbuilder = new XmlUiBuilder(this))
    .build("xml/SymbolicSimulator.xml", this);
    scrollPane.getViewport().putClientProperty(
      "EnableWindowBlit",
      Boolean.TRUE
    );
    // GRIDMIN as the unit increment makes one scroll-arrow click move by that step in either
    // direction.
    scrollPane
    .getVerticalScrollBar()
    .setUnitIncrement(GRIDMIN);
    scrollPane
    .getHorizontalScrollBar()
    .setUnitIncrement(GRIDMIN);
    mainArea.setBackground(Theme.getInstance().background);
    mainArea.setLayout(new ProcessLayout());
    // Slider label positions line up with replayDelay: at 60 the delay is 2^6 = 64 ms ("fast"),
    // and at 120 it is 2^12 = 4096 ms ("slow").
    Hashtable hashtable;
    (hashtable = new Hashtable())
    .put(
      60,
      new JLabel(messages.getString("s_slider_fast"), JLabel.RIGHT)
    );
    hashtable.put(
      120,
      new JLabel(messages.getString("s_slider_slow"), JLabel.LEFT)
    );
    slider.setLabelTable(hashtable);
    TraceCellRenderer traceCellRenderer =
        new TraceCellRenderer(this);
    traceList.setCellRenderer(traceCellRenderer);
    // A fixed cell height taken from the renderer's preferred size spares Swing from measuring
    // every row of a long trace.
    traceList.setFixedCellHeight(
      traceCellRenderer.getPreferredSize().height
    );
    traceList.setModel(traceModel);
    // SINGLE_INTERVAL_SELECTION lets the lead index, which the coverage logic rounds down to a
    // state row, define the current position.
    traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    traceList.setFont(
        traceList.getFont().deriveFont(Font.PLAIN)
      );
    choiceList.setCellRenderer(new ChoiceCellRenderer(this));
    choiceList.setFont(
        choiceList.getFont().deriveFont(Font.PLAIN)
      );
    scenario.setBackground(Theme.getInstance().background);
    scenario.setLayout(new ProcessLayout());
    // The message sequence chart shares the trace model and the trace list's selection model, so
    // it follows the same trace and selection as the list.
    mscPanel =
      new MscPanel(
        (UppaalSystem)systemRepository.get(),
        traceModel,
        traceList.getSelectionModel()
      );
    bottomSplit.setRightComponent(mscPanel);
    mscPanel
    .setComponentPopupMenu(
      (JPopupMenu)xmlbuilder.load("xml/MSCPopupMenu.xml")
    );
    traceFileChooser =
      new TraceFileChooser(mainFrame);
    traceFileChooser.addFilter(
      "xtr",
      "UPPAAL Trace Files (*.xtr)"
    );
    // Picking another choice only changes the highlighted edges and the step button; the trace and
    // state stay as they are.
    choiceList.addListSelectionListener(e -> {
      SymbolicSimulator.this.edgesChanged = true;
      SymbolicSimulator.this.buttonsChanged = true;
      SymbolicSimulator.this.scheduleUpdate();
    });
    choiceList.addMouseListener(new ChoiceMouseListener(this));
    // Moving in the trace can change the state, so every later stage of the update pass is
    // flagged.
    traceList.addListSelectionListener(e -> {
      SymbolicSimulator.this.choiceChanged = true;
      SymbolicSimulator.this.stateChanged = true;
      SymbolicSimulator.this.buttonsChanged = true;
      SymbolicSimulator.this.edgesChanged = true;
      SymbolicSimulator.this.scheduleUpdate();
    });
    // A live timer takes the new delay at once; with no replay running, the next Timer reads the
    // slider when it is created.
    slider.addChangeListener(e -> {
      final Timer timer;
      if ((timer = SymbolicSimulator.this.replayTimer) != null) {
        timer.setDelay(SymbolicSimulator.this.replayDelay());
      }
    });
    // Seeds the combo with the no-strategy entry so selectedStrategy's initial value is present
    // before any strategy list arrives.
    strategyCombo.addItem("No Strategy");
    strategyPanel.setVisible(Main.EXTRA_FEATURES);
    reload();
  }

  @Override
  public final TraceModel getTraceModel() {
    return traceModel;
  }

  @Override
  public final int getTabOrder() {
    return 200;
  }

  @Override
  public final String getTabName() {
    return messages.getString("s_tabname");
  }

  @Override
  public final String getTabTooltip() {
    return messages.getString("s_tabtooltip");
  }

  @Override
  public final Icon getTabIcon() {
    return null;
  }

  // Lists every variable name of the loaded system for the selection dialog; only when the dialog
  // returns true are the tree's layout and values redrawn with the updated variableFilter.
  @Override
  public final void showVariables() {
    if (systemRepository.get() == null) {
      return;
    }
    final String[] array;
    final int length = (array =
        new String[
          ((UppaalSystem)systemRepository.get()).getNoOfVariables()
        ])
        .length;
    int i = 0;
    while (i < length) {
      array[i] =
        ((UppaalSystem)systemRepository.get()).getVariableName(i);
      i++;
    }
    if (
      VariableSelectionDialog.showDialog(
          JOptionPane.getFrameForComponent(this),
          messages.getString("s_visibleVariables"),
          array,
          variableFilter
        )
    ) {
      variableTree.showSystem(
        (UppaalSystem)systemRepository.get(),
        variableFilter
      );
      variableTree.showState(
        currentState,
        null,
        hideUnchanged,
        variableFilter
      );
    }
  }

  // Drops the scenario view and stops any running replay; action states are only refreshed while
  // the tab is visible.
  @Override
  public final void reset() {
    super.reset();
    processPanel = null;
    stopReplay();
    if (isVisible()) {
      updateActionStates();
    }
  }

  // With no system an empty trace is loaded; otherwise coverage gets one canvas per process, the
  // variable tree is rebuilt, and a scenario view is made when a scenario process is selected.
  @Override
  public final void reload() {
    super.reload();
    final UppaalSystem system =
          (UppaalSystem)systemRepository.get();
    if (isShowing()) {
      mainFrame.coverageMenu.setEnabled(system != null);
    }
    if (system == null) {
      loadTrace(new SymbolicTrace());
    } else {
      final int noOfProcesses;
      // processViews is indexed by process number here, so it must have at least getNoOfProcesses
      // entries.
      coverage.setProcessCount(noOfProcesses = system.getNoOfProcesses());
      for (int i = 0; i < noOfProcesses; ++i) {
        coverage.setProcess(
          i,
          (ProcessCanvas)processViews[i].canvas
        );
      }
      variableTree.showSystem(system, variableFilter);
      final LscProcess lscProcess;
      if (
        (lscProcess = getLscProcess()) != null
      ) {
        processPanel =
          new ScenarioView(
            this,
            lscProcess.getName(),
            lscProcess.getTranslator()
          );
        scenario.removeAll();
        scenario.add(processPanel);
        processPanel.showTemplate(
          lscProcess.getTemplate()
        );
      }
      // While a trace replacement is pending, asking the engine for a fresh initial state would
      // overwrite the incoming trace, so it is skipped.
      if (!traceDirty) {
        fetchInitialState();
      }
    }
  }

  // Sets the engine's strategy, using an empty name for "No Strategy", then requests the initial
  // state. On the event thread it stores a one-state trace in traceRepository. Any failure in
  // either stage goes to the error dialog.
  private void fetchInitialState() {
    final UppaalSystem system;
    if ((system = (UppaalSystem)systemRepository.get()) == null) {
      return;
    }
    final Engine backend;
    (
      backend =
        mainFrame.engine
    )
    .setStrategy(
        selectedStrategy.equals("No Strategy")
          ? ""
          : selectedStrategy,
        true
      )
    .thenAccept(
        status ->
          backend.getInitialState(system)
        .thenAccept(
            newState ->
              SwingUtilities.invokeLater(
                () -> {
                  if (choiceFilter != null) {
                    choiceFilter.setSystem(system);
                  }
                  traceRepository.put(
                    new SymbolicTrace(newState)
                  );
                }
              )
          )
      )
    .exceptionally(
        error -> {
          SwingUtilities.invokeLater(
            () ->
              Main.errorDialog.a(
                error
              )
          );
          // Returning null completes the exceptional stage normally after the dialog is queued.
          return null;
        }
      );
  }

  // Coalesces the pending view updates into a single run on the event thread.
  final void scheduleUpdate() {
    // A second call while a pass is queued just leaves its flags for that pass; updatePending is
    // cleared only at the very end of the pass.
    if (!updatePending) {
      updatePending = true;
      EventQueue.invokeLater(
        () -> {
          final SymbolicSimulator self = SymbolicSimulator.this;
          // A random step waits while a transition fetch is in flight (ready false); randomPending
          // stays set, so the pass after the fetch performs the step.
          if (self.randomPending) {
            if (self.ready) {
              final int randomChoice;
              if ((randomChoice = self.pickRandomChoice()) == -1) {
                self.stopReplay();
              } else {
                // chooseTransition returns false when the user declines to overwrite the rest of
                // the trace, which also ends random simulation.
                if (
                  !self.chooseTransition(
                    self.choices.getTransition(randomChoice)
                  )
                ) {
                  self.stopReplay();
                }
              }
              self.randomPending = false;
            }
          }
          // Advances two rows, or one row when the current row is a step index or the
          // second-to-last row, so it never passes the last row. Example with 7 rows: from row 4
          // it goes to 6, and from row 5 (size-2) it goes to 6.
          if (self.advancePending) {
            if (
              !self.traceModel.isLast(
                    self.currentIndex()
                  )
            ) {
              if (
                !TraceListModel.isStepIndex(
                    self.currentIndex()
                  ) &&
                self.currentIndex() !=
                self.traceModel.getSize() - 2
              ) {
                self.scheduleFromIndex(
                  self.currentIndex() + 2
                );
              } else {
                self.scheduleFromIndex(
                  self.currentIndex() + 1
                );
              }
            }
            // Checked after the move, so replay stops as soon as the last row is reached.
            if (
              self.traceModel.isLast(
                    self.currentIndex()
                  )
            ) {
              self.stopReplay();
            }
            self.advancePending = false;
          }
          // A transition row is mapped back to the state row before it. An index outside the list
          // means no state is selected.
          if (self.stateChanged) {
            int stateIndex;
            SymbolicState selectedState;
            if (
              (
                    (stateIndex =
                        self.currentIndex()) >=
                    0
                  ) &&
              stateIndex < self.traceModel.getSize()
            ) {
              if (TraceListModel.isTransitionIndex(stateIndex)) {
                stateIndex--;
              }
              selectedState =
                (
                  SymbolicState
                )self.traceModel.getElementAt(
                    stateIndex
                  );
            } else {
              selectedState = null;
            }
            // Reference comparison: choices are only fetched again when a different state object
            // is selected, so re-selecting the same row keeps the current list.
            if (self.selectedState != selectedState) {
              self.selectedState = selectedState;
              self.setChoices(
                new ArrayList<SymbolicTransition>()
              );
              // Without a license, or with no state, no fetch happens and the choice list stays
              // empty but ready.
              if (
                selectedState != null &&
                self.mainFrame
                .engine
                .getIsLicensed()
              ) {
                // ready stays false until the fetch finishes, so the choice and random stages skip
                // this state in the meantime.
                self.ready = false;
                TraceListModel.fetchTransitions(
                  (UppaalSystem)self.systemRepository.get(),
                  self.mainFrame.engine,
                  self.selectedState
                )
                .swingExceptionally(
                  error -> {
                    self.ready = true;
                    Main.errorDialog.a(
                      error
                    );
                  }
                )
                .swingAccept(
                  newChoices -> {
                    // The new list replaces the choices and a pass is scheduled; choiceChanged was
                    // left set while ready was false, so that pass selects the matching choice.
                    self.ready = true;
                    self.setChoices(
                      newChoices
                    );
                    self.scheduleUpdate();
                  }
                );
              } else {
                self.ready = true;
              }
            }
            self.stateChanged = false;
            // A new state always needs the choice selection recomputed, even when the fetch has
            // not returned yet.
            self.choiceChanged = true;
          }
          if (
            self.choiceChanged
          ) {
            if (self.ready) {
              final int currentIndex;
              if (
                (
                      (currentIndex =
                          self.currentIndex()) >=
                      0
                    ) &&
                currentIndex <
                self.traceModel.getSize()
              ) {
                final int choiceIndex;
                // On the last row a random choice is preselected so stepping continues there. On a
                // transition row the transition the row holds is selected. On a state row the
                // transition on the next row, the one the trace took from it, is selected.
                if (
                  self.traceModel.isLast(
                    currentIndex
                  )
                ) {
                  choiceIndex = self.pickRandomChoice();
                } else if (
                  TraceListModel.isTransitionIndex(
                    currentIndex
                  )
                ) {
                  choiceIndex =
                    self.choices.indexOf(
                      self.traceModel.getTransition(
                        currentIndex
                      )
                    );
                } else {
                  choiceIndex =
                    self.choices.indexOf(
                      self.traceModel.getTransition(
                        currentIndex + 1
                      )
                    );
                }
                // indexOf gives -1 when the trace's transition is not among the fetched choices,
                // and pickRandomChoice gives -1 when there is nothing to pick; both clear the
                // selection.
                if (
                  choiceIndex < 0 ||
                  choiceIndex >= self.choices.getSize()
                ) {
                  self.choiceList.clearSelection();
                } else {
                  self.choiceList.setSelectedIndex(
                    choiceIndex
                  );
                  self.choiceList.ensureIndexIsVisible(
                    choiceIndex
                  );
                  self.choiceList.revalidate();
                }
              }
              // The flags are only cleared when ready, so a pending fetch leaves choiceChanged set
              // for the pass scheduled by its callback.
              self.choiceChanged = false;
              self.edgesChanged = true;
              self.buttonsChanged = true;
            }
          }
          if (
            self.edgesChanged
          ) {
            final SymbolicTransition choice;
            final int selectedIndex;
            if (
              (
                    (selectedIndex =
                        self.choiceList.getSelectedIndex()) >=
                    0
                  ) &&
              selectedIndex <
              self.choices.getSize()
            ) {
              choice =
                self.choices.getTransition(selectedIndex);
            } else {
              choice = null;
            }
            SymbolicState source;
            SymbolicState target;
            // A selected choice shows its own source and target. Without one, the target comes
            // from the trace row's transition: its target on a transition row, its source on a
            // state row. The variable tree uses it as the comparison state.
            if (
              choice !=
              null
            ) {
              source =
                choice.getSource();
              target =
                choice.getTarget();
            } else {
              source = self.selectedState;
              final int currentIndex;
              if (
                (
                      (currentIndex =
                          self.currentIndex()) >
                      0
                    ) &&
                self.traceModel.getSize() !=
                0
              ) {
                final SymbolicTransition transition =
                  self.traceModel.getTransition(currentIndex);
                if (TraceListModel.isTransitionIndex(currentIndex)) {
                  target = transition.getTarget();
                } else {
                  target = transition.getSource();
                }
              } else {
                target = null;
              }
            }
            // Location and variable views are redrawn only when the source state object changes;
            // locations[i] is read per process in the same order as processViews.
            if (
              self.currentState !=
              source
            ) {
              self.currentState = source;
              if (
                self.currentState !=
                null
              ) {
                final SystemLocation[] locations = source.getLocations();
                for (
                  int i = 0;
                  i < ((UppaalSystem)self.systemRepository.get()).getNoOfProcesses();
                  ++i
                ) {
                  self.processViews[i].setCurrentLocation(
                    locations[i].getLocation()
                  );
                }
              } else {
                final ProcessView[] processViews = self.processViews;
                for (int n = 0; n < processViews.length; n++) {
                  processViews[n].setCurrentLocation(null);
                }
              }
              if (self.currentState != null) {
                self.variableTree.showState(
                  source,
                  target,
                  self.hideUnchanged,
                  self.variableFilter
                );
              } else if (
                self.systemRepository.get() ==
                null
              ) {
                self.variableTree.clearValues();
              } else if (
                self.variableFilter != null
              ) {
                self.variableTree.showSystem(
                  (UppaalSystem)self.systemRepository.get(),
                  self.variableFilter
                );
              }
            }
            // Edge highlights are always cleared first, so edges of the previous choice never stay
            // marked.
            final ProcessView[] processViews = self.processViews;
            for (int index = 0; index < processViews.length; index++) {
              processViews[index].setCurrentEdge(null);
            }
            if (choice != null) {
              if (
                choice.getEdges() !=
                null
              ) {
                // Each selected edge is highlighted in the view of the process that owns it, found
                // through the process index.
                final SystemEdgeSelect[] edges = choice.getEdges();
                for (int index = 0; index < edges.length; ++index) {
                  final SystemEdgeSelect systemEdgeSelect =
                    edges[index];
                  self.processViews[
                    systemEdgeSelect.getProcess().getIndex()
                  ]
                  .setCurrentEdge(systemEdgeSelect.getEdge());
                }
              }
            }
            if (self.traceModel.getSize() > 0) {
              // Lead selection rounded down to the state row at or before it.
              final int stateRow;
              // Coverage is moved incrementally in state rows of two. Example: lastCoveredIndex 2
              // and lead row 7 give stateRow 6, so rows 4 and 6 are covered; going back from 6 to
              // 2 uncovers rows 4 and 6. With no selection the lead is -1, which rounds to -2.
              if (
                (
                  stateRow =
                    (
                          self.traceList.getLeadSelectionIndex() |
                          1
                        ) -
                    1
                ) >
                self.lastCoveredIndex
              ) {
                for (
                  int row = self.lastCoveredIndex + 2;
                  row <= stateRow;
                  row += 2
                ) {
                  // The size check skips rows past the end of the trace, which can happen after
                  // the trace was shortened.
                  if (
                    row <
                    self.traceModel.getSize()
                  ) {
                    self.coverage.cover(
                      self.traceModel.getTransition(
                        row
                      )
                    );
                  }
                }
              } else if (
                stateRow <
                self.lastCoveredIndex
              ) {
                for (
                  int row = stateRow + 2;
                  row <= self.lastCoveredIndex;
                  row += 2
                ) {
                  if (
                    row <
                    self.traceModel.getSize()
                  ) {
                    self.coverage.uncover(
                      self.traceModel.getTransition(
                        row
                      )
                    );
                  }
                }
              }
              self.lastCoveredIndex = stateRow;
            } else {
              // An empty trace has nothing covered, so the next trace starts counting from
              // scratch.
              self.lastCoveredIndex = -1;
            }
            self.edgesChanged = false;
          }
          if (
            self.buttonsChanged
          ) {
            final int currentIndex =
              self.currentIndex();
            final int selectedIndex =
                      self.choiceList.getSelectedIndex();
            // Prev and next stay disabled while a timer runs, so manual moves cannot race the
            // replay; step needs a selection that is valid in the current choice list.
            self.prevAction.setEnabled(
                self.replayTimer == null &&
                currentIndex > 0
              );
            self.nextAction.setEnabled(
                self.replayTimer == null &&
                currentIndex <
                self.traceModel.getSize() -
                1
              );
            self.stepAction.setEnabled(
                selectedIndex >= 0 &&
                selectedIndex < self.choices.getSize()
              );
            self.buttonsChanged = false;
          }
          self.updatePending = false;
        }
      );
    }
  }

  // Non-null exactly while replay or random simulation runs; several methods test it as the
  // running flag.
  Timer replayTimer;
  private final ValueRepository strategyRepository;
  final ValueRepository traceRepository;
  final TraceListModel traceModel;
  JList choiceList;
  private JToggleButton randomButton;
  private JToggleButton replayButton;
  private ScenarioView processPanel;
  private JPanel scenario;
  private JSplitPane bottomSplit;
  private JScrollPane scrollPane;

  // Also arranges the split panes: with no scenario selected, the chart sits directly in
  // mainSplit; otherwise it goes into bottomSplit under mainSplit. The parent check keeps the
  // panes from being rearranged again when they are already in place.
  private LscProcess getLscProcess() {
    if (processSelection == null) {
      mainSplit.remove(bottomSplit);
      mainSplit.setRightComponent(mscPanel);
      return null;
    }
    if (bottomSplit.getParent() != mainSplit) {
      mainSplit.remove(mscPanel);
      bottomSplit.setRightComponent(mscPanel);
      mainSplit.setRightComponent(bottomSplit);
    }
    return (LscProcess)processSelection.value;
  }

  // Rebuilds the combo only when marked dirty. The current selection is kept if its name is still
  // offered, else it falls back to "No Strategy". The no-strategy entry is added only when
  // strategies exist, so the panel shows only when more than one item is present.
  private void refreshStrategies() {
    if (!strategiesDirty) {
      return;
    }
    final List strategies = (List)strategyRepository.get();
    strategyCombo.removeAllItems();
    if (strategies != null && !strategies.isEmpty()) {
      strategyCombo.addItem("No Strategy");
    }
    boolean found = false;
    if (strategies != null) {
      for (final String strategy : (List<String>)strategies) {
        if (strategy.equals(SymbolicSimulator.this.selectedStrategy)) {
          SymbolicSimulator.this.selectedStrategy =
            strategy;
          found = true;
        }
        SymbolicSimulator.this.strategyCombo.addItem(strategy);
      }
    }
    if (!found) {
      SymbolicSimulator.this.selectedStrategy =
        "No Strategy";
    }
    SymbolicSimulator.this.strategyCombo.setSelectedItem(
        SymbolicSimulator.this.selectedStrategy
      );
    SymbolicSimulator.this.strategyPanel.setVisible(
      SymbolicSimulator.this.strategyCombo.getItemCount() > 1
    );
    SymbolicSimulator.this.strategiesDirty = false;
  }

  // Reloads first if the system changed, so views match the new trace. It then loads the trace,
  // restarts coverage with row 0 covered, jumps to the last row and flags every update stage.
  private void loadTrace(final SymbolicTrace trace) {
    if (
      SymbolicSimulator.this.systemChanged &&
      SymbolicSimulator.this.systemRepository != null
    ) {
      SymbolicSimulator.this.reload();
    }
    SymbolicSimulator.this.mscPanel.setSystem(
      (UppaalSystem)SymbolicSimulator.this.systemRepository.get()
    );
    SymbolicSimulator.this.traceModel.setTrace(trace);
    // Row 0 is covered directly here, so the incremental coverage logic starts from 0 rather than
    // -1.
    SymbolicSimulator.this.lastCoveredIndex = 0;
    SymbolicSimulator.this.coverage.setTrace(trace);
    if (SymbolicSimulator.this.traceModel.getSize() > 0) {
      SymbolicSimulator.this.coverage.cover(
        SymbolicSimulator.this.traceModel.getTransition(0)
      );
    }
    // For an empty trace this passes -1, meaning no current row.
    SymbolicSimulator.this.scheduleFromIndex(
      SymbolicSimulator.this.traceModel.getSize() - 1
    );
    SymbolicSimulator.this.stateChanged = true;
    SymbolicSimulator.this.choiceChanged = true;
    SymbolicSimulator.this.edgesChanged = true;
    SymbolicSimulator.this.buttonsChanged = true;
    SymbolicSimulator.this.saveTraceAction.setEnabled(
        SymbolicSimulator.this.traceModel.getSize() > 0
      );
    SymbolicSimulator.this.scheduleUpdate();
    SymbolicSimulator.this.traceDirty = false;
  }

  private SymbolicState selectedState;

  // Only starts when no timer exists, so replay and random mode never run together. Its own action
  // stays enabled, which lets the same action stop it.
  final void startReplay() {
    if (replayTimer == null) {
      replayAction.setEnabled(true);
      randomAction.setEnabled(false);
      loadTraceAction.setEnabled(false);
      saveTraceAction.setEnabled(false);
      prevAction.setEnabled(false);
      nextAction.setEnabled(false);
      stepAction.setEnabled(false);
      mainFrame.traceAction.setEnabled(false);
      replayTimer =
        new Timer(replayDelay(), new ReplayStepListener(this));
      replayTimer.start();
      replayButton.setSelected(true);
    }
  }

  // Same guard and locking as startReplay, but each tick goes to RandomStepListener and
  // randomAction is the one left enabled.
  final void startRandom() {
    if (replayTimer == null) {
      replayAction.setEnabled(false);
      randomAction.setEnabled(true);
      loadTraceAction.setEnabled(false);
      saveTraceAction.setEnabled(false);
      prevAction.setEnabled(false);
      nextAction.setEnabled(false);
      stepAction.setEnabled(false);
      mainFrame.traceAction.setEnabled(false);
      replayTimer =
        new Timer(replayDelay(), new RandomStepListener(this));
      replayTimer.start();
      randomButton.setSelected(true);
    }
  }

  // Restores the actions locked by startReplay or startRandom. Step is enabled only when a valid
  // choice is selected, and load only with a system. The pending flags are cleared even with no
  // timer, so an already queued tick does nothing.
  final void stopReplay() {
    if (replayTimer != null) {
      replayTimer.stop();
      replayTimer = null;
      stepAction.setEnabled(getSelectedTransition() != null);
      mainFrame.traceAction.setEnabled(true);
      randomAction.setEnabled(true);
      replayAction.setEnabled(true);
      loadTraceAction.setEnabled(systemRepository.get() != null);
      saveTraceAction.setEnabled(traceModel.getSize() > 0);
      replayButton.setSelected(false);
      randomButton.setSelected(false);
      buttonsChanged = true;
      scheduleUpdate();
    }
    randomPending = false;
    advancePending = false;
  }

  SymbolicState currentState;
  TransitionListModel choices;
  TraceFileChooser traceFileChooser;
  public final AbstractAction variablesAction = new VariablesAction(this);
  private AbstractAction selectPrevAction = new SelectPrevAction(this);
  private AbstractAction selectNextAction = new SelectNextAction(this);
  public final RegisteredAction stepAction = new StepAction(this);
  private AbstractAction toggleAction = new ToggleAction(this);
  public final AbstractAction prevAction = new PrevAction(this);
  public final AbstractAction nextAction = new NextAction(this);
  public final RegisteredAction firstAction = new FirstAction(this);
  private AbstractAction lastAction = new LastAction(this);
  public final RegisteredAction replayAction = new ReplayAction(this);
  public final RegisteredAction randomAction = new RandomAction(this);
  public final AbstractAction loadTraceAction = new LoadTraceAction(this);
  public final AbstractAction saveTraceAction = new SaveTraceAction(this);
  public final AbstractAction coverageAction = new CoverageAction(this);
  public final AbstractAction strategyChosenAction = new StrategyChosenAction(this);
  boolean hideUnchanged = false;

  // Exponential mapping of the slider: value 60 gives 64 ms, 65 gives 2^6.5 ≈ 90 ms after
  // truncation, and 120 gives 4096 ms.
  private int replayDelay() {
    return (int)Math.pow(2.0, slider.getValue() / 10.0);
  }

  // Without a filter, candidates are the indices of choices with a non-null target; with one, the
  // filter supplies the index list. It returns a uniform pick, or -1 when there are no candidates.
  // Math.random() is below 1, so the index stays below size.
  private int pickRandomChoice() {
    final ArrayList list;
    if (SymbolicSimulator.this.choiceFilter == null) {
      list = new ArrayList();
      for (int n = 0; n < SymbolicSimulator.this.choices.getSize(); ++n) {
        if (SymbolicSimulator.this.choices.getTransition(n).getTarget() != null) {
          list.add(n);
        }
      }
    } else {
      list =
        SymbolicSimulator.this.choiceFilter.filter(
          SymbolicSimulator.this.choices.transitions
        );
    }
    if (list.isEmpty()) {
      return -1;
    }
    return (Integer)list.get(
      (int)(list.size() * Math.random())
    );
  }

  private ScenarioSelection processSelection;
  private ChoiceFilter choiceFilter = null;

  @Override
  public final String getTitle() {
    return super.getTitle();
  }

  @Override
  public final String getDescription() {
    return super.getDescription();
  }

  // Enables actions based on whether a system is loaded, then catches up on work deferred while
  // hidden: reload for a changed system, then the strategy list, then the trace, then coverage.
  @Override
  public final void updateActionStates() {
    final UppaalSystem system;
    SymbolicSimulator.this.loadTraceAction.setEnabled(
        (system =
            (UppaalSystem)SymbolicSimulator.this.systemRepository.get()) !=
        null
      );
    SymbolicSimulator.this.saveTraceAction.setEnabled(
        system != null && SymbolicSimulator.this.traceModel.getSize() > 0
      );
    SymbolicSimulator.this.mainFrame.viewVariablesAction.setEnabled(
        system != null
      );
    SymbolicSimulator.this.variablesAction.setEnabled(system != null);
    SymbolicSimulator.this.mainFrame.viewProcessesAction.setEnabled(
        system != null
      );
    SymbolicSimulator.this.mainFrame.coverageMenu.setEnabled(system != null);
    SymbolicSimulator.this.coverageAction.setEnabled(
        system != null &&
        (SymbolicSimulator.this.mainFrame.markVisited.isSelected() ||
        SymbolicSimulator.this.mainFrame.markVisitedHeatmap.isSelected())
      );
    // Reloading happens before the trace is loaded, so the trace is shown against the current
    // system.
    if (SymbolicSimulator.this.systemChanged && system != null) {
      SymbolicSimulator.this.reload();
    }
    if (SymbolicSimulator.this.strategiesDirty) {
      SymbolicSimulator.this.refreshStrategies();
    }
    if (SymbolicSimulator.this.traceDirty) {
      SymbolicSimulator.this.loadTrace(
        (SymbolicTrace)SymbolicSimulator.this.traceRepository.get()
      );
    }
    if (
      SymbolicSimulator.this.pendingCoverageRefresh &&
      SymbolicSimulator.this.mainFrame.isCoverageVisible()
    ) {
      SymbolicSimulator.this.pendingCoverageRefresh = false;
      SymbolicSimulator.this.mainFrame.updateCoverage();
    }
  }

  private JComboBox strategyCombo;
  private JPanel strategyPanel;

  // Turns off the view, full-DBM and coverage actions of the main frame together with this panel's
  // coverage action.
  @Override
  public final void disableEditing() {
    final boolean[] array = new boolean[
      SymbolicSimulator.this.processViews.length
    ];
    for (int i = 0; i < SymbolicSimulator.this.processViews.length; ++i) {
      array[i] = SymbolicSimulator.this.processViews[i].isVisible();
    }
    SymbolicSimulator.this.mainFrame.viewProcessesAction.setEnabled(false);
    SymbolicSimulator.this.mainFrame.viewVariablesAction.setEnabled(false);
    SymbolicSimulator.this.mainFrame.viewFullDBMAction.setEnabled(false);
    SymbolicSimulator.this.mainFrame.coverageMenu.setEnabled(false);
    SymbolicSimulator.this.coverageAction.setEnabled(false);
  }

  // A null combo selection counts as "No Strategy". A different strategy resets the simulator. The
  // change is ignored while an update pass is queued.
  public final void onStrategyChanged() {
    String selectedStrategy;
    if ((
      selectedStrategy =
        (
              String
            )SymbolicSimulator.this.strategyCombo.getSelectedItem()
    ) ==
    null) {
      selectedStrategy = "No Strategy";
    }
    if (
      !SymbolicSimulator.this.updatePending &&
      !SymbolicSimulator.this.selectedStrategy.equals(selectedStrategy)
    ) {
      SymbolicSimulator.this.selectedStrategy =
        selectedStrategy;
      SymbolicSimulator.this.reset();
    }
  }

  private final CoverageTracker coverage =
    new CoverageTracker();
  // The last state row that coverage has been applied to, or -1 when nothing is covered; the edges
  // stage moves it toward the lead selection.
  private int lastCoveredIndex = -1;

  // With either coverage option on, it sets the heatmap or normal mode and recomputes coverage
  // from scratch, covering every state row up to the lead selection. With both off, an enabled
  // tracker is disabled and each view's marks are cleared.
  public final void refreshCoverage() {
    if (
      mainFrame.markVisited.isSelected() ||
      mainFrame.markVisitedHeatmap.isSelected()
    ) {
      final boolean selected =
        SymbolicSimulator.this.mainFrame.markVisitedHeatmap.isSelected();
      final CoverageTracker tracker = SymbolicSimulator.this.coverage;
      if (tracker.views != null) {
        final CoverageView[] views = tracker.views;
        for (int i = 0; i < views.length; ++i) {
          views[i].setHeatmap(selected);
        }
      }
      if (selected) {
        tracker.mode = CoverageMode.HEATMAP;
      } else {
        tracker.mode = CoverageMode.NORMAL;
      }
      SymbolicSimulator.this.mainFrame.showCoverage
      .setEnabled(true);
      coverage.setTrace(
        (SymbolicTrace)traceRepository.get()
      );
      // Lead selection rounded down to the state row at or before it.
      final int stateRow = (
        SymbolicSimulator.this.traceList.getLeadSelectionIndex() |
        1
      ) -
      1;
      // Covers rows 0, 2, 4 up to stateRow, after setTrace, so counts match the rows visited in
      // the list.
      for (int j = 0; j <= stateRow; j += 2) {
        coverage.cover(traceModel.getTransition(j));
      }
      lastCoveredIndex = stateRow;
    } else {
      final CoverageTracker tracker = SymbolicSimulator.this.coverage;
      if (tracker.isEnabled()) {
        tracker.mode = CoverageMode.DISABLED;
        tracker.maxCount = 0;
        final CoverageView[] views = tracker.views;
        for (int l = 0; l < views.length; ++l) {
          views[l].clearCoverage();
        }
      }
      SymbolicSimulator.this.mainFrame.showCoverage
      .setEnabled(false);
    }
    SymbolicSimulator.this.mainArea.repaint();
  }

  // Dirty flags for the stages of scheduleUpdate; each is set by listeners and cleared only by its
  // own stage.
  private JSplitPane mainSplit;
  private boolean stateChanged = false;
  private boolean choiceChanged = false;
  private boolean edgesChanged = false;
  private boolean buttonsChanged = false;
  private String selectedStrategy = "No Strategy";
  boolean randomPending = false;
  boolean advancePending = false;
  private boolean updatePending = false;
  // False while a transition fetch for the selected state is in flight.
  private boolean ready = true;
  private boolean traceDirty = false;
  private boolean strategiesDirty = false;
  private boolean pendingCoverageRefresh = false;

  // The old model is dropped rather than edited, and the selection is cleared before the swap so
  // no index from the old list carries over.
  private void setChoices(final List list) {
    this.choices = new TransitionListModel(list);
    this.choiceList.clearSelection();
    this.choiceList.setModel(this.choices);
  }

  // Returns null when nothing is selected or the selected index is outside the current choice
  // list.
  final SymbolicTransition getSelectedTransition() {
    final int selectedIndex;
    if ((
      selectedIndex =
        this.choiceList.getSelectedIndex()
    ) >=
    0 &&
    selectedIndex <
    this.choices.getSize()) {
      return this.choices.getTransition(selectedIndex);
    }
    return null;
  }

  // If the current row is not the last, the user must confirm overwriting the rest of the trace;
  // declining returns false. A transition row is moved back to its source state row before
  // appending, and the view then jumps to the new last row.
  final boolean chooseTransition(
    final SymbolicTransition transition
  ) {
    int index;
    if (
      (
            (
                  index =
                      this.currentIndex()
                    ) >=
                0
          ) &&
      !this.traceModel.isLast(index) &&
      !Main.choiceDialog.a(
        messages.getString("s_overwriteWarning")
      )
    ) {
      return false;
    }
    if (
      TraceListModel.isTransitionIndex(
        index
      )
    ) {
      index--;
    }
    this.traceModel.appendTransition(index, transition);
    this.scheduleFromIndex(
        this.traceModel.getSize() - 1
      );
    return true;
  }
}
