/*
 * A Swing action labelled "Variables..." that calls the simulator's showVariables on each event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class VariablesAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public VariablesAction(final SymbolicSimulator simulator) {
    super("Variables...");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.showVariables();
  }
}
