/*
 * Moves the selection one row back from currentIndex. From row 0 it passes -1 on unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PrevAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public PrevAction(final SymbolicSimulator simulator) {
    super("Prev");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.scheduleFromIndex(simulator.currentIndex() - 1);
  }
}
