/*
 * Mutable holder for a single untyped value.
 */
package unnamed;

public class ScenarioSelection {
  Object value;
}
