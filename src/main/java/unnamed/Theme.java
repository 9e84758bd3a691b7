/*
 * Holds one shared set of UI colours, reached through getInstance.
 */
package unnamed;

import java.awt.Color;

public class Theme {
  private static final Theme INSTANCE = new Theme();
  public final Color background = Color.WHITE;

  public static Theme getInstance() {
    return INSTANCE;
  }
}
