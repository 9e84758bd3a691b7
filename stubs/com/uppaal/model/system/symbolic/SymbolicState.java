// Stand-in for the model checker's state: a location per process and the variables' values.
package com.uppaal.model.system.symbolic;

import com.uppaal.model.system.SystemLocation;

public record SymbolicState(SystemLocation[] locations, int[] variableValues) {
  public SystemLocation[] getLocations() {
    return locations;
  }

  public int[] getVariableValues() {
    return variableValues;
  }
}
