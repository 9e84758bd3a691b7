/*
 * A double click takes the selected transition by firing the simulator's step action, but only
 * while that action is enabled. Single clicks do nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ChoiceMouseListener extends MouseAdapter {
  private final SymbolicSimulator simulator;

  public ChoiceMouseListener(final SymbolicSimulator simulator) {
    this.simulator = simulator;
  }

  @Override
  public void mouseClicked(final MouseEvent event) {
    if (event.getClickCount() == 2 && simulator.stepAction.isEnabled()) {
      simulator.stepAction.actionPerformed(null);
    }
  }
}
