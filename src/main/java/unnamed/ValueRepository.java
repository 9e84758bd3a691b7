/*
 * Holds a single value and tells every registered listener, in registration order, each time put
 * replaces it.
 */
package unnamed;

import com.uppaal.plugin.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class ValueRepository implements Repository {
  private final List<PropertyChangeListener> listeners = new ArrayList<>();
  private Object value;

  public Object get() {
    return value;
  }

  public void put(final Object value) {
    // The event is built before the assignment so it carries the old value; listeners are called
    // even when the old and new values are equal.
    final PropertyChangeEvent event =
      new PropertyChangeEvent(this, ChangeType.REPLACED.name(), this.value, value);
    this.value = value;
    for (final PropertyChangeListener listener : listeners) {
      listener.propertyChange(event);
    }
  }

  public void addListener(final PropertyChangeListener listener) {
    listeners.add(listener);
  }

  public void addListener(final ChangeType type, final PropertyChangeListener listener) {
    listeners.add(listener);
  }
}
