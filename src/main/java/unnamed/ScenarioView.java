package unnamed;

import com.uppaal.model.core2.Template;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Titled panel into which showTemplate adds a ProcessCanvas for the given template, followed by a
 * fresh layout pass.
 */
public class ScenarioView extends JPanel {
  public ScenarioView(final SymbolicSimulator simulator, final String name, final Object translator) {
    super(new BorderLayout());
    setBorder(BorderFactory.createTitledBorder(name));
  }

  public void showTemplate(final Template template) {
    add(new ProcessCanvas(template));
    revalidate();
  }
}
