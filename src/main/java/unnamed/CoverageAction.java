/*
 * Menu action labelled Show Coverage that asks the main frame to rebuild and show its coverage
 * summary window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CoverageAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public CoverageAction(final SymbolicSimulator simulator) {
    super("Show Coverage");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.mainFrame.updateCoverage();
  }
}
