// Stand-in for the model checker's transition: the edges taken between two states.
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemEdgeSelect;

public record SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
  public SymbolicState getSource() {
    return source;
  }

  public SystemEdgeSelect[] getEdges() {
    return edges;
  }

  public SymbolicState getTarget() {
    return target;
  }
}
