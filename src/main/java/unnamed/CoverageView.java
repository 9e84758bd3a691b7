/*
 * Target that CoverageTracker clears and fills with per-element visit counts.
 */
package unnamed;

import java.util.Map;

public interface CoverageView {
  void setHeatmap(boolean heatmap);

  void clearCoverage();

  void setCoverage(Map<Object, Integer> counts, int maxCount);
}
