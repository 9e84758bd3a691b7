/*
 * Timer tick for replay that only flags an advance as pending and asks the simulator to schedule
 * an update, rather than advancing itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReplayStepListener implements ActionListener {
  private final SymbolicSimulator simulator;

  public ReplayStepListener(final SymbolicSimulator simulator) {
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.advancePending = true;
    simulator.scheduleUpdate();
  }
}
