/*
 * Action labelled Strategy whose only effect is to call the simulator's onStrategyChanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class StrategyChosenAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public StrategyChosenAction(final SymbolicSimulator simulator) {
    super("Strategy");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.onStrategyChanged();
  }
}
