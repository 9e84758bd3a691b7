/*
 * Trace cell renderer bound to a simulator, adding no behaviour of its own.
 */
package unnamed;

public class ChoiceCellRenderer extends TraceCellRenderer {
  public ChoiceCellRenderer(final SymbolicSimulator simulator) {
    super(simulator);
  }
}
