/*
 * Action that puts itself into an ActionMap keyed by its name; an equal name overwrites.
 */
package unnamed;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;

public abstract class RegisteredAction extends AbstractAction {
  protected RegisteredAction(final String name) {
    super(name);
  }

  public void register(final ActionMap registry) {
    registry.put(getValue(NAME), this);
  }
}
