/*
 * Holds fixed references to the repository registry, the shared action map and the main frame,
 * handed to a tab panel at construction.
 */
package unnamed;

import javax.swing.ActionMap;

public class PluginContext {
  public final RepositoryRegistry repositories;
  public final ActionMap actionRegistry;
  public final MainFrame mainFrame;

  public PluginContext(
    final RepositoryRegistry repositories,
    final ActionMap actionRegistry,
    final MainFrame mainFrame
  ) {
    this.repositories = repositories;
    this.actionRegistry = actionRegistry;
    this.mainFrame = mainFrame;
  }
}
