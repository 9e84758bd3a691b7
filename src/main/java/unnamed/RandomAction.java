/*
 * Toggles random stepping. It starts random stepping when the simulator has no replay timer and
 * otherwise stops the running one, so it shares that timer with ReplayAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class RandomAction extends RegisteredAction {
  private final SymbolicSimulator simulator;

  public RandomAction(final SymbolicSimulator simulator) {
    super("Random");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    if (simulator.replayTimer == null) {
      simulator.startRandom();
    } else {
      simulator.stopReplay();
    }
  }
}
