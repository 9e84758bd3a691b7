/*
 * Registered action that selects trace row 0 through the simulator's scheduleFromIndex.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class FirstAction extends RegisteredAction {
  private final SymbolicSimulator simulator;

  public FirstAction(final SymbolicSimulator simulator) {
    super("First");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.scheduleFromIndex(0);
  }
}
