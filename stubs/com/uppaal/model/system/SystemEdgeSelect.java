// Stand-in for the model checker's edge taken by a process in a transition.
package com.uppaal.model.system;

import com.uppaal.model.core2.Edge;

public record SystemEdgeSelect(SystemProcess process, Edge edge) {
  public SystemProcess getProcess() {
    return process;
  }

  public Edge getEdge() {
    return edge;
  }
}
