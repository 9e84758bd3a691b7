/*
 * Starts the program: the engine and repository registry are built on the calling thread, then on
 * the Swing event thread the main frame is shown and the system read from the file named by the
 * first argument is put into the system repository. Any failure, including a missing argument,
 * goes to errorDialog. Both dialog fields are public and non-final, so other code can replace
 * them.
 */
package com.uppaal.gui;

import com.uppaal.engine.Engine;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.MainFrame;
import unnamed.RepositoryRegistry;

public final class Main {
  public static final boolean EXTRA_FEATURES = false;
  public static Dialog<Throwable> errorDialog = error -> {
    JOptionPane.showMessageDialog(null, error.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    return true;
  };
  /**
   * Returns true only when the user answers Yes.
   */
  public static Dialog<String> choiceDialog = question ->
    JOptionPane.showConfirmDialog(null, question, "Question", JOptionPane.YES_NO_OPTION)
      == JOptionPane.YES_OPTION;

  public interface Dialog<T> {
    boolean a(T value);
  }

  public static void main(final String[] args) {
    final Engine engine = new Engine();
    final RepositoryRegistry repositories = new RepositoryRegistry();
    SwingUtilities.invokeLater(() -> {
      final MainFrame frame = new MainFrame(engine, repositories);
      frame.setVisible(true);
      try {
        repositories.getSystemRepository().put(engine.getSystem(new File(args[0])));
      } catch (final Exception e) {
        errorDialog.a(e);
      }
    });
  }
}
