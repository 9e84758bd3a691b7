/*
 * Base for simulator tabs that holds the main frame, the system repository and shared view state
 * such as the process views and the trace list. Replacing the system in the repository only marks
 * it as changed through reset. reload later rebuilds one ProcessView per process in mainArea and
 * starts an empty variable filter. Subclasses must create mainArea and traceList before reload,
 * currentIndex or scheduleFromIndex run.
 */
package unnamed;

import com.uppaal.model.system.UppaalSystem;
import com.uppaal.plugin.Repository;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

public abstract class TabPanel extends JPanel {
  /**
   * Loaded when the class initialises, and a missing messages bundle throws
   * MissingResourceException at that point.
   */
  static final ResourceBundle messages = ResourceBundle.getBundle("messages");
  static final int GRIDMIN = 10;
  final MainFrame mainFrame;
  final ValueRepository systemRepository;
  boolean systemChanged = false;
  ProcessView[] processViews;
  Set<String> variableFilter;
  VariableTree variableTree;
  JList traceList;
  JSlider slider;
  JPanel mainArea;
  MscPanel mscPanel;

  protected TabPanel(final PluginContext context) {
    super(new BorderLayout());
    mainFrame = context.mainFrame;
    systemRepository = context.repositories.getSystemRepository();
    systemRepository.addListener(Repository.ChangeType.REPLACED, e -> reset());
  }

  public abstract TraceModel getTraceModel();

  public abstract int getTabOrder();

  public abstract String getTabName();

  public abstract String getTabTooltip();

  public abstract Icon getTabIcon();

  public abstract void showVariables();

  public abstract void updateActionStates();

  public abstract void disableEditing();

  public void reset() {
    systemChanged = true;
  }

  public void reload() {
    systemChanged = false;
    final UppaalSystem system = (UppaalSystem)systemRepository.get();
    mainArea.removeAll();
    // A null system gives zero views and leaves mainArea empty.
    processViews = new ProcessView[system == null ? 0 : system.getNoOfProcesses()];
    for (int i = 0; i < processViews.length; ++i) {
      processViews[i] = new ProcessView(system.getProcess(i));
      mainArea.add(processViews[i]);
    }
    mainArea.revalidate();
    mainArea.repaint();
    variableFilter = new HashSet<>();
  }

  /**
   * Returns -1 when no row is selected, which NextAction turns into 0 and PrevAction into -2.
   */
  public int currentIndex() {
    return traceList.getSelectedIndex();
  }

  /**
   * Selects the row and scrolls it into view. JList leaves the list unchanged for an index at or
   * past its size.
   */
  public void scheduleFromIndex(final int index) {
    traceList.setSelectedIndex(index);
    traceList.ensureIndexIsVisible(index);
  }

  public String getTitle() {
    return getTabName();
  }

  public String getDescription() {
    return getTabTooltip();
  }
}
