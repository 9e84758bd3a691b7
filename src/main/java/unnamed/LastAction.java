/*
 * Selects the last trace row by passing size minus one. With an empty trace model it passes -1.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LastAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public LastAction(final SymbolicSimulator simulator) {
    super("Last");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.scheduleFromIndex(simulator.traceModel.getSize() - 1);
  }
}
