/*
 * Moves the choice list selection up one entry. From entry 0 it passes -1, and with nothing
 * selected it passes -2.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectPrevAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public SelectPrevAction(final SymbolicSimulator simulator) {
    super("Select Previous");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.choiceList.setSelectedIndex(simulator.choiceList.getSelectedIndex() - 1);
  }
}
