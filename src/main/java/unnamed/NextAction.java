/*
 * Moves the selection one row forward from currentIndex, passing the index on unchecked.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NextAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public NextAction(final SymbolicSimulator simulator) {
    super("Next");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.scheduleFromIndex(simulator.currentIndex() + 1);
  }
}
