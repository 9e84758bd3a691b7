/*
 * Runs a MainFrame's simulator on the demo model, pushing every Swing access onto the event
 * thread. Before each test, open() loads the model through the shared engine, builds the frame,
 * stores the system in the repository registry and waits for the first trace row. Helpers fetch
 * the enabled transitions of the selected row and choose among them by index, fire named actions,
 * and read back variables and locations. The tests expect row 0 to hold the initial state and each
 * step to add a transition row and then a state row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.uppaal.engine.Engine;
import com.uppaal.gui.Main;
import com.uppaal.model.core2.Template;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymbolicSimulatorTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();
  private final Engine engine = new Engine();
  private final RepositoryRegistry repositories = new RepositoryRegistry();
  private final List<String> questions = new ArrayList<>();
  private UppaalSystem system;
  private MainFrame frame;
  private SymbolicSimulator simulator;

  @Before
  public void open() throws Exception {
    // ArrayList.add always returns true, so the answer is questions.size() > 1: the first question
    // is declined, every later one is accepted, and each one is recorded.
    Main.choiceDialog = question -> questions.add(question) && questions.size() > 1;
    system = engine.getSystem(new File("models/demo.xml"));
    run(() -> {
      frame = new MainFrame(engine, repositories);
      simulator = frame.simulator;
      repositories.getSystemRepository().put(system);
    });
    // The engine hands back the initial state through an asynchronous future, so setup polls until
    // it shows as the only row.
    await(() -> simulator.traceModel.getSize() == 1);
  }

  @After
  public void close() throws Exception {
    run(frame::dispose);
  }

  /**
   * The second, empty invokeAndWait returns only after the events that the action queued have run.
   * Work that background futures finish later is not covered, which is what await is for.
   */
  private static void run(final Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
    SwingUtilities.invokeAndWait(() -> { });
  }

  /**
   * Checks the condition on the event thread every 10 ms, up to 500 times (about five seconds),
   * and fails if it never held. The one-element array lets the lambda store a result the loop can
   * read.
   */
  private static void await(final BooleanSupplier condition) throws Exception {
    final boolean[] done = new boolean[1];
    for (int i = 0; i < 500 && !done[0]; ++i) {
      Thread.sleep(10);
      SwingUtilities.invokeAndWait(() -> done[0] = condition.getAsBoolean());
    }
    assertTrue(done[0]);
  }

  private List<SymbolicTransition> transitions() throws Exception {
    final List<List<SymbolicTransition>> fetched = new ArrayList<>();
    run(() -> TraceListModel.fetchTransitions(system, engine,
      (SymbolicState)simulator.traceModel.getElementAt(simulator.currentIndex())).swingAccept(fetched::add));
    await(() -> !fetched.isEmpty());
    return fetched.get(0);
  }

  /**
   * Each choice indexes a list fetched anew for the current row. So steps(1, 0) takes the initial
   * state's second transition, then the first transition of the state it reached.
   */
  private void steps(final int... choices) throws Exception {
    for (final int choice : choices) {
      final SymbolicTransition transition = transitions().get(choice);
      run(() -> simulator.chooseTransition(transition));
    }
  }

  private void act(final String key) throws Exception {
    run(() -> simulator.getActionMap().get(key).actionPerformed(null));
  }

  private List<String> variables() {
    final DefaultMutableTreeNode root = (DefaultMutableTreeNode)simulator.variableTree.getModel().getRoot();
    return Collections.list(root.children()).stream().map(Object::toString).toList();
  }

  private String location(final int process) {
    return ((ProcessCanvas)simulator.processViews[process].canvas).currentLocation.name();
  }

  @Test
  public void showsTheInitialState() {
    assertEquals(0, simulator.currentIndex());
    assertEquals("Red", location(0));
    assertEquals(List.of("light = 0", "waiting = 0"), variables());
  }

  @Test
  public void takesATransitionAndAsksBeforeDroppingTheRest() throws Exception {
    assertFalse(engine.getIsLicensed());
    assertEquals(0, simulator.choices.getSize());
    // Two steps end on row 4: row 0, then one transition row and one state row per step.
    steps(1, 0);
    assertEquals(4, simulator.currentIndex());
    assertEquals("Green", location(0));
    assertEquals(List.of("light = 1 *", "waiting = 1"), variables());
    act("first");
    // Choosing from row 0 while later rows exist asks first. The first question is declined, so
    // all five rows stay.
    steps(0);
    assertEquals(5, simulator.traceModel.getSize());
    // The second question is accepted, so the later rows go and three remain: the initial state,
    // one transition and its target.
    steps(0);
    assertEquals(2, questions.size());
    assertEquals(3, simulator.traceModel.getSize());
    assertEquals("Idle", location(1));
  }

  @Test
  public void movesThroughTheTrace() throws Exception {
    steps(0, 0);
    final List<Integer> rows = new ArrayList<>();
    for (final String key : List.of("first", "next", "last", "prev")) {
      act(key);
      rows.add(simulator.currentIndex());
    }
    assertEquals(List.of(0, 1, 4, 3), rows);
  }

  @Test
  public void replaysStateThenEachTransitionThenTheLastState() throws Exception {
    steps(0, 0);
    act("first");
    final List<Integer> rows = new ArrayList<>();
    run(() -> {
      simulator.slider.setValue(60);
      // The listener is added after first has run, so the jump to row 0 goes unrecorded. The
      // expected replay selects rows 1, 3 and 4, skipping state row 2.
      simulator.traceList.addListSelectionListener(e -> rows.add(simulator.currentIndex()));
    });
    act("replay");
    await(() -> simulator.replayTimer == null);
    assertEquals(List.of(1, 3, 4), rows);
  }

  @Test
  public void randomRunTakesAnEnabledTransition() throws Exception {
    final List<SymbolicTransition> enabled = transitions();
    run(() -> simulator.choices = new TransitionListModel(enabled));
    act("random");
    await(() -> simulator.replayTimer == null);
    assertTrue(enabled.contains(simulator.traceModel.getTransition(1)));
  }

  @Test
  public void savedTraceLoadsBackEqual() throws Exception {
    steps(1, 1);
    final File saved = folder.newFile();
    final File again = folder.newFile();
    SaveTraceAction.write((SymbolicTrace)repositories.getTraceRepository().get(), system, saved);
    final SymbolicTrace loaded = LoadTraceAction.read(saved, system);
    run(() -> repositories.getTraceRepository().put(loaded));
    SaveTraceAction.write(loaded, system, again);
    // The written files are compared instead of the traces. Record equality compares the array
    // components by reference, so a reloaded trace would not equal the saved one.
    assertEquals(Files.readString(saved.toPath()), Files.readString(again.toPath()));
    assertEquals(4, simulator.currentIndex());
  }

  @Test
  public void refusesTraceFilesThatDoNotFitTheSystem() throws Exception {
    final File file = folder.newFile();
    for (final String damaged : List.of("0 ; 0 0", "0 0 ; 0 0\n0:9\n1 0 ; 1 0")) {
      Files.writeString(file.toPath(), damaged);
      assertThrows(Exception.class, () -> LoadTraceAction.read(file, system));
    }
  }

  @Test
  public void hidesFilteredVariablesAndLeavesOutUnchangedOnes() throws Exception {
    simulator.variableFilter.add("light");
    steps(1);
    assertEquals(List.of("waiting = 1 *"), variables());
  }

  @Test
  public void marksVisitedLocationsAndEdgesUpToTheSelectedRow() throws Exception {
    steps(0, 0, 0);
    run(frame.markVisitedHeatmap::doClick);
    final ProcessCanvas canvas = (ProcessCanvas)simulator.processViews[0].canvas;
    // The check after first reads light again. It passes only if the canvas refills this same map
    // rather than assigning a new one.
    final Map<Object, Integer> light = canvas.counts;
    assertEquals(4, canvas.maxCount);
    final Template template = system.getProcess(0).getTemplate();
    assertEquals(List.of(2, 1), List.of(light.get(template.init()), light.get(template.edges().get(0))));
    act("first");
    assertEquals(List.of(1, 0), List.of(light.get(template.init()), light.get(template.edges().get(0))));
    run(frame.markVisitedHeatmap::doClick);
    assertTrue(canvas.counts.isEmpty());
  }

  @Test
  public void choosingAStrategyRestartsTheSimulation() throws Exception {
    steps(0);
    run(() -> repositories.getStrategyRepository().put(List.of("safe")));
    // strategyCombo is private, so it is read by reflection; renaming it makes getDeclaredField
    // throw NoSuchFieldException.
    final Field field = SymbolicSimulator.class.getDeclaredField("strategyCombo");
    field.setAccessible(true);
    final JComboBox combo = (JComboBox)field.get(simulator);
    run(() -> combo.setSelectedItem("safe"));
    await(() -> simulator.traceModel.getSize() == 1);
  }

  @Test
  public void traceRowsAlternateStatesAndTransitions() throws Exception {
    final TransitionListModel enabled = new TransitionListModel(transitions());
    steps(1, 1);
    final TraceListModel model = simulator.traceModel;
    assertEquals(5, model.getSize());
    assertEquals(null, model.getTransition(0).getEdges());
    assertEquals(model.getTransition(1), model.getTransition(2));
    assertEquals(model.getTransition(1).getTarget(), model.getElementAt(2));
    assertTrue(TraceListModel.isStepIndex(2) && !TraceListModel.isStepIndex(3));
    assertTrue(TraceListModel.isTransitionIndex(3) && !TraceListModel.isTransitionIndex(4));
    assertTrue(model.isLast(4) && !model.isLast(3));
    // enabled was fetched before stepping, so it holds the initial state's transitions. The first
    // step, chosen as index 1, is found there, while the second step, taken from a later state, is
    // not.
    assertEquals(1, enabled.indexOf(model.getTransition(1)));
    assertEquals(-1, enabled.indexOf(model.getTransition(3)));
  }
}
