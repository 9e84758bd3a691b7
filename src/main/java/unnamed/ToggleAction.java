/*
 * A Swing action labelled "Toggle Replay" that does no work of its own and hands each event to the
 * simulator's replay action.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleAction extends AbstractAction {
  private final SymbolicSimulator simulator;

  public ToggleAction(final SymbolicSimulator simulator) {
    super("Toggle Replay");
    this.simulator = simulator;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    simulator.replayAction.actionPerformed(event);
  }
}
