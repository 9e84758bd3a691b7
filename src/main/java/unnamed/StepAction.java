/*
 * Registered as Take Transition. It hands the simulator's selected transition to chooseTransition
 * and does nothing when none is selected. ChoiceMouseListener fires it on a double click.
 */
package unnamed;

import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;

public class StepAction extends RegisteredAction {
  private final SymbolicSimulator simulator;

  public StepAction(final SymbolicSimulator simulator) {
    super("Take Transition");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    final SymbolicTransition transition = simulator.getSelectedTransition();
    if (transition != null) {
      simulator.chooseTransition(transition);
    }
  }
}
