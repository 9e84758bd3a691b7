/*
 * Shows a symbolic trace as rows that alternate states and transitions, and fires Swing interval
 * events whenever the trace is replaced or its tail rewritten.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.List;

import javax.swing.AbstractListModel;

public class TraceListModel extends AbstractListModel<Object> implements TraceModel {
  ChoiceFilter filter;
  private SymbolicTrace trace;

  public TraceListModel(final SymbolicTrace trace) {
    this.trace = trace == null ? new SymbolicTrace() : trace;
  }

  static SwingFuture<List<SymbolicTransition>> fetchTransitions(
    final UppaalSystem system,
    final Engine engine,
    final SymbolicState state
  ) {
    return new SwingFuture<>(engine.getTransitions(system, state));
  }

  static boolean isTransitionIndex(final int row) {
    return row % 2 == 1;
  }

  static boolean isStepIndex(final int row) {
    return row % 2 == 0;
  }

  @Override
  public int getSize() {
    // Three entries give five rows: state, transition, state, transition, state. An empty trace
    // gives none.
    return trace.isEmpty() ? 0 : 2 * trace.size() - 1;
  }

  @Override
  public Object getElementAt(final int row) {
    // Even row r shows the target of entry r/2; odd rows go to getTransition.
    return isTransitionIndex(row) ? getTransition(row) : trace.get(row / 2).getTarget();
  }

  @Override
  public SymbolicTransition getTransition(final int row) {
    // Odd row 1 and even row 2 both map to entry 1, the transition leading into the state on row
    // 2.
    return trace.get((row + 1) / 2);
  }

  public boolean isLast(final int row) {
    return row == getSize() - 1;
  }

  public void setTrace(final SymbolicTrace trace) {
    final int size = getSize();
    this.trace = trace == null ? new SymbolicTrace() : trace;
    changed(0, size);
  }

  public void appendTransition(final int stateRow, final SymbolicTransition transition) {
    final int size = getSize();
    // Cuts every entry after the state on stateRow, then appends; with five rows and stateRow 2,
    // entry 2 is replaced.
    trace.subList(stateRow / 2 + 1, trace.size()).clear();
    trace.add(transition);
    changed(stateRow + 1, size);
  }

  private void changed(final int row, final int oldSize) {
    if (oldSize > row) {
      fireIntervalRemoved(this, row, oldSize - 1);
    }
    if (getSize() > row) {
      fireIntervalAdded(this, row, getSize() - 1);
    }
  }
}
