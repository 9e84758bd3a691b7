/*
 * Lists a system's variables as a flat tree, with values from one state and a star where a second
 * state differs.
 */
package unnamed;

import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class VariableTree extends JTree {
  private UppaalSystem system;

  public VariableTree() {
    super(new DefaultMutableTreeNode("Variables"));
  }

  public void showSystem(final UppaalSystem system, final Set<String> hidden) {
    this.system = system;
    showState(null, null, false, hidden);
  }

  public void showState(
    final SymbolicState state,
    final SymbolicState other,
    final boolean hideUnchanged,
    final Set<String> hidden
  ) {
    // A fresh root and model are built on each call; with no system the tree has only its root.
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Variables");
    for (int i = 0; system != null && i < system.getNoOfVariables(); ++i) {
      final String name = system.getVariableName(i);
      // A value counts as changed only when both states are given, so hideUnchanged with other
      // null hides every variable.
      final boolean changed = state != null && other != null
        && state.getVariableValues()[i] != other.getVariableValues()[i];
      if (!hidden.contains(name) && (changed || !hideUnchanged)) {
        root.add(new DefaultMutableTreeNode(
          state == null ? name : name + " = " + state.getVariableValues()[i] + (changed ? " *" : "")));
      }
    }
    setModel(new DefaultTreeModel(root));
  }

  public void clearValues() {
    showState(null, null, false, Set.of());
  }
}
