/*
 * Moves the choice list selection down one entry. With nothing selected it selects entry 0, and at
 * the last entry JList ignores the index because it equals the list size.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectNextAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public SelectNextAction(final SymbolicSimulator simulator) {
    super("Select Next");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.choiceList.setSelectedIndex(simulator.choiceList.getSelectedIndex() + 1);
  }
}
