/*
 * Flow layout whose rows are left-aligned instead of centred.
 */
package unnamed;

import java.awt.FlowLayout;

public class ProcessLayout extends FlowLayout {
  public ProcessLayout() {
    super(FlowLayout.LEFT);
  }
}
