/*
 * Asks the user which variables to show, with one checkbox per name, and writes the answer back
 * into the caller's hidden set.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class VariableSelectionDialog {
  public static boolean showDialog(
    final Frame frame,
    final String title,
    final String[] names,
    final Set<String> hidden
  ) {
    final JPanel panel = new JPanel(new GridLayout(0, 1));
    final JCheckBox[] boxes = new JCheckBox[names.length];
    for (int i = 0; i < names.length; ++i) {
      boxes[i] = new JCheckBox(names[i], !hidden.contains(names[i]));
      panel.add(boxes[i]);
    }
    // Cancelling or closing the dialog returns false and leaves the set untouched.
    if (JOptionPane.showConfirmDialog(frame, new JScrollPane(panel), title, JOptionPane.OK_CANCEL_OPTION)
      != JOptionPane.OK_OPTION) {
      return false;
    }
    // Checked names leave the set and unchecked ones join it, so the caller's set is edited in
    // place.
    for (int i = 0; i < names.length; ++i) {
      if (boxes[i].isSelected()) {
        hidden.remove(names[i]);
      } else {
        hidden.add(names[i]);
      }
    }
    return true;
  }
}
