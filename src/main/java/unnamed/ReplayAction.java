/*
 * Toggles replay. It starts replay when the simulator has no replay timer and otherwise stops the
 * running one, so it shares that timer with RandomAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class ReplayAction extends RegisteredAction {
  private final SymbolicSimulator simulator;

  public ReplayAction(final SymbolicSimulator simulator) {
    super("Replay");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    if (simulator.replayTimer == null) {
      simulator.startReplay();
    } else {
      simulator.stopReplay();
    }
  }
}
