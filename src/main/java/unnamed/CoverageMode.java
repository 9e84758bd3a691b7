/*
 * Coverage marking modes. CoverageTracker counts visits only when the mode is not DISABLED.
 */
package unnamed;

public enum CoverageMode {
  DISABLED, NORMAL, HEATMAP
}
