/*
 * Counts how often each edge and location of each process is visited along a trace and pushes the
 * counts to one view per process. setProcessCount must run first to size the views and maps, then
 * setProcess fills each slot. cover and uncover add or remove one visit, and setTrace resets
 * everything. maxCount is the highest count seen and is passed to every view for scaling; it only
 * grows until setTrace.
 */
package unnamed;

import com.uppaal.model.system.SystemEdgeSelect;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverageTracker {
  CoverageMode mode = CoverageMode.DISABLED;
  int maxCount;
  CoverageView[] views = new CoverageView[0];
  private final List<Map<Object, Integer>> counts = new ArrayList<>();

  /**
   * Replaces all views with empty slots. Every slot must be filled through setProcess before
   * setTrace or a count runs, because both loop over all views.
   */
  public void setProcessCount(final int count) {
    views = new CoverageView[count];
    counts.clear();
    for (int i = 0; i < count; ++i) {
      counts.add(new HashMap<>());
    }
  }

  public void setProcess(final int index, final ProcessCanvas canvas) {
    views[index] = canvas;
  }

  public void setTrace(final SymbolicTrace trace) {
    counts.forEach(Map::clear);
    maxCount = 0;
    for (final CoverageView view : views) {
      view.clearCoverage();
    }
  }

  public void cover(final SymbolicTransition transition) {
    count(transition, 1);
  }

  public void uncover(final SymbolicTransition transition) {
    count(transition, -1);
  }

  public boolean isEnabled() {
    return mode != CoverageMode.DISABLED;
  }

  /**
   * Returns early when disabled. Edges are keyed by the process index taken from each select, and
   * locations by their slot in the target state, so slot i must belong to process i. For example,
   * an edge covered twice and then uncovered once maps to 1, and an entry that falls to 0 stays in
   * the map.
   */
  private void count(final SymbolicTransition transition, final int step) {
    if (!isEnabled()) {
      return;
    }
    // A transition with no edge array counts only its target locations.
    if (transition.getEdges() != null) {
      for (final SystemEdgeSelect select : transition.getEdges()) {
        maxCount = Math.max(maxCount,
          counts.get(select.getProcess().getIndex()).merge(select.getEdge(), step, Integer::sum));
      }
    }
    final SystemLocation[] locations = transition.getTarget().getLocations();
    for (int i = 0; i < locations.length; ++i) {
      maxCount = Math.max(maxCount, counts.get(i).merge(locations[i].getLocation(), step, Integer::sum));
    }
    // Every view gets the same maxCount, so heatmap shades are scaled alike across processes.
    for (int i = 0; i < views.length; ++i) {
      views[i].setCoverage(counts.get(i), maxCount);
    }
  }
}
