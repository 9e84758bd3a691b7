/*
 * A list model that can also report the transition behind a row.
 */
package unnamed;

import com.uppaal.model.system.symbolic.SymbolicTransition;

import javax.swing.ListModel;

public interface TraceModel extends ListModel<Object> {
  SymbolicTransition getTransition(int row);
}
