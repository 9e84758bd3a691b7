/*
 * Exposes a list of transitions to Swing lists, reading the caller's list directly and never
 * firing change events.
 */
package unnamed;

import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

public class TransitionListModel extends AbstractListModel<SymbolicTransition> {
  final List<SymbolicTransition> transitions;

  public TransitionListModel(final List<SymbolicTransition> transitions) {
    this.transitions = transitions;
  }

  @Override
  public int getSize() {
    return transitions.size();
  }

  @Override
  public SymbolicTransition getElementAt(final int index) {
    return transitions.get(index);
  }

  public SymbolicTransition getTransition(final int index) {
    return transitions.get(index);
  }

  /**
   * Matches on equal edge arrays rather than object identity, and returns the first match or -1
   * when none matches.
   */
  public int indexOf(final SymbolicTransition transition) {
    for (int i = 0; i < transitions.size(); ++i) {
      if (Arrays.equals(transitions.get(i).getEdges(), transition.getEdges())) {
        return i;
      }
    }
    return -1;
  }
}
