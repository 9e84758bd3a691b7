/*
 * File chooser that opens in the working directory and keeps the main frame.
 */
package unnamed;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class TraceFileChooser extends JFileChooser {
  final MainFrame mainFrame;

  public TraceFileChooser(final MainFrame mainFrame) {
    super(System.getProperty("user.dir"));
    this.mainFrame = mainFrame;
  }

  /**
   * The new filter also becomes the selected one, so the filter added last is active when the
   * dialog opens.
   */
  public void addFilter(final String extension, final String description) {
    final FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extension);
    addChoosableFileFilter(filter);
    setFileFilter(filter);
  }
}
