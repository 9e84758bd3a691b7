/*
 * Timer tick for random stepping that only flags a random step as pending and asks the simulator
 * to schedule an update, rather than stepping itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RandomStepListener implements ActionListener {
  private final SymbolicSimulator simulator;

  public RandomStepListener(final SymbolicSimulator simulator) {
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.randomPending = true;
    simulator.scheduleUpdate();
  }
}
